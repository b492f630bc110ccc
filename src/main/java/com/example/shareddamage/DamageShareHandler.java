package com.example.shareddamage;

import com.example.shareddamage.backend.ShareBackend;
import com.example.shareddamage.backend.ShareBackends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Forge event handler for shared damage. All state is static, so every instance shares the same
 * pending buffers and the same re-entrancy flag.
 */
public class DamageShareHandler {

    // Re-entrancy guard so the damage WE deal to teammates doesn't trigger further sharing
    // (prevents infinite ping-pong between two linked players).
    private static boolean isDistributing = false;

    // Generic armor-bypassing, absolute damage source used for armor-free (post-hit) shared damage.
    private static final DamageSource SHARED_DAMAGE = new DamageSource("shareddamage") {
        {
            this.func_76348_h();   // bypasses armor
            this.func_151518_m();  // absolute: ignores resistance effects and enchantments
        }
    };

    /**
     * Snapshot of a hit taken at HIGHEST priority, resolved by the backend and replayed onto
     * each target at the end of the server tick once the hit has finished:
     *  - mirror mode  : the hit is re-applied at the same location via the backend's mirrorHitTo.
     *  - post-hit mode: the victim's exact per-limb losses are replayed via the backend's applyExactLimbLosses.
     */
    private static final class PendingHit {
        final DamageSource source;
        final float preArmorAmount;    // mirror mode only: raw pre-armor damage to re-mitigate elsewhere
        final Object limbSnapshot;     // backend's limb capture taken before the hit
        final boolean reMitigate;      // true = mirror (re-run the hit); false = post-hit (replay exact losses)
        PendingHit(DamageSource source, float preArmorAmount, Object limbSnapshot, boolean reMitigate) {
            this.source = source;
            this.preArmorAmount = preArmorAmount;
            this.limbSnapshot = limbSnapshot;
            this.reMitigate = reMitigate;
        }
    }

    /** Whether mirror mode is active AND the backend can actually do it (else fall back to normal). */
    private static boolean mirrorModeActive() {
        // Both conditions are required. With the config on but a backend that cannot mirror limbs,
        // hits fall through to the normal pre- or post-armor paths.
        return ModConfig.mirrorHitLocation && ShareBackends.get().supportsLimbMirror();
    }

    /** Pending hits keyed by the victim's UUID, resolved and cleared at the end of the server tick. */
    private static final Map<UUID, PendingHit> pendingHits = new HashMap<UUID, PendingHit>();

    /**
     * AoE shares resolved once per game tick (sum or de-dup, see resolveAoe()). Keyed by the
     * causing entity so each cloud/explosion resolves separately. One entry per group per tick
     * means lingering clouds re-snapshot each tick and share that tick's damage.
     */
    private static final class AoeGroup {
        final DamageSource source;
        final Map<UUID, Float> healthBefore = new HashMap<UUID, Float>();
        String victimName = "an explosion";
        AoeGroup(DamageSource source) { this.source = source; }
    }
    private static final Map<Object, AoeGroup> pendingAoe = new HashMap<Object, AoeGroup>();
    /**
     * A sentinel is used instead of null. All AoE hits with no causing entity in one tick merge
     * into a single group.
     */
    private static final Object NULL_SOURCE_KEY = new Object(); // for hits with no causing entity

    /** True for damage sources that are area-of-effect (hit MANY others at once). */
    private static boolean isAoe(DamageSource s) {
        if (s.func_94541_c()) return true;  // isExplosion()
        if (s.func_82725_o()) return true;  // isMagicDamage()
        String t = s.func_76355_l();
        // This is an exact, case-sensitive match. Other spellings of the type are not treated as
        // AoE.
        return t != null && t.equals("lightningBolt");
    }

    /** True when we should share the FINAL (armor-mitigated) damage by snapshotting the exact per-limb losses. */
    private static boolean postHitLimbModeActive() {
        // Mirror mode takes precedence. Post-hit limb mode applies only when mirrorHitLocation is
        // off.
        return !ModConfig.mirrorHitLocation && ModConfig.shareFinalDamage
                && ShareBackends.get().supportsLimbMirror();
    }

