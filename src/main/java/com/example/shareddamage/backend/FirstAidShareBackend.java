package com.example.shareddamage.backend;

import com.example.shareddamage.ModConfig;
import com.example.shareddamage.SharedDamageMod;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.IDamageDistribution;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.DamageSource;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The First Aid-aware {@link ShareBackend}. Drives First Aid's body-part damage model
 * directly so shared harm and healing land on individual limbs, and the morphine
 * debuff suppression is honored.
 *
 * <p>This class is only instantiated when the "firstaid" mod is loaded; backend selection
 * in {@link ShareBackends} guards on {@link net.minecraftforge.fml.common.Loader#isModLoaded}
 * before creating it. Internal First Aid classes are reached through reflection and fall
 * back gracefully when they cannot be resolved.
 */
public class FirstAidShareBackend extends VanillaShareBackend {

    @Override
    public float getShareableHealth(EntityPlayerMP player) {
        AbstractPlayerDamageModel model = getModel(player);
        // A missing capability gives a null model; plain player health is used instead.
        return model == null ? super.getShareableHealth(player) : model.getCurrentHealth();
    }

    @Override
    protected void dealArmorFree(EntityPlayerMP target, DamageSource source, float amount) {
        AbstractPlayerDamageModel model = getModel(target);
        if (model == null) {
            super.dealArmorFree(target, source, amount);
            return;
        }
        // Debuffs are only applied while no morphine is active.
        boolean applyDebuff = model.getMorphineTicks() == 0;
        // Walk the parts in random order; each absorbs what it can and the rest spills
        // over to the next part.
        float remaining = amount;
        List<AbstractDamageablePart> parts = new ArrayList<>();
        for (AbstractDamageablePart p : model) parts.add(p); // AbstractPlayerDamageModel is Iterable<AbstractDamageablePart>
        // Shuffling keeps any one part from always absorbing first.
        Collections.shuffle(parts);
        for (AbstractDamageablePart p : parts) {
            if (remaining <= 0f) break;
            // damage returns the portion this part did not absorb.
            remaining = p.damage(remaining, target, applyDebuff);
        }
        // We mutated the model directly, so push the health change to the client.
        if (remaining < amount) {
            model.scheduleResync();
        }
        // finalizeDeath may leave the player at zero health without dying, so ensureDeathResolved
        // runs after it.
        if (model.isDead(target)) {
            finalizeDeath(model, target, source);
            ensureDeathResolved(target, source);
        }
    }

    @Override
    public void applySharedHealing(EntityPlayerMP target, float amount) {
        AbstractPlayerDamageModel model = getModel(target);
        if (model == null) {
            super.applySharedHealing(target, amount);
            return;
        }
        // Walk the parts in fixed order; each part heals what it can and the rest spills
        // over to the next part.
        float remaining = amount;
        for (AbstractDamageablePart p : model) {
            if (remaining <= 0f) break;
            // Fixed iteration order means earlier parts are always healed first.
            remaining = p.heal(remaining, target, true);
        }
        if (remaining < amount) {
            model.scheduleResync(); // we mutated the model directly; push the change to the client
        }
    }

    // ---- Limb mirror (real First Aid only) ----

    @Override
    public boolean supportsLimbMirror() {
        // Both reflective handles are required. KILL_PLAYER is not, because finalizeDeath falls
        // back to setting health to zero.
        return STD_DIST_CTOR != null && HANDLE_DAMAGE_TAKEN != null;
    }

    @Override
    public Object captureLimbs(EntityPlayerMP player) {
        AbstractPlayerDamageModel model = getModel(player);
        if (model == null) return null;
        EnumPlayerPart[] all = EnumPlayerPart.VALUES;
        float[] snap = new float[all.length];
        // The snapshot is indexed by EnumPlayerPart.VALUES order, and resolveHitParts and
        // applyExactLimbLosses read it back by the same index.
        for (int i = 0; i < all.length; i++) snap[i] = model.getFromEnum(all[i]).currentHealth;
        return snap;
    }

    @Override
    public Object resolveHitParts(EntityPlayerMP victim, Object snapshotBefore) {
        if (!(snapshotBefore instanceof float[])) return null;
        AbstractPlayerDamageModel model = getModel(victim);
        if (model == null) return null;
        float[] before = (float[]) snapshotBefore;
        EnumPlayerPart[] all = EnumPlayerPart.VALUES;
        float[] losses = new float[all.length];
        boolean any = false;
        // Bounding by both lengths keeps a shorter snapshot from throwing; parts beyond it count
        // as unhurt.
        for (int i = 0; i < all.length && i < before.length; i++) {
            float now = model.getFromEnum(all[i]).currentHealth;
            float lost = before[i] - now;
            // Losses of 0.01 or less are treated as float noise. Null is returned when no part
            // lost health, so a miss looks the same to callers as an unsupported backend.
            if (lost > 0.01f) { losses[i] = lost; any = true; }
        }
        return any ? losses : null;
    }

    @Override
    public float mirrorHitTo(EntityPlayerMP target, DamageSource source, float amount, Object hitParts) {
        if (!(hitParts instanceof float[])) return 0f;
        AbstractPlayerDamageModel model = getModel(target);
        if (model == null || STD_DIST_CTOR == null || HANDLE_DAMAGE_TAKEN == null) {
            // No model or no First Aid internals: fall back to a regular shared attack.
            return dealSharedDamage(target, source, amount, false);
        }
        float[] losses = (float[]) hitParts;
        EnumPlayerPart[] all = EnumPlayerPart.VALUES;
        List<Pair<EntityEquipmentSlot, EnumPlayerPart[]>> partList = new ArrayList<>();
        for (int i = 0; i < all.length && i < losses.length; i++) {
            // Only whether a part was struck matters here; each struck part becomes its own entry
            // with its armor slot, and the loss size is not used.
            if (losses[i] > 0f) partList.add(Pair.of(all[i].slot, new EnumPlayerPart[]{all[i]}));
        }
        if (partList.isEmpty()) return 0f;
        // When shared death is prevented, no struck vital part (head or body) may drop below 1.
        if (ModConfig.preventSharedDeath) {
            for (int i = 0; i < all.length && i < losses.length; i++) {
                // A single cap on the whole amount, since the distribution may put all of it on
                // one part. Example: head struck at 3 health, amount 5 gives amount 2, leaving the
                // head at 1. A struck vital part already at 1 gives amount 0 and nothing is
                // mirrored.
                if (losses[i] > 0f && isVital(all[i])) amount = Math.min(amount, model.getFromEnum(all[i]).currentHealth - 1f);
            }
            if (amount <= 0f) return 0f;
        }

        float before = model.getCurrentHealth();
        try {
            // Arguments must match the resolved constructor signature (List, boolean, boolean).
            IDamageDistribution dist = (IDamageDistribution) STD_DIST_CTOR.newInstance(partList, false, true);
            // Invoked with a null receiver; the resolved method is called as a static.
            HANDLE_DAMAGE_TAKEN.invoke(null, dist, model, amount, target, source, false, true);
        } catch (Throwable t) {
            return dealSharedDamage(target, source, amount, false);
        }
        ensureDeathResolved(target, source);
        // Returns the measured drop in total health, not the requested amount.
        return Math.max(0f, before - model.getCurrentHealth());
    }

    @Override
    public float applyExactLimbLosses(EntityPlayerMP target, DamageSource source, Object perLimbLosses, double multiplier) {
        if (!(perLimbLosses instanceof float[])) return 0f;
        AbstractPlayerDamageModel model = getModel(target);
        if (model == null) return 0f;
        float[] losses = (float[]) perLimbLosses;
        EnumPlayerPart[] all = EnumPlayerPart.VALUES;

        float total = 0f;
        for (int i = 0; i < all.length && i < losses.length; i++) total += losses[i];
        if (total <= 0f) return 0f;
        float factor = (float) multiplier;
        // When shared death is prevented, scale the losses down so total health across all
        // parts, and the health of each vital part (head or body), never drops below 1.
        if (ModConfig.preventSharedDeath) {
            // Worked example: total health 10, losses head 4 and body 8, multiplier 1. Survivable
            // is 9, so factor becomes 9 / 12 = 0.75. With the body at 6, its survivable is 5 and 8
            // * 0.75 = 6 exceeds it, so factor becomes 5 / 8 = 0.625. The factor only ever
            // shrinks.
            float survivable = model.getCurrentHealth() - 1f;
            if (survivable <= 0f) return 0f;
            if (total * factor > survivable) factor = survivable / total;
            for (int i = 0; i < all.length && i < losses.length; i++) {
                if (losses[i] <= 0f || !isVital(all[i])) continue;
                float partSurvivable = model.getFromEnum(all[i]).currentHealth - 1f;
                // A struck vital part already at 1 or below cancels the whole application.
                if (partSurvivable <= 0f) return 0f;
                if (losses[i] * factor > partSurvivable) factor = partSurvivable / losses[i];
            }
        }

        // Apply each limb's loss directly to the matching part, scaled by the factor.
        boolean applyDebuff = model.getMorphineTicks() == 0;
        float before = model.getCurrentHealth();
        boolean changed = false;
        for (int i = 0; i < all.length && i < losses.length; i++) {
            float loss = losses[i];
            if (loss <= 0f) continue;
            // Whatever a part cannot absorb is not passed on to other parts, unlike dealArmorFree.
            model.getFromEnum(all[i]).damage(loss * factor, target, applyDebuff);
            changed = true;
        }
        if (changed) model.scheduleResync(); // we mutated parts directly; push the change to the client
        if (model.isDead(target)) {
            finalizeDeath(model, target, source);
            ensureDeathResolved(target, source);
        }
        return Math.max(0f, before - model.getCurrentHealth());
    }

    /** The parts whose loss kills the player. */
    private static boolean isVital(EnumPlayerPart part) {
        return part == EnumPlayerPart.HEAD || part == EnumPlayerPart.BODY;
    }

    private static AbstractPlayerDamageModel getModel(EntityPlayer player) {
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE, null);
    }

    // ---- First Aid reflection (resolved once; null => graceful fallback) ----

    private static final Constructor<?> STD_DIST_CTOR = resolveStdDistCtor();
    /**
     * Resolved once at class load. A null here disables the limb mirror rather than failing later.
     */
    private static final Method HANDLE_DAMAGE_TAKEN = resolveHandleDamageTaken();

    private static Constructor<?> resolveStdDistCtor() {
        try {
            Class<?> cls = Class.forName("ichttt.mods.firstaid.common.damagesystem.distribution.StandardDamageDistribution");
            return cls.getConstructor(List.class, boolean.class, boolean.class);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method resolveHandleDamageTaken() {
        try {
            Class<?> cls = Class.forName("ichttt.mods.firstaid.common.damagesystem.distribution.DamageDistribution");
            return cls.getMethod("handleDamageTaken", IDamageDistribution.class, AbstractPlayerDamageModel.class,
                    float.class, EntityPlayer.class, DamageSource.class, boolean.class, boolean.class);
        } catch (Throwable t) {
            return null;
        }
    }

    // First Aid's internal death path. Optional: if absent or failing we fall back to setHealth(0).
    private static final Method KILL_PLAYER = resolveKillPlayer();

    private static Method resolveKillPlayer() {
        try {
            Class<?> commonUtils = Class.forName("ichttt.mods.firstaid.common.util.CommonUtils");
            return commonUtils.getMethod("killPlayer", AbstractPlayerDamageModel.class, EntityPlayer.class, DamageSource.class);
        } catch (Throwable t) {
            return null; // not available; we fall back to setHealth(0)
        }
    }

    private static void finalizeDeath(AbstractPlayerDamageModel model, EntityPlayerMP target, DamageSource source) {
        if (KILL_PLAYER != null) {
            try { KILL_PLAYER.invoke(null, model, target, source); return; }
            catch (Throwable t) {
                SharedDamageMod.logger.warn("First Aid killPlayer failed for {}; falling back to setHealth(0), which First Aid may neutralize (player could be left at 0 HP without dying).", target.func_70005_c_(), t);
            }
        } else {
            SharedDamageMod.logger.warn("First Aid killPlayer was not found at startup; using setHealth(0) fallback for {}. Death may not resolve correctly.", target.func_70005_c_());
        }
        // Reached both when killPlayer is absent and when invoking it threw.
        target.func_70606_j(0.0f);
    }

    /**
     * Fires the death directly if the target is at zero health but not yet dead.
     */
    private static void ensureDeathResolved(EntityPlayerMP target, DamageSource source) {
        if (target.func_110143_aJ() <= 0.0f && !target.field_70128_L) target.func_70645_a(source);
    }
}
