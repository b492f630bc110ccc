package com.example.shareddamage.backend;

import com.example.shareddamage.ModConfig;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

/**
 * The shared-health backend used when no limb-aware body-part system is present.
 * Works directly on the player's vanilla health.
 */
public class VanillaShareBackend implements ShareBackend {

    @Override
    public float getShareableHealth(EntityPlayerMP player) {
        return player.func_110143_aJ();
    }

    @Override
    public float dealSharedDamage(EntityPlayerMP target, DamageSource source, float amount, boolean armorFree) {
        // Health is measured before and after so the result is the actual drop. It is clamped at 0
        // if nothing was removed.
        float before = getShareableHealth(target);

        if (armorFree) {
            dealArmorFree(target, source, amount);
        } else {
            dealAttack(target, source, amount);
        }

        return Math.max(0f, before - getShareableHealth(target));
    }

    /**
     * Run a shared hit through the normal attack pipeline, optionally ignoring the target's
     * invulnerability frames, and scale the resulting knockback by the configured factor.
     */
    protected void dealAttack(EntityPlayerMP target, DamageSource source, float amount) {
        if (ModConfig.ignoreInvulnerabilityFrames) target.field_70172_ad = 0;
        // Capture the motion before the hit so the knockback it adds can be scaled afterwards.
        double bx = target.field_70159_w, by = target.field_70181_x, bz = target.field_70179_y;
        boolean applied = target.func_70097_a(source, amount);
        // A rejected hit leaves the motion as it was.
        if (!applied) return; // cancelled hit — no knockback was applied either
        double s = ModConfig.sharedKnockbackScale;
        // Only the motion the hit added is scaled. Example: before 0, after 0.4, scale 0.5 gives
        // 0.2. A scale of 1 or more leaves knockback unchanged and never amplifies it.
        if (s < 1.0) {
            target.field_70159_w = bx + (target.field_70159_w - bx) * s;
            target.field_70181_x = by + (target.field_70181_x - by) * s;
            target.field_70179_y = bz + (target.field_70179_y - bz) * s;
            target.field_70133_I = true;
        }
    }

    /**
     * Vanilla form of the armor-free path: a plain attack, optionally ignoring the target's
     * invulnerability frames, without knockback scaling. Limb-aware backends override this.
     */
    protected void dealArmorFree(EntityPlayerMP target, DamageSource source, float amount) {
        if (ModConfig.ignoreInvulnerabilityFrames) target.field_70172_ad = 0;
        // The attack result is ignored; dealSharedDamage measures the effect from health instead.
        target.func_70097_a(source, amount);
    }

    @Override
    public void applySharedHealing(EntityPlayerMP target, float amount) {
        // Healing goes through the player's normal heal call, so the amount is not tracked here.
        target.func_70691_i(amount);
    }

    // Vanilla has no real hit location, so no limb mirror — mirrorHitTo falls back to a
    // regular shared attack instead.

    @Override
    public boolean supportsLimbMirror() { return false; }

    @Override
    public Object captureLimbs(EntityPlayerMP player) { return null; }

    @Override
    public Object resolveHitParts(EntityPlayerMP victim, Object snapshotBefore) { return null; }

    @Override
    public float mirrorHitTo(EntityPlayerMP target, DamageSource source, float amount, Object hitParts) {
        return dealSharedDamage(target, source, amount, false);
    }

    @Override
    public float applyExactLimbLosses(EntityPlayerMP target, DamageSource source, Object perLimbLosses, double multiplier) {
        return 0f; // vanilla has no limbs to lose
    }
}
