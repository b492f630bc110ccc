// Stand-in for Minecraft's MathHelper: the clamp Shared Damage calls.
package net.minecraft.util.math;

public class MathHelper {

    /** clamp */
    public static int func_76125_a(int num, int min, int max) {
        return num < min ? min : Math.min(num, max);
    }
}
