// Stand-in for what Forge's LivingHurtEvent and LivingDamageEvent both hold: the source and an amount handlers may change.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

abstract class LivingAmountEvent extends LivingEvent {

    private final DamageSource source;
    private float amount;

    LivingAmountEvent(EntityLivingBase entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
