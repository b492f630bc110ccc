// Replacement for First Aid's body part: its own health, up to a maximum.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import net.minecraft.entity.player.EntityPlayer;

public abstract class AbstractDamageablePart {

    public final EnumPlayerPart part;
    public final float maxHealth;
    public float currentHealth;

    protected AbstractDamageablePart(EnumPlayerPart part, float maxHealth) {
        this.part = part;
        this.maxHealth = maxHealth;
        this.currentHealth = maxHealth;
    }

    /** Takes what it can of {@code amount}; returns the rest. This replacement has no debuffs. */
    public float damage(float amount, EntityPlayer player, boolean applyDebuff) {
        float taken = Math.min(amount, currentHealth);
        currentHealth -= taken;
        return amount - taken;
    }

    /** Heals up to the maximum; returns the rest. */
    public float heal(float amount, EntityPlayer player, boolean applyDebuff) {
        float healed = Math.min(amount, maxHealth - currentHealth);
        currentHealth += healed;
        return amount - healed;
    }
}
