// Stand-in for Forge's FMLCommonHandler: hands out the running server.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /**
     * This stub only stores the server, while Forge's handleServerStarting also runs the mods'
     * server-starting stage.
     */
    public void handleServerStarting(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }
}
