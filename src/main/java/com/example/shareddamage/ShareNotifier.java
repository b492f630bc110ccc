package com.example.shareddamage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Debounced, aggregated "You took <hearts> ♥ shared" notifications.
 *
 * <p>Every share leg that lands on a recipient is funnelled through {@link
 * #record}. Hits accumulate into a per-player buffer; once per server tick we
 * flush any buffer with new hits whose last flush is at least
 * {@link ModConfig#notifyCoalesceTicks} old, sending a single coalesced message.
 * A buffer that stops receiving hits for {@link ModConfig#notifyResetTicks}
 * ticks, once flushed, is discarded so the next hit starts a fresh, clean burst.
 *
 * <p>Recipients are addressed by UUID.
 */
public class ShareNotifier {

    /**
     * Counts END-phase server ticks; every buffer timestamp is compared against it by subtraction.
     */
    private static int tick = 0;

    private static final Map<UUID, Buffer> buffers = new HashMap<>();

    /**
     * Totals are never reset on flush, so each message reports the whole burst so far, not only
     * the hits since the previous message.
     */
    private static class Buffer {
        float total;
        int count;
        final Set<String> origins = new LinkedHashSet<>();
        final Set<String> causes = new LinkedHashSet<>();
        int lastHitTick;
        /**
         * Starting at 0 lets a new buffer's first hit flush on the next tick, unless fewer than
         * notifyCoalesceTicks ticks have run.
         */
        int lastFlushTick = 0;
        boolean dirty;
    }

    /** Records {@code amount} of shared damage that landed on {@code recipient}. */
    public static void record(EntityPlayerMP recipient, String originName, float amount, DamageSource cause) {
        // Non-positive amounts neither create a buffer nor raise the hit count.
        if (amount <= 0F) return;
        // Checked per hit, so switching to "off" stops new buffering while existing buffers still
        // flush.
        if ("off".equalsIgnoreCase(ModConfig.notifyMode)) return;

        // Keyed by UUID so the buffer outlives the player entity; the player is looked up again at
        // flush time.
        Buffer b = buffers.get(recipient.func_110124_au());
        if (b == null) {
            b = new Buffer();
            buffers.put(recipient.func_110124_au(), b);
        }
        b.total += amount;
        b.count++;
        if (originName != null) {
            b.origins.add(originName);
        }
        String c = describeSource(cause);
        if (c != null) {
            b.causes.add(c);
        }
        b.lastHitTick = tick;
        b.dirty = true;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Advanced before the empty check so the clock runs even when nothing is buffered.
        tick++;
        if (buffers.isEmpty()) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        // Any mode except "chat" sets the action-bar flag.
        boolean actionBar = !"chat".equalsIgnoreCase(ModConfig.notifyMode);

        Iterator<Map.Entry<UUID, Buffer>> it = buffers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Buffer> entry = it.next();
            Buffer b = entry.getValue();

            // With notifyCoalesceTicks 10, 2 HP recorded at tick 100 shows "1 ♥" at tick 101;
            // another 2 HP at tick 105 waits until tick 111 and shows "2 ♥ shared ×2".
            if (b.dirty && tick - b.lastFlushTick >= ModConfig.notifyCoalesceTicks) {
                EntityPlayerMP recipient = server.func_184103_al().func_177451_a(entry.getKey());
                // An offline recipient gets no message, but the buffer is still marked flushed.
                if (recipient != null) {
                    recipient.func_146105_b(build(b), actionBar);
                }
                b.lastFlushTick = tick;
                b.dirty = false;
            }

            // Only a flushed buffer is dropped, so pending hits are never lost to a reset.
            if (!b.dirty && tick - b.lastHitTick >= ModConfig.notifyResetTicks) {
                it.remove();
            }
        }
    }

    /**
     * "You took 3 ♥ shared ×5 from Alice, Bob (fire)."
     */
    private static TextComponentString build(Buffer b) {
        StringBuilder sb = new StringBuilder();
        sb.append(TextFormatting.WHITE).append("You took ").append(formatHearts(b.total)).append(' ')
                .append(TextFormatting.RED).append('\u2665').append(' ')
                .append(TextFormatting.GRAY).append("shared");
        if (b.count > 1) {
            sb.append(" \u00D7").append(b.count);
        }
        if (!b.origins.isEmpty()) {
            sb.append(" from ").append(join(b.origins, ModConfig.notifyMaxNames));
        }
        if (ModConfig.notifyShowSource && !b.causes.isEmpty()) {
            sb.append(" (").append(join(b.causes, ModConfig.notifyMaxNames)).append(')');
        }
        return new TextComponentString(sb.toString());
    }

    /** Comma-joins up to {@code max} entries, appending "+N more" when truncated. */
    private static String join(Set<String> names, int max) {
        // At least one entry is always listed, even for a zero or negative limit.
        if (max < 1) max = 1;
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (String n : names) {
            if (shown >= max) break;
            if (shown > 0) sb.append(", ");
            sb.append(n);
            shown++;
        }
        // Four names with max 2 give "A, B +2 more".
        int remaining = names.size() - shown;
        if (remaining > 0) {
            sb.append(" +").append(remaining).append(" more");
        }
        return sb.toString();
    }

    /** Best-effort human label for the damage cause. */
    private static String describeSource(DamageSource cause) {
        if (cause == null) return null;
        // A non-null first lookup wins; otherwise the source's own string is the label.
        if (cause.func_76346_g() != null) {
            return cause.func_76346_g().func_70005_c_();
        }
        return cause.func_76355_l();
    }

    /** Hearts display, one decimal place: 3.0 -> "3", 3.5 -> "3.5". */
    private static String formatHearts(float hp) {
        // Round to the nearest half-heart (the smallest unit shown to players),
        // so e.g. 3.3 HP reads as 1.5 rather than 1.65.
        float hearts = Math.round(hp) / 2F;
        // Show any non-zero hit as at least half a heart.
        if (hearts <= 0F && hp > 0F) hearts = 0.5F;
        if (hearts == Math.rint(hearts)) {
            return Integer.toString((int) hearts);
        }
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f", hearts);
    }
}
