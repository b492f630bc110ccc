// Stand-in for Forge's Loader: loads mods as Forge does and tells which are loaded.
package net.minecraftforge.fml.common;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class Loader {

    private static final Set<String> loadedMods = new HashSet<>();

    public static boolean isModLoaded(String modid) {
        return loadedMods.contains(modid);
    }

    /**
     * Loads a mod: of {@code classes}, the ones Forge would find by their annotations, the
     * {@link Config} classes are synced from their files and the nested
     * {@link Mod.EventBusSubscriber} classes registered on the bus; then the mod's
     * {@link Mod.EventHandler} methods get the pre-init event.
     */
    public static void load(Object mod, Class<?>... classes) throws ReflectiveOperationException {
        String modid = mod.getClass().getAnnotation(Mod.class).modid();
        loadedMods.add(modid);
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Config.class)) ConfigManager.load(type);
            for (Class<?> nested : type.getDeclaredClasses()) {
                if (nested.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(nested);
            }
        }
        FMLPreInitializationEvent event = new FMLPreInitializationEvent(modid);
        for (Method method : mod.getClass().getMethods()) {
            // Every handler gets the pre-init event, while Forge gives each only the event type it
            // takes.
            if (method.isAnnotationPresent(Mod.EventHandler.class)) method.invoke(mod, event);
        }
    }
}
