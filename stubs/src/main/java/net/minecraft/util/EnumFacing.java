// Stand-in for Minecraft's EnumFacing: only the type of getCapability's side, which Shared Damage passes as null.
package net.minecraft.util;

/**
 * Has no constants, unlike the game's six directions.
 */
public enum EnumFacing {
}
