// Stand-in for Forge's FMLPreInitializationEvent: the first loading event, with the mod's log.
package net.minecraftforge.fml.common.event;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FMLPreInitializationEvent {

    private final String modid;

    public FMLPreInitializationEvent(String modid) {
        this.modid = modid;
    }

    public Logger getModLog() {
        return LogManager.getLogger(modid);
    }
}
