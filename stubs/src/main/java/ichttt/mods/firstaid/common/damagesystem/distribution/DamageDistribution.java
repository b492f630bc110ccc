// Replacement for First Aid's damage handling: deals damage through a distribution and kills a player whose model died.
package ichttt.mods.firstaid.common.damagesystem.distribution;

import ichttt.mods.firstaid.api.IDamageDistribution;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.common.util.CommonUtils;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

public class DamageDistribution {

    /**
     * Deals {@code amount} to the model through the distribution; returns what no part could take.
     * The two flags keep the signature callers look up; this replacement has no use for them.
     */
    public static float handleDamageTaken(IDamageDistribution distribution, AbstractPlayerDamageModel model, float amount,
                                          EntityPlayer player, DamageSource source, boolean flag1, boolean flag2) {
        float left = distribution.distributeDamage(model, amount, player, model.getMorphineTicks() == 0);
        if (model.isDead(player)) CommonUtils.killPlayer(model, player, source);
        return left;
    }
}
