// Stand-in for Forge's ConfigManager: reads a mod's @Config class from config/<name>.cfg.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    private static final Map<String, Class<?>> configs = new HashMap<>();

    /** Forge finds a mod's @Config class by its annotation and syncs it once at start. */
    public static void load(Class<?> configClass) {
        String modid = configClass.getAnnotation(Config.class).modid();
        configs.put(modid, configClass);
        sync(modid, Config.Type.INSTANCE);
    }

    /**
     * Reads the file's "option=value" lines into the class's static fields; lines starting
     * with # are comments, lists are comma-separated. Options the file leaves out keep their value.
     */
    public static void sync(String modid, Config.Type type) {
        Class<?> configClass = configs.get(modid);
        if (configClass == null) return;
        File file = new File("config", configClass.getAnnotation(Config.class).name() + ".cfg");
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) continue;
                Field field = configClass.getField(line.substring(0, eq).trim());
                String value = line.substring(eq + 1).trim();
                Class<?> fieldType = field.getType();
                if (fieldType == boolean.class) field.setBoolean(null, Boolean.parseBoolean(value));
                else if (fieldType == int.class) field.setInt(null, Integer.parseInt(value));
                else if (fieldType == double.class) field.setDouble(null, Double.parseDouble(value));
                else if (fieldType == String[].class) field.set(null, value.isEmpty() ? new String[0] : value.split("\\s*,\\s*"));
                else field.set(null, value);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }
}
