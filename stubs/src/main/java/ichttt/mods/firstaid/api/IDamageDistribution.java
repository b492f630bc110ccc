// Replacement for First Aid's damage distribution: how an amount of damage is spread over a model's parts.
package ichttt.mods.firstaid.api;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraft.entity.player.EntityPlayer;

public interface IDamageDistribution {

    /** Deals {@code amount} to the model's parts; returns what no part could take. */
    float distributeDamage(AbstractPlayerDamageModel model, float amount, EntityPlayer player, boolean applyDebuff);
}
