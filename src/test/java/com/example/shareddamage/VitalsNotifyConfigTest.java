/*
 * Checks sharing beyond hits: healing, food level and saturation, shared-damage notices, reloading
 * the config file, and debug log lines. Each change here reaches the others only after a
 * server.tick() has run, so tests tick before asserting. Notices and log lines are read from
 * everything printed since the test began, through output().
 */
package com.example.shareddamage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.FoodStats;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/** Healing, hunger, notifications, config and the debug log. */
public class VitalsNotifyConfigTest extends SharedDamageTestBase {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void healingReachesTheOthersTimesTheMultiplier() {
        ModConfig.healingMultiplier = 0.5D;
        // All three are set to 10 and a tick passes before Carol heals 2. She ends at 12, and
        // Alice and Bob at 10 + 2 × 0.5 = 11.
        for (EntityPlayerMP player : new EntityPlayerMP[]{alice, bob, carol}) player.func_70606_j(10.0F);
        server.tick();
        carol.func_70691_i(2.0F);
        server.tick();

        assertHealth(12.0F, carol);
        assertHealth(11.0F, alice, bob);
    }

    @Test
    public void foodAndSaturationChangesSpread() throws IllegalAccessException {
        alice.func_71024_bL().func_75114_a(17);
        // Saturation is written into the FoodStats field by reflection. After one tick, Bob has
        // Alice's food 17 and Carol has her saturation 2.
        ReflectionHelper.findField(FoodStats.class, "field_75125_b").setFloat(alice.func_71024_bL(), 2.0F);
        server.tick();

        assertEquals(17, bob.func_71024_bL().func_75116_a());
        assertEquals(2.0F, carol.func_71024_bL().func_75115_e(), 1e-4F);
    }

    @Test
    public void hungerDrainsAndGainsCanEachBeTurnedOff() {
        // The drop to 17 reaches Bob but the gain to 19 does not. With drains off, 19 to 15 stays
        // with Alice, and the gain from 15 to 16 takes Bob from 17 to 18.
        ModConfig.shareHungerGains = false;
        feed(alice, 17);
        feed(alice, 19);
        assertEquals(17, bob.func_71024_bL().func_75116_a());

        ModConfig.shareHungerGains = true;
        ModConfig.shareHungerDrains = false;
        feed(alice, 15);
        feed(alice, 16);
        assertEquals(18, bob.func_71024_bL().func_75116_a());
    }

    @Test
    public void respawnResetsTheHungerTracking() {
        // Bob follows Alice down to 6. After the respawn event, her refill to 20 is not passed on,
        // and Bob stays at 6.
        feed(alice, 6);
        alice.func_71024_bL().func_75114_a(20);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(alice));
        server.tick();

        assertEquals(6, bob.func_71024_bL().func_75116_a());
    }

    @Test
    public void notificationsCoalesceAndStartAfreshAfterAPause() {
        // Alice's 6 gives Bob 3 ♥, and Carol's 2, once her frames are cleared, gives him 1 more.
        // Both fold into one notice: 4 ♥, ×2 for two shares, one name plus "+1 more", and the
        // source.
        ModConfig.notifyMaxNames = 1;
        ModConfig.notifyShowSource = true;
        zombieHits(alice, 6.0F);
        carol.field_70172_ad = 0;
        zombieHits(carol, 2.0F);
        ticks(10);
        assertTrue(output(), output().contains("Bob [action bar] You took 4 \u2665 shared \u00D72 from Alice +1 more (Zombie)\n"));

        // After 40 quiet ticks, the next share starts a new notice with 1 ♥ (2 health) and no
        // count.
        ticks(40);
        zombieHits(alice, 2.0F);
        ticks(10);
        assertTrue(output(), output().contains("Bob [action bar] You took 1 \u2665 shared from Alice (Zombie)\n"));
    }

    @Test
    public void notificationsGoToChatOrNowhere() {
        ModConfig.notifyMode = "chat";
        zombieHits(alice, 6.0F);
        ticks(10);
        assertTrue(output(), output().contains("Bob [chat] You took 3 \u2665 shared from Alice\n"));

        // With notices off, the later share prints nothing, so the chat line stays Bob's only one.
        ModConfig.notifyMode = "off";
        zombieHits(alice, 2.0F);
        ticks(50);
        assertEquals(output(), 1, output().split("Bob \\[").length - 1);
    }

    @Test
    public void configChangeForThisModReadsTheFileAgain() throws Exception {
        File file = new File("config", "shareddamage.cfg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList("# split hits", "fullDamageToEveryone=false"), StandardCharsets.UTF_8);
        try {
            // An event for another mod id leaves the default in place. One for "shareddamage"
            // reads the file, so the 6 is split three ways, 2 each.
            MinecraftForge.EVENT_BUS.post(new ConfigChangedEvent.OnConfigChangedEvent("othermod"));
            assertTrue(ModConfig.fullDamageToEveryone);

            MinecraftForge.EVENT_BUS.post(new ConfigChangedEvent.OnConfigChangedEvent("shareddamage"));
            zombieHits(alice, 6.0F);
            assertHealth(18.0F, alice, bob, carol);
        } finally {
            file.delete();
        }
    }

    @Test
    public void debugLoggingWritesOneLinePerShare() {
        zombieHits(alice, 6.0F);
        // Logging is off by default. Once it is on, one hit writes one pre-hit line per receiving
        // player, here Bob and Carol.
        assertFalse(output(), output().contains("[share "));

        ticks(10);
        ModConfig.debugLogging = true;
        zombieHits(alice, 6.0F);
        assertEquals(output(), 2, output().split("\\[share pre-hit\\] Alice -> ").length - 1);
    }

    /** Sets the player's food level and lets a tick pass. */
    private void feed(EntityPlayerMP player, int food) {
        player.func_71024_bL().func_75114_a(food);
        server.tick();
    }
}
