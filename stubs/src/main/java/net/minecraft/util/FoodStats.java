// Stand-in for Minecraft's FoodStats: food level and the private saturation field.
package net.minecraft.util;

public class FoodStats {

    private int foodLevel = 20;

    /** foodSaturationLevel, private as in the game. */
    private float field_75125_b = 5.0F;

    /** getFoodLevel */
    public int func_75116_a() {
        return foodLevel;
    }

    /** getSaturationLevel */
    public float func_75115_e() {
        return field_75125_b;
    }

    /** setFoodLevel */
    public void func_75114_a(int level) {
        foodLevel = level;
    }
}
