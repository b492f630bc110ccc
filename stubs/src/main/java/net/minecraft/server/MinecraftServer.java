// Stand-in for Minecraft's dedicated server: one world, its players, and the server tick.
package net.minecraft.server;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer {

    private final World world = new World();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer() {
        FMLCommonHandler.instance().handleServerStarting(this);
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return playerList;
    }

    /** A player joins the server's world. */
    public EntityPlayerMP join(String name) {
        EntityPlayerMP player = new EntityPlayerMP(world, name);
        playerList.func_181057_v().add(player);
        return player;
    }

    /** One game tick: invulnerability wears off between the tick's start and end events. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (EntityPlayerMP player : playerList.func_181057_v()) {
            // Only this timer counts down here, while the game runs every entity's full update
            // each tick.
            if (player.field_70172_ad > 0) player.field_70172_ad--;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
