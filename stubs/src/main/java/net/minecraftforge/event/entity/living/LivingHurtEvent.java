// Stand-in for Forge's LivingHurtEvent: posted before the damage is taken; handlers may change the amount.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

/**
 * Cannot be canceled here, unlike Forge, where canceling stops the damage.
 */
public class LivingHurtEvent extends LivingAmountEvent {

    public LivingHurtEvent(EntityLivingBase entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
