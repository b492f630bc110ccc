/*
 * Checks how one hit on a player reaches the other online players on the vanilla backend, where a
 * share lowers vanilla health directly. Each test sets a few ModConfig options, lands hits through
 * zombieHits or a direct blast, and then reads health with assertHealth or reads the hurt-event
 * log in hits. Before each test, the base class's joinPlayers restores every option's default and
 * builds a new server with Alice, Bob and Carol, so a test sets only what differs. Explosion,
 * magic and lightning hits are held back and shared only when server.tick() runs.
 */
package com.example.shareddamage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.shareddamage.backend.ShareBackends;
import com.example.shareddamage.backend.VanillaShareBackend;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sharing a hit on the vanilla backend: before or after armor, in full or split, to linked players, and area damage. */
public class DamageShareTest extends SharedDamageTestBase {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void startPicksTheVanillaBackend() {
        assertTrue(ShareBackends.get() instanceof VanillaShareBackend);
        assertTrue(startLog, startLog.contains("Using vanilla share backend."));
        assertTrue(startLog, startLog.contains("Shared Damage loaded"));
    }

    @Test
    public void everyLinkedPlayerTakesTheFullHitOnce() {
        zombieHits(alice, 6.0F);

        // Bob and Carol are logged before Alice, so the share goes out before her own hurt event,
        // at the raw amount and under the attacker's "mob" source: 20 - 6 = 14 for all three.
        assertEquals(Arrays.asList("Bob <- mob 6.0", "Carol <- mob 6.0", "Alice <- mob 6.0"), hits);
        assertHealth(14.0F, alice, bob, carol);
    }

    @Test
    public void splitModeGivesEachAnEqualSliceBeforeAndAfterTheHit() {
        // Split mode divides the hit among the three linked players: 6 / 3 = 2 each, 20 to 18.
        ModConfig.fullDamageToEveryone = false;
        zombieHits(alice, 6.0F);
        assertHealth(18.0F, alice, bob, carol);

        ticks(10);
        // Splitting still holds when final damage is shared: another 2 each, 18 to 16.
        ModConfig.shareFinalDamage = true;
        zombieHits(alice, 6.0F);
        assertHealth(16.0F, alice, bob, carol);
    }

    @Test
    public void finalDamageReachesTheOthersThroughTheSharedDamageSource() {
        ModConfig.shareFinalDamage = true;
        zombieHits(alice, 6.0F);

        // With final damage, Alice's hit comes first, and the others take it afterwards under the
        // mod's own "shareddamage" source.
        assertEquals(Arrays.asList("Alice <- mob 6.0", "Bob <- shareddamage 6.0", "Carol <- shareddamage 6.0"), hits);
        assertHealth(14.0F, alice, bob, carol);
    }

    @Test
    public void onlyLinkedPlayersTakeAShare() {
        // With teams on, Bob shares Alice's red team and takes 6, while Carol's blue team keeps
        // her at 20.
        ModConfig.useScoreboardTeams = true;
        alice.team = new Team("red");
        bob.team = new Team("red");
        carol.team = new Team("blue");
        zombieHits(alice, 6.0F);
        assertHealth(20.0F, carol);
        assertHealth(14.0F, bob);

        ModConfig.useScoreboardTeams = false;
        ModConfig.sameDimensionOnly = true;
        // Carol moves to another dimension id, and the five added below are creative, spectator,
        // at zero health, or fake. The hit on Bob reaches none of them, so only Alice and Bob
        // appear in the log.
        carol.field_71093_bK = -1;
        EntityPlayerMP creative = server.join("Creative"), spectator = server.join("Spectator"), dying = server.join("Dying");
        creative.creative = true;
        spectator.spectator = true;
        dying.func_70606_j(0.0F);
        server.func_184103_al().func_181057_v().add(new FakePlayer(alice.field_70170_p, "Fake"));
        ticks(10);
        hits.clear();
        zombieHits(bob, 2.0F);
        assertEquals(Arrays.asList("Alice <- mob 2.0", "Bob <- mob 2.0"), hits);
    }

