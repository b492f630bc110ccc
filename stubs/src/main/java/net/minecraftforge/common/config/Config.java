// Stand-in for Forge's @Config annotation and its option annotations.
package net.minecraftforge.common.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {

    String modid();

    /** The file name, config/&lt;name&gt;.cfg. */
    String name();

    enum Type { INSTANCE }

    /**
     * Unlike Forge's, these option annotations lack runtime retention, so reflection cannot see
     * them.
     */
    @Target(ElementType.FIELD)
    @interface Comment {
        String[] value();
    }

    @Target(ElementType.FIELD)
    @interface RangeDouble {
        double min();
        double max();
    }

    @Target(ElementType.FIELD)
    @interface RangeInt {
        int min();
        int max();
    }
}
