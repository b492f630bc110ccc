/*
 * Each server tick, compares the food, saturation and shareable health of the players who pass the
 * FakePlayer and flag checks with the values recorded on the previous tick. Any change is pushed
 * onto the players that collectTargets links to the one who changed. Both passes run in the same
 * order: measure every delta first, apply them to the targets, then record new baselines for
 * everyone. Amounts a player received this tick therefore become part of their next baseline and
 * are not shared again. The two static baseline maps are refilled on respawn and pruned to online
 * players on each pass. Health is read and applied through the active ShareBackend, and saturation
 * is written through a reflected field.
 */
package com.example.shareddamage;

import com.example.shareddamage.backend.ShareBackend;
import com.example.shareddamage.backend.ShareBackends;

import java.lang.reflect.Field;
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
import net.minecraft.util.FoodStats;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Shares the non-damage "vitals" between linked party players:
 *
 * <ul>
 *   <li><b>Hunger</b> – per-tick hunger/saturation changes of one player are
 *       applied to all other linked players; gains and drains can each be
 *       toggled.</li>
 *   <li><b>Healing</b> – health gained by one player spreads to the linked
 *       players at a configurable ({@code healingMultiplier}) rate; nothing
 *       leaves the healing player.</li>
 * </ul>
 *
 * <p>All category/behaviour toggles live in {@link ModConfig}.
 */
public class VitalsShareHandler {

    /** Last-seen {food, saturation} per player, for hunger change detection. */
    private static final Map<UUID, float[]> lastFood = new HashMap<>();

    /** Last-seen shareable health per player, for healing change detection. */
    private static final Map<UUID, Float> lastHealth = new HashMap<>();

    /** Reflective access to the (private) saturation field. */
    private static final Field SATURATION_FIELD = resolveSaturationField();

    /**
     * Runs once, when the class is initialised; a null result turns every later setSaturation call
     * into a no-op, while food levels are still shared.
     */
    private static Field resolveSaturationField() {
        try {
            return ReflectionHelper.findField(FoodStats.class,
                    "foodSaturationLevel", "field_75125_b");
        } catch (Throwable t) {
            SharedDamageMod.logger.warn(
                    "Could not find FoodStats saturation field; saturation will not be synced.", t);
            return null;
        }
    }

    private static void setSaturation(FoodStats stats, float value) {
        if (SATURATION_FIELD == null) return;
        try {
            // If the write fails, the target's saturation stays as it was and the food change has
            // already been applied.
            SATURATION_FIELD.setFloat(stats, value);
        } catch (IllegalAccessException ignored) {
        }
    }

