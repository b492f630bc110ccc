// Stand-in for Forge's ReflectionHelper: finds a private field by one of its names.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ReflectionHelper {

    /** The first declared field with one of the names, made accessible. */
    public static Field findField(Class<?> type, String... names) {
        for (Field field : type.getDeclaredFields()) {
            if (Arrays.asList(names).contains(field.getName())) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + Arrays.toString(names) + " in " + type.getName());
    }
}