    /** Pre-armor path: targets tank the original attack with their own armor. */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = false)
    public void onLivingHurt(LivingHurtEvent event) {
        // --- Guards ---
        if (event.getEntityLiving().field_70170_p.field_72995_K) return; // server only
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) return;
        if (event.getEntityLiving() instanceof FakePlayer) return;
        if (isDistributing) return; // never re-share damage we distributed ourselves

        EntityPlayerMP origin = (EntityPlayerMP) event.getEntityLiving();
        DamageSource source = event.getSource();
        if (isBlacklisted(source)) return;

        // --- AoE (explosions + magic + lightning): snapshot each victim's health now; the damage
        // actually taken is resolved and shared at the end of the server tick. ---
        if (isAoe(source)) {
            ShareBackend backend = ShareBackends.get();
            // Only the first hit from a given causer creates the group. Later hits from that
            // causer in the same tick reuse the group's stored source.
            Object key = source.func_76346_g() != null ? source.func_76346_g() : NULL_SOURCE_KEY;
            AoeGroup g = pendingAoe.get(key);
            if (g == null) { g = new AoeGroup(source); pendingAoe.put(key, g); }
            UUID id = origin.func_110124_au();
            // Keeping the earliest snapshot means several AoE hits on one victim in a tick add up
            // to a single "taken" value at tick end.
            if (!g.healthBefore.containsKey(id)) { // earliest health snapshot for this victim only
                g.healthBefore.put(id, backend.getShareableHealth(origin));
                // The group's display name ends up as the last distinct victim recorded for this
                // causer this tick.
                g.victimName = origin.func_70005_c_();
            }
            // AoE returns before the mirror and post-hit checks, so area damage never uses the
            // limb replay paths.
            return;
        }

        // --- Mirror hit location: replay the hit on the SAME location, re-mitigated per target's own armor ---
        if (mirrorModeActive()) {
            float amount = event.getAmount();
            if (amount > 0.0F) {
                ShareBackend backend = ShareBackends.get();
                // A second hit on the same victim in the same tick replaces this entry, including
                // its limb snapshot.
                pendingHits.put(origin.func_110124_au(),
                        new PendingHit(source, amount, backend.captureLimbs(origin), true));
            }
            // Location hits aren't split; targets get a full re-mitigated copy. The victim keeps their own hit.
            return;
        }

        // --- Post-hit limb mode: share the FINAL damage by replaying the victim's exact per-limb losses ---
        if (postHitLimbModeActive()) {
            float amount = event.getAmount();
            if (amount > 0.0F) {
                ShareBackend backend = ShareBackends.get();
                pendingHits.put(origin.func_110124_au(),
                        new PendingHit(source, amount, backend.captureLimbs(origin), false));
            }
            return; // targets get a replay of the victim's mitigated losses; the victim keeps their own hit
        }

        // Past here we only handle PRE-armor sharing (targets tank the original attack via LivingHurt).
        // When ON, ignore this hook and let onLivingDamage share the final, armor-mitigated damage instead.
        if (ModConfig.shareFinalDamage) return;

        float incoming = event.getAmount();
        if (incoming <= 0.0F) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        List<EntityPlayerMP> targets = collectTargets(server, origin);
        // With nobody to share with, the victim keeps the full hit. In split mode setAmount is
        // never called.
        if (targets.isEmpty()) return;

        // Each target takes the share with the original source, so their own armor still applies.
        if (ModConfig.fullDamageToEveryone) {
            // For example, incoming 6 with multiplier 0.5 gives each target 3, while the victim
            // still takes 6.
            float share = (float) (incoming * ModConfig.sharedDamageMultiplier);
            distribute(origin, targets, source, source, share, false);
        } else {
            // Split: everyone in the group (originator included) takes an equal slice of the hit.
            int groupSize = targets.size() + 1;
            // For example, incoming 9, multiplier 1 and two targets give groupSize 3, so everyone
            // takes 3. The multiplier also scales the victim: 10 × 2 / 2 = 10 with one target.
            float share = (float) (incoming * ModConfig.sharedDamageMultiplier / groupSize);
            event.setAmount(share);
            distribute(origin, targets, source, source, share, false);
        }
    }

    /**
     * Post-armor path: by LivingDamageEvent the victim's armor has already been applied, so the
     * final amount is shared armor-free to the targets.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public void onLivingDamage(LivingDamageEvent event) {
        // In mirror-location mode, post-armor sharing is off; the hit is replayed per location in onLivingHurt.
        if (mirrorModeActive()) return;
        // In shareFinalDamage + First Aid post-hit mode, post-armor sharing is off; the victim's
        // exact per-limb losses are replayed instead.
        if (postHitLimbModeActive()) return;
        // These three checks run in order. Mirror and post-hit limb modes disable this hook even
        // when shareFinalDamage is on.
        if (!ModConfig.shareFinalDamage) return; // pre-armor path handled in onLivingHurt
        // --- Guards ---
        if (event.getEntityLiving().field_70170_p.field_72995_K) return;
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) return;
        if (event.getEntityLiving() instanceof FakePlayer) return;
        if (isDistributing) return; // never re-share damage we distributed ourselves

        EntityPlayerMP origin = (EntityPlayerMP) event.getEntityLiving();
        DamageSource source = event.getSource();
        if (isBlacklisted(source)) return;
        if (isAoe(source)) return; // AoE is shared at the end of the tick (sum every linked player's actual damage)

        float finalAmount = event.getAmount();
        if (finalAmount <= 0.0F) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        List<EntityPlayerMP> targets = collectTargets(server, origin);
        if (targets.isEmpty()) return;

        if (ModConfig.fullDamageToEveryone) {
            // Post-armor: each target takes the victim's full final damage.
            // Uses a generic armor-bypassing source so the targets' armor doesn't reduce it.
            float share = (float) (finalAmount * ModConfig.sharedDamageMultiplier);
            // The armor-bypassing source is what gets dealt. The original source is passed
            // separately so notifications still show the real damage type.
            distribute(origin, targets, SHARED_DAMAGE, source, share, true);
        } else {
            // Split: everyone in the group (originator included) takes an equal slice of the final damage.
            int groupSize = targets.size() + 1;
            float share = (float) (finalAmount * ModConfig.sharedDamageMultiplier / groupSize);
            // At LOWEST priority the amount is already armor-mitigated, so the victim's own
            // post-armor damage is cut to the slice here.
            event.setAmount(share);
            distribute(origin, targets, SHARED_DAMAGE, source, share, true);
        }
    }

    /**
     * At the end of the server tick, replay any buffered hit's location/losses onto the targets.
     * Because this runs after every hook for the hit has fired, we read the victim's FINAL state.
     * Only the last buffered hit per victim in a tick is kept.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingHits.isEmpty() && pendingAoe.isEmpty()) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // With no server, buffered hits are dropped rather than carried into the next tick.
        if (server == null) { pendingHits.clear(); pendingAoe.clear(); return; }
        ShareBackend backend = ShareBackends.get();
        // Damage dealt by the backend during resolution fires the hurt and damage hooks again. The
        // flag makes those hooks ignore it.
        isDistributing = true;
        try {
            // --- Mirror / post-hit limb modes ---
            for (Map.Entry<UUID, PendingHit> e : pendingHits.entrySet()) {
                EntityPlayerMP victim = server.func_184103_al().func_177451_a(e.getKey());
                // A victim who went offline this tick is skipped.
                if (victim == null) continue;
                PendingHit hit = e.getValue();
                Object limbs = backend.resolveHitParts(victim, hit.limbSnapshot);
                // A null result from the backend means there is nothing to replay for this hit.
                if (limbs == null) continue;

                for (EntityPlayerMP target : collectTargets(server, victim)) {
                    float lost;
                    if (hit.reMitigate) {
                        // Mirror location: re-apply a full copy of the hit at the SAME location, re-mitigated by the target's own armor.
                        float amount = (float) (hit.preArmorAmount * ModConfig.sharedDamageMultiplier);
                        if (ModConfig.preventSharedDeath) {
                            // Health is capped so the target keeps at least 1. For example, health
                            // 5 allows at most 4, and health 1 or less skips the target entirely.
                            float survivable = backend.getShareableHealth(target) - 1.0F;
                            if (survivable <= 0.0F) continue;
                            if (amount > survivable) amount = survivable;
                        }
                        if (amount <= 0.0F) continue;
                        lost = backend.mirrorHitTo(target, hit.source, amount, limbs);
                    } else {
                        // Post-hit + First Aid: replay the victim's exact per-limb losses onto the SAME limbs.
                        lost = backend.applyExactLimbLosses(target, hit.source, limbs, ModConfig.sharedDamageMultiplier);
                    }
                    if (lost > 0.0F) {
                        ShareNotifier.record(target, victim.func_70005_c_(), lost, hit.source);
                    }
                    if (ModConfig.debugLogging) {
                        SharedDamageMod.logger.info("[share {}] {} -> {}: limb health lost {} (backend {})",
                                hit.reMitigate ? "mirror" : "post-hit-limb",
                                victim.func_70005_c_(), target.func_70005_c_(), lost, backend.getClass().getSimpleName());
                    }
                }
            }

            // --- AoE groups: resolve THIS tick's area damage for every linked player ---
            for (AoeGroup g : pendingAoe.values()) resolveAoe(server, backend, g);
        } finally {
            isDistributing = false;
            // The buffers are cleared in finally, so an exception during resolution cannot leave
            // hits to be replayed again next tick.
            pendingHits.clear();
            pendingAoe.clear(); // one shot per tick; next tick re-accumulates lingering cloud ticks
        }
    }

    /** Resolve one tick's AoE: sum (converge each circle to its total) or de-dup (largest hit to missed players). */
    private void resolveAoe(MinecraftServer server, ShareBackend backend, AoeGroup g) {
        Map<UUID, Float> taken = new HashMap<UUID, Float>();
        for (Map.Entry<UUID, Float> e : g.healthBefore.entrySet()) {
            EntityPlayerMP p = server.func_184103_al().func_177451_a(e.getKey());
            if (p == null) continue;
            // For example, 20 before and 14 now gives 6 taken. Clamping to zero stops healing
            // during the tick from producing negative damage.
            float t = e.getValue() - backend.getShareableHealth(p);
            taken.put(e.getKey(), Math.max(0.0F, t));
        }
        // This happens when every snapshotted victim has gone offline.
        if (taken.isEmpty()) return;

        if (!ModConfig.sumAoeDamage) {
            // De-dup: share the largest single hit once to linked players the AoE MISSED (no cross-share).
            float maxTaken = 0.0F;
            // For example, takers of 4 and 5 give maxTaken 5. Recipients then get 5 × multiplier
            // once, not 9.
            for (float t : taken.values()) if (t > maxTaken) maxTaken = t;
            float share = (float) (maxTaken * ModConfig.sharedDamageMultiplier);
            if (share <= 0.0F) return;
            Set<UUID> seen = new HashSet<UUID>();
            List<EntityPlayerMP> recipients = new ArrayList<EntityPlayerMP>();
            for (UUID hitId : taken.keySet()) {
                EntityPlayerMP hitPlayer = server.func_184103_al().func_177451_a(hitId);
                if (hitPlayer == null) continue;
                for (EntityPlayerMP t : collectTargets(server, hitPlayer)) {
                    if (taken.containsKey(t.func_110124_au())) continue; // caught in the AoE themselves
                    // A player linked to several hit players is added only once.
                    if (!seen.add(t.func_110124_au())) continue;
                    recipients.add(t);
                }
            }
            for (EntityPlayerMP recipient : recipients) {
                // De-dup top-ups use the AoE's own source, so the recipient's armor still reduces
                // them.
                dealAoeTopUp(backend, recipient, g.source, share, g.victimName, taken.size(), recipients.size(), "dedup", false);
            }
            return;
        }

        // Sum: each hit player's circle (the player plus their direct targets) sums the damage its
        // members actually took; each member is topped up to sharedDamageMultiplier * that sum.
        // Two takers 4 and 5 become 9 each; full block -> 0. Each player is processed in one circle only.
        Set<UUID> processed = new HashSet<UUID>();
        for (UUID hitId : taken.keySet()) {
            if (processed.contains(hitId)) continue;
            EntityPlayerMP anchor = server.func_184103_al().func_177451_a(hitId);
            // An offline anchor is marked done and forms no circle.
            if (anchor == null) { processed.add(hitId); continue; }
            List<EntityPlayerMP> circle = new ArrayList<EntityPlayerMP>();
            circle.add(anchor);
            circle.addAll(collectTargets(server, anchor));
            float sum = 0.0F;
            for (EntityPlayerMP p : circle) {
                Float t = taken.get(p.func_110124_au());
                if (t != null) sum += t;
            }
            float target = (float) (sum * ModConfig.sharedDamageMultiplier);
            for (EntityPlayerMP p : circle) {
                processed.add(p.func_110124_au());
                if (target <= 0.0F) continue;
                Float already = taken.get(p.func_110124_au());
                // For example, with a target of 9, a player who took 4 gets 5 more. A linked
                // player the AoE missed gets the full 9.
                float topUp = target - (already != null ? already : 0.0F);
                if (topUp <= 0.0F) continue;
                dealAoeTopUp(backend, p, g.source, topUp, g.victimName, taken.size(), circle.size(), "sum", true);
            }
        }
    }

    /** Apply (or bypass-deal) an AoE top-up to one recipient, honouring death protection + notify. */
    private void dealAoeTopUp(ShareBackend backend, EntityPlayerMP recipient, DamageSource aoeSource,
                              float amount, String victimName, int hitCount, int circleSize, String mode, boolean armorFree) {
        float toDeal = amount;
        if (ModConfig.preventSharedDeath) {
            float survivable = backend.getShareableHealth(recipient) - 1.0F;
            // Recipients at 1 health or below get nothing. Others are capped so they keep at least
            // 1.
            if (survivable <= 0.0F) return;
            if (toDeal > survivable) toDeal = survivable;
        }
        // armorFree selects the armor-bypassing source. Otherwise the original AoE source is
        // dealt, so the recipient's armor applies.
        float lost = backend.dealSharedDamage(recipient, armorFree ? SHARED_DAMAGE : aoeSource, toDeal, armorFree);
        if (lost > 0.0F) {
            ShareNotifier.record(recipient, victimName, lost, aoeSource);
        }
        if (ModConfig.debugLogging) {
            SharedDamageMod.logger.info("[share aoe/{}] {} -> {}: dealt {}, lost {} (hit {}, circle {})",
                    mode, victimName, recipient.func_70005_c_(), toDeal, lost, hitCount, circleSize);
        }
    }

    private boolean isBlacklisted(DamageSource source) {
        String type = source.func_76355_l(); // damage type identifier (e.g. "fall", "lava", "arrow")
        // A source with no type string is never blacklisted. The comparison ignores case.
        if (type == null) return false;
        for (String blocked : ModConfig.damageTypeBlacklist) {
            if (type.equalsIgnoreCase(blocked)) return true;
        }
        return false;
    }

    private List<EntityPlayerMP> collectTargets(MinecraftServer server, EntityPlayerMP origin) {
        List<EntityPlayerMP> list = new ArrayList<EntityPlayerMP>();
        Team originTeam = origin.func_96124_cp();

        for (EntityPlayerMP other : server.func_184103_al().func_181057_v()) {
            // This is an identity check, so the origin never receives its own share.
            if (other == origin) continue;
            if (other instanceof FakePlayer) continue;
            // Dead or zero-health players are skipped, so shares never land on a corpse.
            if (other.field_70128_L || other.func_110143_aJ() <= 0.0F) continue;
            if (other.func_184812_l_() || other.func_175149_v()) continue; // ignore creative / spectator
            if (ModConfig.useScoreboardTeams) {
                Team otherTeam = other.func_96124_cp();
                // When teams are required, a player with no team neither gives nor receives
                // shares.
                if (originTeam == null || otherTeam == null) continue;
                // Teams match through equals on their func_96661_b value, not by reference.
                if (!originTeam.func_96661_b().equals(otherTeam.func_96661_b())) continue;
            }
            // field_71093_bK must be equal, so players in other dimensions are excluded when
            // sameDimensionOnly is set.
            if (ModConfig.sameDimensionOnly && other.field_71093_bK != origin.field_71093_bK) continue;
            list.add(other);
        }
        return list;
    }

    /**
     * Applies the shared damage to each target behind a re-entrancy guard, honouring
     * preventSharedDeath and tracking how much health each target actually loses.
     *
     * @param dealSource   the (possibly armor-bypassing) source actually dealt to others
     * @param displaySource the source shown in the notification (usually the original type)
     * @param armorFree    true = shared hits ignore the target's armor; false = damage still
     *                     rolls through each target's own armor
     */
    private void distribute(EntityPlayerMP origin, List<EntityPlayerMP> targets,
                            DamageSource dealSource, DamageSource displaySource,
                            float amount, boolean armorFree) {
        // A zero or negative share, such as one produced by multiplier 0, deals nothing and sends
        // no notifications.
        if (amount <= 0.0F) return;
        ShareBackend backend = ShareBackends.get();
        // The hook that is currently running keeps firing for the target's damage. The flag stops
        // that damage from being shared again, and finally always clears it.
        isDistributing = true;
        try {
            for (EntityPlayerMP target : targets) {
                float toDeal = amount;
                if (ModConfig.preventSharedDeath) {
                    float survivable = backend.getShareableHealth(target) - 1.0F;
                    if (survivable <= 0.0F) continue;
                    if (toDeal > survivable) toDeal = survivable;
                }
                // The lost amount can differ from toDeal once armor or the backend's own handling
                // applies, so notifications and logs use lost.
                float lost = backend.dealSharedDamage(target, dealSource, toDeal, armorFree);

                if (ModConfig.debugLogging) {
                    SharedDamageMod.logger.info("[share {}] {} -> {}: dealt {}, limb/health lost {} (backend {})",
                            armorFree ? "post-hit" : "pre-hit",
                            origin.func_70005_c_(), target.func_70005_c_(), toDeal, lost,
                            backend.getClass().getSimpleName());
                }

                // Notify only for damage that actually took effect.
                if (lost > 0.0F) {
                    ShareNotifier.record(target, origin.func_70005_c_(), lost, displaySource);
                }
            }
        } finally {
            isDistributing = false;
        }
    }
}