    @Test
    public void onlyServerSideHitsOnRealPlayersAreShared() {
        // None of these is shared: a hit on a non-player, one on a FakePlayer, and one on Alice in
        // a world whose field_72995_K is true.
        zombieHits(zombie, 6.0F);
        zombieHits(new FakePlayer(alice.field_70170_p, "Fake"), 6.0F);
        World client = new World();
        client.field_72995_K = true;
        alice.field_70170_p = client;
        zombieHits(alice, 6.0F);

        assertHealth(20.0F, bob, carol);
    }

    @Test
    public void preventSharedDeathLeavesTheTargetAtOneHealth() {
        ModConfig.preventSharedDeath = true;
        // Bob at 3 would die from the 6 share, so the option stops him at 1.
        bob.func_70606_j(3.0F);
        zombieHits(alice, 6.0F);

        assertHealth(1.0F, bob);
        assertHealth(14.0F, alice, carol);
    }

    @Test
    public void multiplierScalesTheShare() {
        // Only the share is scaled: 6 × 0.5 = 3, so Bob and Carol go from 20 to 17.
        ModConfig.sharedDamageMultiplier = 0.5D;
        zombieHits(alice, 6.0F);

        assertHealth(17.0F, bob, carol);
    }

    @Test
    public void blacklistedDamageTypeIsNotShared() {
        // "MOB" still blocks the "mob" source, so the list is matched without regard to case.
        ModConfig.damageTypeBlacklist = new String[]{"fall", "MOB"};
        zombieHits(alice, 6.0F);

        assertHealth(20.0F, bob, carol);
    }

    @Test
    public void stillInvulnerableTargetTakesTheShareOnlyWhenIFramesAreIgnored() {
        // Bob's field_70172_ad at 15 blocks the share while frames are respected. With
        // ignoreInvulnerabilityFrames on, the full 6 gets through.
        ModConfig.ignoreInvulnerabilityFrames = false;
        bob.field_70172_ad = 15;
        zombieHits(alice, 6.0F);
        assertHealth(20.0F, bob);

        ticks(10);
        ModConfig.ignoreInvulnerabilityFrames = true;
        bob.field_70172_ad = 15;
        zombieHits(alice, 6.0F);
        assertHealth(14.0F, bob);
    }

    @Test
    public void knockbackOfASharedHitIsScaled() {
        zombieHits(alice, 6.0F);
        // By default, the share leaves Bob's field_70181_x at 0 while Alice's own hit sets hers to
        // 0.4. At scale 0.5, Bob's becomes 0.4 × 0.5 = 0.2.
        assertEquals(0.4D, alice.field_70181_x, 1e-9);
        assertEquals(0.0D, bob.field_70181_x, 1e-9);

        ticks(10);
        ModConfig.sharedKnockbackScale = 0.5D;
        zombieHits(alice, 6.0F);
        assertEquals(0.2D, bob.field_70181_x, 1e-9);
    }

    @Test
    public void areaDamageSumsWhatEachTookAtTheEndOfTheTick() {
        // Both blast hits are pooled until the tick ends, and then each player ends at 20 - (4 +
        // 5) = 11, taking the other's part beside their own.
        DamageSource blast = new DamageSource("explosion.player", zombie).setExplosion();
        alice.func_70097_a(blast, 4.0F);
        bob.func_70097_a(blast, 5.0F);
        assertHealth(20.0F, carol);

        server.tick();
        assertHealth(11.0F, alice, bob, carol);
    }

    @Test
    public void areaDamageDeDupGivesTheLargestHitToThoseItMissed() {
        // Without summing, those the blast struck keep only their own hit (Alice 16, Bob 15).
        // Carol, whom it missed, takes the largest, 5.
        ModConfig.sumAoeDamage = false;
        DamageSource blast = new DamageSource("explosion.player", zombie).setExplosion();
        alice.func_70097_a(blast, 4.0F);
        bob.func_70097_a(blast, 5.0F);
        server.tick();

        assertHealth(16.0F, alice);
        assertHealth(15.0F, bob, carol);
    }

    @Test
    public void magicAndLightningAreAreaDamage() {
        // Magic and a flagless "lightningBolt" source pool together in one tick: 2 + 3 = 5, so
        // everyone ends at 15.
        alice.func_70097_a(new DamageSource("magic").setMagicDamage(), 2.0F);
        bob.func_70097_a(new DamageSource("lightningBolt"), 3.0F);
        assertHealth(20.0F, carol);

        server.tick();
        assertHealth(15.0F, alice, bob, carol);
    }
}
