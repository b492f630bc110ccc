/*
 * Holds the mod's fixed identifier, display name and version string as constants.
 */
package com.example.shareddamage;

/**
 * Mod identity.
 */
public class Tags {

    public static final String MOD_ID = "shareddamage";

    public static final String MOD_NAME = "Shared Damage";

    public static final String VERSION = "2.2.0";

    /**
     * Private constructor, so the class is never instantiated.
     */
    private Tags() {
    }
}
