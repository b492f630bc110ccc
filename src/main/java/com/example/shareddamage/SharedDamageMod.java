package com.example.shareddamage;

import com.example.shareddamage.backend.ShareBackends;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.Logger;

/**
 * Shared Damage — distributes hits between linked players.
 *
 * <p>The party relationship is provided by a
 * {@link com.example.shareddamage.backend.ShareBackend}.
 */
@Mod(
        modid = SharedDamageMod.MODID,
        name = SharedDamageMod.NAME,
        version = SharedDamageMod.VERSION,
        acceptableRemoteVersions = "*",
        dependencies = "after:firstaid"
)
public class SharedDamageMod {

    public static final String MODID = Tags.MOD_ID;
    public static final String NAME = Tags.MOD_NAME;
    public static final String VERSION = Tags.VERSION;

    public static Logger logger;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The logger is null until this assignment, so it comes before every other step in
        // preInit.
        logger = event.getModLog();

        // Resolve the party backend once.
        ShareBackends.init();

        // Damage sharing.
        MinecraftForge.EVENT_BUS.register(new DamageShareHandler());

        // Hunger and healing sharing.
        MinecraftForge.EVENT_BUS.register(new VitalsShareHandler());
        // Per-player "You took x♥ shared" notifications.
        MinecraftForge.EVENT_BUS.register(new ShareNotifier());

        logger.info("Shared Damage loaded — hits will be distributed between linked players.");
    }
}