    // ------------------------------------------------------------------ //
    //  Respawn – reset tracking so we don't diff against the pre-death state
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) event.player;
        FoodStats fs = p.func_71024_bL();
        // Overwrites the baselines with the respawned values rather than removing them, so the
        // next tick's diff starts from the fresh state.
        lastFood.put(p.func_110124_au(), new float[]{fs.func_75116_a(), fs.func_75115_e()});
        lastHealth.put(p.func_110124_au(), ShareBackends.get().getShareableHealth(p));
    }

    // ------------------------------------------------------------------ //
    //  Per-tick diff + propagation (server END phase)
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        List<EntityPlayerMP> players = server.func_184103_al().func_181057_v();

        // Hunger runs before healing within the same tick, and the two passes share no data.
        if (ModConfig.shareHunger) shareHunger(server, players);
        if (ModConfig.shareHealing) shareHealing(server, players);
    }

    // ------------------------------------------------------------------ //
    //  Healing sharing
    // ------------------------------------------------------------------ //

    private void shareHealing(MinecraftServer server, List<EntityPlayerMP> players) {
        ShareBackend backend = ShareBackends.get();
        Map<UUID, Float> heals = new HashMap<>();

        for (EntityPlayerMP p : players) {
            // Players skipped here still get a baseline at the recording step below, so a player
            // who later passes these checks does not share a stale difference.
            if (p instanceof FakePlayer || p.func_184812_l_() || p.func_175149_v()) continue;
            float cur = backend.getShareableHealth(p);
            Float prev = lastHealth.get(p.func_110124_au());
            if (prev == null) continue; // first observed tick – no baseline yet
            float gained = cur - prev;
            // Only increases are recorded; health lost here is never shared by this handler.
            if (gained > 0F) heals.put(p.func_110124_au(), gained);
        }

        for (EntityPlayerMP origin : players) {
            Float gained = heals.get(origin.func_110124_au());
            if (gained == null) continue;
            // Example: a gain of 4 with healingMultiplier 0.5 sends 2 to each target; a multiplier
            // of zero or below shares nothing.
            float amount = (float) (gained * ModConfig.healingMultiplier);
            if (amount <= 0F) continue;
            // The origin's gain was measured before any healing was applied this tick. A target
            // that is linked to several healing players receives the sum of their shares.
            for (EntityPlayerMP target : collectTargets(server, origin)) {
                // Only the shared share reaches recipients; nothing leaves the healer.
                backend.applySharedHealing(target, amount);
            }
        }

        Set<UUID> online = new HashSet<>();
        for (EntityPlayerMP p : players) {
            if (p instanceof FakePlayer) continue;
            // This is recorded after the shared healing has been applied, so healing received this
            // tick is not treated as a fresh gain next tick.
            lastHealth.put(p.func_110124_au(), backend.getShareableHealth(p));
            online.add(p.func_110124_au());
        }
        // Drops entries for players who are no longer listed, so the map does not grow with
        // departed players.
        lastHealth.keySet().retainAll(online);
    }

    // ------------------------------------------------------------------ //
    //  Hunger / saturation sharing
    // ------------------------------------------------------------------ //

    private void shareHunger(MinecraftServer server, List<EntityPlayerMP> players) {
        Map<UUID, float[]> deltas = new HashMap<>();

        for (EntityPlayerMP p : players) {
            if (p instanceof FakePlayer || p.func_184812_l_() || p.func_175149_v()) continue;
            FoodStats fs = p.func_71024_bL();
            float[] prev = lastFood.get(p.func_110124_au());
            float curFood = fs.func_75116_a();
            float curSat = fs.func_75115_e();
            if (prev == null) continue; // first observed tick – no baseline yet

            float dFood = curFood - prev[0];
            float dSat = curSat - prev[1];
            // Raw change since the last observed tick.
            if (dFood == 0F && dSat == 0F) continue;

            // Both deltas can be fractional, and the values may be positive, negative or mixed.
            deltas.put(p.func_110124_au(), new float[]{dFood, dSat});
        }

        for (EntityPlayerMP origin : players) {
            float[] d = deltas.get(origin.func_110124_au());
            if (d == null) continue;

            float shareFood = d[0];
            float shareSat = d[1];

            // Bucket filters: a disabled direction shares nothing (the change
            // still happens locally), it is not reversed.
            if (!ModConfig.shareHungerGains) {
                // Example: with gains disabled, a delta of {+3, -1.2} becomes {0, -1.2}, so only
                // the saturation drain is shared.
                if (shareFood > 0F) shareFood = 0F;
                if (shareSat > 0F) shareSat = 0F;
            }
            if (!ModConfig.shareHungerDrains) {
                if (shareFood < 0F) shareFood = 0F;
                if (shareSat < 0F) shareSat = 0F;
            }
            // Both directions were filtered to zero, so the target lookup is skipped.
            if (shareFood == 0F && shareSat == 0F) continue;

            for (EntityPlayerMP target : collectTargets(server, origin)) {
                FoodStats tfs = target.func_71024_bL();
                // Rounded and clamped to 0..20. Example: food 18 plus a shared 3 gives 21, which
                // is stored as 20.
                int newFood = MathHelper.func_76125_a(Math.round(tfs.func_75116_a() + shareFood), 0, 20);
                // Saturation is kept between zero and the new food value. Example: saturation 19
                // plus 2, with new food 20, stays at 20.
                float newSat = Math.max(0F, Math.min(tfs.func_75115_e() + shareSat, newFood));
                tfs.func_75114_a(newFood);
                // The food level is set first, because the saturation bound above was derived from
                // it.
                setSaturation(tfs, newSat);
            }
        }

        Set<UUID> online = new HashSet<>();
        for (EntityPlayerMP p : players) {
            if (p instanceof FakePlayer) continue;
            FoodStats fs = p.func_71024_bL();
            // As with health, the baseline is taken after propagation, so received food is not
            // shared back.
            lastFood.put(p.func_110124_au(), new float[]{fs.func_75116_a(), fs.func_75115_e()});
            online.add(p.func_110124_au());
        }
        lastFood.keySet().retainAll(online);
    }

    private List<EntityPlayerMP> collectTargets(MinecraftServer server, EntityPlayerMP origin) {
        List<EntityPlayerMP> list = new ArrayList<>();
        Team originTeam = origin.func_96124_cp();

        // Reads the server's player list again for every origin, so the work per tick grows with
        // the square of the player count.
        for (EntityPlayerMP other : server.func_184103_al().func_181057_v()) {
            if (other == origin) continue;
            if (other instanceof FakePlayer || other.field_70128_L) continue;
            // Targets whose func_110143_aJ value is at or below zero are excluded, as are targets
            // that fail the two flag checks below.
            if (other.func_110143_aJ() <= 0F) continue;
            if (other.func_184812_l_() || other.func_175149_v()) continue;

            if (ModConfig.useScoreboardTeams) {
                Team otherTeam = other.func_96124_cp();
                // In team mode, a player with no team is never linked. Otherwise, players link
                // only when their func_96661_b values are equal.
                if (originTeam == null || otherTeam == null
                        || !originTeam.func_96661_b().equals(otherTeam.func_96661_b())) {
                    continue;
                }
            }

            // When sameDimensionOnly is set, the two players' field_71093_bK values must also
            // match.
            if (ModConfig.sameDimensionOnly && other.field_71093_bK != origin.field_71093_bK) continue;

            list.add(other);
        }
        return list;
    }
}
