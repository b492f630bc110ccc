package com.example.shareddamage.backend;

import com.example.shareddamage.SharedDamageMod;

import net.minecraftforge.fml.common.Loader;

/**
 * Selects the {@link ShareBackend} once, based on which body-part system is present.
 */
public final class ShareBackends {

    private static ShareBackend current;

    public static void init() {
        if (Loader.isModLoaded("firstaid")) {
            current = new FirstAidShareBackend();
            SharedDamageMod.logger.info("First Aid detected \u2014 using limb-aware share backend.");
        } else {
            current = new VanillaShareBackend();
            SharedDamageMod.logger.info("Using vanilla share backend.");
        }
    }

    public static ShareBackend get() {
        // Fallback in case init() has not run.
        if (current == null) {
            current = new VanillaShareBackend();
        }
        return current;
    }

    private ShareBackends() {}
}
