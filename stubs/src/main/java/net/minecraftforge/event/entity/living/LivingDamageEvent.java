// Stand-in for Forge's LivingDamageEvent: posted when the damage is about to be taken from health; handlers may change the amount.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

/**
 * Cannot be canceled here, unlike Forge, where canceling stops the damage.
 */
public class LivingDamageEvent extends LivingAmountEvent {

    public LivingDamageEvent(EntityLivingBase entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
