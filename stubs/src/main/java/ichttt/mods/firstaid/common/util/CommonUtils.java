// Replacement for First Aid's death path: a player whose model died dies in the game too.
package ichttt.mods.firstaid.common.util;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

public class CommonUtils {

    public static void killPlayer(AbstractPlayerDamageModel model, EntityPlayer player, DamageSource source) {
        player.func_70606_j(0.0F);
        player.func_70645_a(source);
    }
}
