/*
 * Declares the mod's tunable options as public static fields that Forge's annotation config system
 * binds to a config file named shareddamage, writing each Config.Comment beside its entry and
 * holding numeric entries to their declared bounds. Other code reads these fields directly, so
 * they act as shared global state rather than values passed around. Field initialisers supply the
 * defaults used when an entry is absent from the file. A nested subscriber copies edits made in
 * the in-game config GUI back into the fields, the only place in this class that updates them
 * after load.
 */
package com.example.shareddamage;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * The modid here and the id checked in the sync handler below are the same string; if they drift
 * apart, GUI edits are no longer copied back into these fields.
 */
@Config(modid = "shareddamage", name = "shareddamage")
public class ModConfig {

    @Config.Comment({
        "TRUE  = every linked player takes the FULL damage of each hit (classic 'shared fate').",
        "FALSE = the hit is split evenly across the whole group, so the group collectively",
        "        takes roughly one hit's worth of damage (a 'tank together' mode)."
    })
    public static boolean fullDamageToEveryone = true;

    @Config.Comment({
        "TRUE  = only players on the SAME scoreboard team share damage.",
        "        Form parties with the vanilla /team commands (see the README).",
        "FALSE = ALL online players share damage with each other."
    })
    public static boolean useScoreboardTeams = false;

    @Config.Comment("Only share damage with players who are in the same dimension as the one who got hit.")
    public static boolean sameDimensionOnly = false;

    @Config.Comment({
        "TRUE  = shared damage will never directly KILL another player; it leaves them at 1 HP.",
        "        The player who took the ORIGINAL hit can still die normally.",
        "Note: with First Aid installed this is an approximation based on total health."
    })
    public static boolean preventSharedDeath = false;

    /**
     * The annotation below bounds this to 0.0–10.0, so 0.0 is a legal value; by its own
     * description, 0.5 would turn a 4.0 hit into 2.0 for the other players.
     */
    @Config.Comment("Multiplier applied to damage before it is passed on to other players. 1.0 = same, 0.5 = half.")
    @Config.RangeDouble(min = 0.0D, max = 10.0D)
    public static double sharedDamageMultiplier = 1.0D;

    /**
     * Defaults to a zero-length array rather than null, so iterating it with nothing configured
     * simply does nothing.
     */
    @Config.Comment({
        "Damage types that will NOT be shared. Leave empty to share everything.",
        "Common values: fall, drown, starve, inWall, cactus, lava, hotFloor,",
        "lightningBolt, fallingBlock, fireworks, outOfWorld."
    })
    public static String[] damageTypeBlacklist = new String[0];

    @Config.Comment({
        "TRUE = shared hits ignore the target's invulnerability (i-frame) window so they always land.",
        "Recommended ON, otherwise rapid multi-hits can be silently dropped on the linked players."
    })
    public static boolean ignoreInvulnerabilityFrames = true;

    @Config.Comment({
        "How shared damage is calculated:",
        "FALSE (pre-hit) = receivers tank the original attack with THEIR OWN armor. A tanky teammate takes less.",
        "TRUE  (post-hit) = receivers lose the exact final HP the victim lost, ignoring their own armor/absorption.",
        "Note: post-hit uses a generic damage source, so death messages and kill credit are not attributed to the original attacker.",
        "With First Aid: post-hit replicates the victim's EXACT per-limb losses onto the SAME limbs (armor-free),",
        "and is applied to everyone (the split option below is ignored in this First Aid post-hit path)."
    })
    public static boolean shareFinalDamage = false;

    @Config.Comment({
        "FIRST AID ONLY. Mirror the hit LOCATION: when a player is hit on a limb (e.g. left leg),",
        "every linked player takes the hit on the SAME limb, re-mitigated by THEIR OWN armor on that limb.",
        "So the location is shared but each player's armor still matters and damage can differ per person.",
        "When ON, this replaces the normal damage sharing above (shareFinalDamage is ignored).",
        "Has no effect without First Aid; needs the limb-aware backend. preventSharedDeath is not applied in this mode."
    })
    public static boolean mirrorHitLocation = false;

    /**
     * Bounded to 0.0–1.0, so shared hits can be weakened or removed but never made to push harder
     * than a normal hit.
     */
    @Config.Comment({
        "How much knockback players feel from shared hits, as a fraction of a normal hit.",
        "0.0 (default) = no knockback / no impulse felt at all.",
        "1.0 = full knockback, like a real hit.",
        "0.5 = half, etc. The attacker is next to the original victim, not the receiver,",
        "so full shared-hit knockback tends to fling players in meaningless directions."
    })
    @Config.RangeDouble(min = 0.0D, max = 1.0D)
    public static double sharedKnockbackScale = 0.0D;

