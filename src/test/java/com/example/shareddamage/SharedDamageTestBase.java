package com.example.shareddamage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.Before;

/**
 * Loads the mod into the stand-in game once per JVM (each test class runs in a JVM of its own),
 * and gives each test the default config and a fresh server with Alice, Bob and Carol.
 */
public abstract class SharedDamageTestBase {

    /**
     * One buffer for the whole JVM; System.out writes into it from startGame on.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static final Map<Field, Object> defaults = new HashMap<>();

    /** What the game printed while the mods loaded. */
    protected static String startLog;

    /** Each hurt event, as "Bob <- mob 6.0". */
    protected static final List<String> hits = new ArrayList<>();

    protected MinecraftServer server;
    protected EntityPlayerMP alice, bob, carol;
    protected EntityLivingBase zombie;

    /** Loads the given mods, then Shared Damage, as the game does. */
    protected static void startGame(Object... mods) throws Exception {
        // Redirected before loading so the load messages land in startLog.
        System.setOut(new PrintStream(output, true, "UTF-8"));
        for (Object mod : mods) Loader.load(mod);
        // Shared Damage loads after the given mods, so it can see them when choosing a backend.
        Loader.load(new SharedDamageMod(), ModConfig.class);
        MinecraftForge.EVENT_BUS.register(SharedDamageTestBase.class);
        // A snapshot of every public config option after loading, restored before each test.
        for (Field option : ModConfig.class.getFields()) defaults.put(option, option.get(null));
        startLog = output();
    }

    @SubscribeEvent
    public static void recordHit(LivingHurtEvent event) {
        hits.add(event.getEntityLiving().func_70005_c_() + " <- " + event.getSource().func_76355_l() + " " + event.getAmount());
    }

    @Before
    public void joinPlayers() throws IllegalAccessException {
        // Tests change ModConfig statics, which would otherwise leak into later tests. Only
        // references are restored, so an array changed in place would stay changed.
        for (Map.Entry<Field, Object> option : defaults.entrySet()) option.getKey().set(null, option.getValue());
        server = new MinecraftServer();
        alice = server.join("Alice");
        bob = server.join("Bob");
        carol = server.join("Carol");
        zombie = new EntityLivingBase(alice.field_70170_p, "Zombie");
        // A tick passes before the test, and whatever it recorded or printed is dropped. startLog
        // keeps the load messages.
        server.tick();
        hits.clear();
        output.reset();
    }

    protected void zombieHits(EntityLivingBase victim, float amount) {
        victim.func_70097_a(new DamageSource("mob", zombie), amount);
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    protected static void assertHealth(float expected, EntityPlayerMP... players) {
        for (EntityPlayerMP player : players) {
            // The player's name is the failure message, so a failure shows whose health was wrong.
            assertEquals(player.func_70005_c_(), expected, player.func_110143_aJ(), 1e-4F);
        }
    }

    /** What the game printed (log lines and status messages) since the test began. */
    protected static String output() {
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
}
