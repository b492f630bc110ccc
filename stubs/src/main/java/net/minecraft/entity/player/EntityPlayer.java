// Stand-in for Minecraft's EntityPlayer: food, game mode and status messages.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.FoodStats;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {

    /** Game mode. */
    public boolean creative, spectator;

    private final FoodStats foodStats = new FoodStats();

    public EntityPlayer(World world, String name) {
        super(world, name);
    }

    /** getFoodStats */
    public FoodStats func_71024_bL() {
        return foodStats;
    }

    /** isCreative */
    public boolean func_184812_l_() {
        return creative;
    }

    /** isSpectator */
    public boolean func_175149_v() {
        return spectator;
    }

    /** sendStatusMessage: shows the text, without its formatting codes, on the action bar or in chat. */
    public void func_146105_b(TextComponentString message, boolean actionBar) {
        // Prints to standard output, while the game sends the text to the player's client.
        System.out.println(func_70005_c_() + (actionBar ? " [action bar] " : " [chat] ")
                + message.getText().replaceAll("\u00a7.", ""));
    }
}