    /**
     * Default true selects the summing behaviour; with two linked players taking 4 and 5 in one
     * blast, each ends having lost 9 in total.
     */
    @Config.Comment({
        "How area-of-effect damage (explosions, lightning, splash/lingering potions) is shared.",
        "TRUE (sum): everyone the AoE hit who is linked has their actual damage taken summed, and",
        "  every linked player converges to that total -- two people taking 4 and 5 each end at 9,",
        "  and if everyone fully blocks, nobody takes anything. A block only protects you if ALL block.",
        "FALSE (de-dup): the AoE is shared once (the largest hit) only to linked players it missed;",
        "  players caught in the same blast are not cross-shared.",
        "Lingering clouds apply this per damage tick."
    })
    public static boolean sumAoeDamage = true;

    @Config.Comment("Share healing between linked players (natural regen + healing potions/items). First Aid bandage healing is NOT shared.")
    public static boolean shareHealing = true;

    @Config.Comment("Multiplier applied to shared healing. 1.0 = same amount the original player healed.")
    @Config.RangeDouble(min = 0.0D, max = 10.0D)
    public static double healingMultiplier = 1.0D;

    @Config.Comment("Share hunger/saturation changes between linked players.")
    public static boolean shareHunger = true;

    @Config.Comment("Share hunger DRAINS (food/saturation lost from sprinting, jumping, etc.).")
    public static boolean shareHungerDrains = true;

    @Config.Comment("Share hunger GAINS (food/saturation gained from eating).")
    public static boolean shareHungerGains = true;

    /**
     * Unlike the numeric options, this carries no range or value annotation, so the config system
     * accepts whatever string the file holds.
     */
    @Config.Comment({
        "Where to tell a player they took shared damage:",
        "off       = no message",
        "chat      = chat log (scrolls, never fades, can get busy)",
        "actionbar = the line above the hotbar (fades ~2s)"
    })
    public static String notifyMode = "actionbar";

    @Config.Comment("Append what caused the original hit (mob/source name) to the message.")
    public static boolean notifyShowSource = false;

    /**
     * At 20 ticks per second the default 8 is 0.4 seconds between updates, and the allowed range
     * of 1–100 spans 0.05 to 5 seconds.
     */
    @Config.Comment({
        "Minimum ticks between notification updates while shared damage keeps arriving.",
        "Rapid hits are added up and shown as one running total. 20 ticks = 1 second."
    })
    @Config.RangeInt(min = 1, max = 100)
    public static int notifyCoalesceTicks = 8;

    /**
     * The default 40 ticks is 2 seconds of quiet; the allowed range of 5–200 spans 0.25 to 10
     * seconds.
     */
    @Config.Comment({
        "After this many ticks with no new shared damage, the running total resets",
        "so the next burst starts from zero. 20 ticks = 1 second."
    })
    @Config.RangeInt(min = 5, max = 200)
    public static int notifyResetTicks = 40;

    /**
     * With the default of 3, five sources would show three names followed by "+2 more".
     */
    @Config.Comment("Maximum source names to list before collapsing to \"+N more\". Applies to both the player list and the cause list.")
    @Config.RangeInt(min = 1, max = 20)
    public static int notifyMaxNames = 3;

    @Config.Comment({
        "Log every shared hit to the server console (path taken, target, HP lost, backend).",
        "Use this to confirm pre-hit damage is reaching teammates' limbs. Turn off for normal play."
    })
    public static boolean debugLogging = false;

    /** Keep values in sync when edited live in-game (GUI). */
    @Mod.EventBusSubscriber(modid = "shareddamage")
    private static class ConfigSyncHandler {
        /**
         * EventBusSubscriber registers this class's static methods, so the handler must stay
         * static to be called.
         */
        @SubscribeEvent
        public static void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
            // The change event fires for any mod's config screen, so filtering on this mod's id
            // avoids resyncing on unrelated edits.
            if ("shareddamage".equals(event.getModID())) {
                // INSTANCE matches the type the @Config annotation above uses by default; the sync
                // pushes the edited values into the static fields so readers see them at once,
                // without waiting for a reload.
                ConfigManager.sync("shareddamage", Config.Type.INSTANCE);
            }
        }
    }
}
