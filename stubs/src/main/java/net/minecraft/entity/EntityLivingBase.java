// Stand-in for Minecraft's EntityLivingBase: health, invulnerability ticks and the hit pipeline with Forge's events.
package net.minecraft.entity;

import net.minecraft.scoreboard.Team;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class EntityLivingBase extends Entity {

    private static final float MAX_HEALTH = 20.0F;

    /** hurtResistantTime: invulnerability ticks left after a hit. */
    public int field_70172_ad;

    /** The scoreboard team, or null. */
    public Team team;

    private float health = MAX_HEALTH;

    public EntityLivingBase(World world, String name) {
        super(world, name);
    }

    /**
     * attackEntityFrom: refused on a dead entity or one still invulnerable from a hit; else the
     * hurt and damage events may change the amount, which is then taken from health.
     */
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70128_L || field_70172_ad > 10) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(hurt);
        amount = hurt.getAmount();
        if (amount > 0.0F) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
            MinecraftForge.EVENT_BUS.post(damage);
            amount = damage.getAmount();
        }
        field_70172_ad = 20;
        if (source.func_76346_g() != null) { // knockback from the attacker
            field_70181_x += 0.4D;
            field_70133_I = true;
        }
        func_70606_j(health - amount);
        if (health <= 0.0F) func_70645_a(source);
        return true;
    }

    /** getHealth */
    public float func_110143_aJ() {
        return health;
    }

    /** setHealth, kept between 0 and the maximum. */
    public void func_70606_j(float value) {
        health = Math.max(0.0F, Math.min(value, MAX_HEALTH));
    }

    /** heal */
    public void func_70691_i(float amount) {
        func_70606_j(health + amount);
    }

    /** onDeath */
    public void func_70645_a(DamageSource cause) {
        field_70128_L = true;
    }

    /** getTeam */
    public Team func_96124_cp() {
        return team;
    }
}
