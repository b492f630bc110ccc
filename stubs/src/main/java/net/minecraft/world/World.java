// Stand-in for Minecraft's World: only the side flag Shared Damage reads.
package net.minecraft.world;

public class World {

    /** isRemote: true on the client side. */
    public boolean field_72995_K;
}
