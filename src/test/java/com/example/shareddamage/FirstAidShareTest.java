/*
 * Runs the sharing with First Aid loaded, where a hit lands on eight parts of 10 health each (80
 * in all) and vanilla health stays put. Assertions therefore read the damage model through model()
 * and compare limb by limb through limbs(), whose array is indexed by part ordinal. startGame
 * loads First Aid ahead of Shared Damage. The tests cover plain shares, shared healing, a share
 * that overflows and kills, mirrored hit locations, and replayed limb losses. Mirrored and area
 * shares land only once server.tick() has run, so those checks follow a tick.
 */
package com.example.shareddamage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.shareddamage.backend.FirstAidShareBackend;
import com.example.shareddamage.backend.ShareBackends;

import ichttt.mods.firstaid.FirstAid;
import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sharing through First Aid's limbs: the limb-aware backend, mirrored hits and replayed limb losses. */
public class FirstAidShareTest extends SharedDamageTestBase {

    @BeforeClass
    public static void start() throws Exception {
        startGame(new FirstAid());
    }

    @Test
    public void startPicksTheLimbAwareBackend() {
        assertTrue(ShareBackends.get() instanceof FirstAidShareBackend);
        assertTrue(ShareBackends.get().supportsLimbMirror());
        assertTrue(startLog, startLog.contains("First Aid detected"));
    }

    @Test
    public void sharesLandOnLimbsAndSharedHealingFillsThem() {
        // A 6 hit and its full share come off the limbs: 80 - 6 = 74 in each model, while vanilla
        // health stays at 20.
        zombieHits(alice, 6.0F);
        for (EntityPlayerMP player : new EntityPlayerMP[]{alice, bob, carol}) {
            assertEquals(74.0F, model(player).getCurrentHealth(), 1e-4F);
            assertEquals(20.0F, player.func_110143_aJ(), 1e-4F);
        }

        server.tick();
        float left = 2.0F;
        // Healing 2 straight onto Carol's parts, with leftovers passed to the next part, reaches
        // Alice and Bob by the next tick: 74 + 2 = 76.
        for (AbstractDamageablePart part : model(carol)) left = part.heal(left, carol, false);
        server.tick();
        assertEquals(76.0F, model(alice).getCurrentHealth(), 1e-4F);
        assertEquals(76.0F, model(bob).getCurrentHealth(), 1e-4F);
    }

    @Test
    public void armorFreeShareSpillsOverLimbsAndADeadModelKillsThroughKillPlayer() {
        // Bob keeps 1 on head and 1 on body, 2 in all. His end-of-tick share of Alice's 4 blast
        // spills past both, his model dies, and he dies in game with health 0.
        for (AbstractDamageablePart part : model(bob)) part.currentHealth = 0.0F;
        model(bob).getFromEnum(EnumPlayerPart.HEAD).currentHealth = 1.0F;
        model(bob).getFromEnum(EnumPlayerPart.BODY).currentHealth = 1.0F;
        alice.func_70097_a(new DamageSource("explosion.player", zombie).setExplosion(), 4.0F);
        server.tick();

        assertTrue(bob.field_70128_L);
        assertEquals(0.0F, bob.func_110143_aJ(), 1e-4F);
        assertFalse(output(), output().contains("killPlayer"));
    }

    @Test
    public void mirrorHitsTheSameLimbsAtTheEndOfTheTick() {
        // A mirrored hit replaces the immediate share: Bob stays at 80 until the tick ends. After
        // that, each of Bob's and Carol's limbs matches Alice's.
        ModConfig.mirrorHitLocation = true;
        zombieHits(alice, 6.0F);
        assertEquals(80.0F, model(bob).getCurrentHealth(), 1e-4F);

        server.tick();
        assertArrayEquals(limbs(alice), limbs(bob), 1e-4F);
        assertArrayEquals(limbs(alice), limbs(carol), 1e-4F);
    }

    @Test
    public void finalDamageReplaysTheExactLimbLossesTimesTheMultiplier() {
        ModConfig.shareFinalDamage = true;
        ModConfig.sharedDamageMultiplier = 0.5D;
        zombieHits(alice, 6.0F);
        server.tick();

        float[] halfOfAlices = limbs(alice);
        // Each part should keep 10 minus half of what Alice's part lost. For example, a part Alice
        // took from 10 to 4 is expected at 10 - 6 / 2 = 7.
        for (int i = 0; i < halfOfAlices.length; i++) halfOfAlices[i] = 10.0F - (10.0F - halfOfAlices[i]) / 2;
        assertArrayEquals(halfOfAlices, limbs(bob), 1e-4F);
        assertArrayEquals(halfOfAlices, limbs(carol), 1e-4F);
    }

    @Test
    public void preventedSharedDeathLeavesAStruckVitalLimbAtOneInMirrorAndFinalDamageModes() throws IllegalAccessException {
        // One pass runs in mirror mode and one in final-damage mode. joinPlayers is called by hand
        // so each pass starts with default options and fresh players.
        for (boolean mirror : new boolean[]{true, false}) {
            joinPlayers();
            ModConfig.preventSharedDeath = true;
            ModConfig.mirrorHitLocation = mirror;
            ModConfig.shareFinalDamage = !mirror;
            // Alice keeps only head and body, so the 6 falls wholly on one of them, since each
            // holds 10.
            for (AbstractDamageablePart part : model(alice)) {
                if (part.part != EnumPlayerPart.HEAD && part.part != EnumPlayerPart.BODY) part.currentHealth = 0.0F;
            }
            model(bob).getFromEnum(EnumPlayerPart.HEAD).currentHealth = 2.0F;
            model(bob).getFromEnum(EnumPlayerPart.BODY).currentHealth = 2.0F;
            zombieHits(alice, 6.0F); // lands on Alice's head or body
            server.tick();

            assertFalse(bob.field_70128_L);
            float bobsVitals = model(bob).getFromEnum(EnumPlayerPart.HEAD).currentHealth + model(bob).getFromEnum(EnumPlayerPart.BODY).currentHealth;
            // Bob's vitals start at 2 + 2. The 6 on the struck one would kill him, so it is held
            // at 1, giving 1 + 2 = 3.
            assertEquals(3.0F, bobsVitals, 1e-4F);
        }
    }

    private static AbstractPlayerDamageModel model(EntityPlayerMP player) {
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE, null);
    }

    private static float[] limbs(EntityPlayerMP player) {
        float[] health = new float[EnumPlayerPart.VALUES.length];
        for (EnumPlayerPart part : EnumPlayerPart.VALUES) health[part.ordinal()] = model(player).getFromEnum(part).currentHealth;
        return health;
    }
}
