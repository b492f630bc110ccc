package com.example.shareddamage.backend;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

/**
 * Abstraction over how "Shared Damage" drives player health.
 *
 * <p>When a body-part damage system is present (First Aid), a limb-aware backend
 * handles damage and healing; otherwise a vanilla backend works on plain player health.
 */
public interface ShareBackend {

    /** The health value used as the shared pool for this player, in this backend's health units. */
    float getShareableHealth(EntityPlayerMP player);

    /**
     * Apply {@code amount} of shared damage of the given {@code source} to the target
     * through this backend's health system. Returns the effective health actually
     * removed (in this backend's health units).
     *
     * @param armorFree if true, apply the damage through the backend's armor-free path.
     */
    float dealSharedDamage(EntityPlayerMP target, DamageSource source, float amount, boolean armorFree);

    /**
     * Heal the target by {@code amount} through this backend's healing system.
     */
    void applySharedHealing(EntityPlayerMP target, float amount);

    // ---- Real limb-aware mirror (First Aid). No-op/"unsupported" on the vanilla backend. ----

    /** True only when this backend can mirror a hit onto the partner's actual limbs. */
    boolean supportsLimbMirror();

    /** Snapshot of the player's per-limb health (EnumPlayerPart order), or null if N/A. */
    Object captureLimbs(EntityPlayerMP player);

    /**
     * After the hit has been applied to {@code victim}, diff their per-limb health against
     * {@code snapshotBefore} to find which limbs the attack struck. Returns a backend-specific
     * "hit parts" token, or null if N/A.
     */
    Object resolveHitParts(EntityPlayerMP victim, Object snapshotBefore);

    /**
     * Replicate a struck hit onto the mirror target through its limb system. Returns the
     * effective health removed, or 0 if there is nothing to mirror.
     */
    float mirrorHitTo(EntityPlayerMP target, DamageSource source, float amount, Object hitParts);

    /**
     * Re-apply a victim's per-limb losses ({@code perLimbLosses}, from the victim's
     * {@code captureLimbs -> resolveHitParts} bracket) directly onto the target, each limb
     * taking its loss scaled by {@code multiplier}. Returns the effective health removed;
     * no-op (returns 0) if unsupported.
     */
    float applyExactLimbLosses(EntityPlayerMP target, DamageSource source, Object perLimbLosses, double multiplier);
}
