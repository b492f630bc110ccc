// Stand-in for Minecraft's DamageSource: a damage type, the attacker if any, and the area-of-effect kinds.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {

    private final String damageType;
    private final Entity trueSource;
    private boolean explosion;
    private boolean magic;

    public DamageSource(String damageType) {
        this(damageType, null);
    }

    public DamageSource(String damageType, Entity trueSource) {
        this.damageType = damageType;
        this.trueSource = trueSource;
    }

    /** getDamageType */
    public String func_76355_l() {
        return damageType;
    }

    /** getTrueSource: the attacking entity, or null. */
    public Entity func_76346_g() {
        return trueSource;
    }

    /** setDamageBypassesArmor: the stand-in game has no armor, so there is nothing to bypass. */
    protected DamageSource func_76348_h() {
        return this;
    }

    /** setDamageIsAbsolute: the stand-in game has no resistance effects, so there is nothing to ignore. */
    public DamageSource func_151518_m() {
        return this;
    }

    /** isExplosion */
    public boolean func_94541_c() {
        return explosion;
    }

    /** isMagicDamage */
    public boolean func_82725_o() {
        return magic;
    }

    public DamageSource setExplosion() {
        explosion = true;
        return this;
    }

    public DamageSource setMagicDamage() {
        magic = true;
        return this;
    }
}
