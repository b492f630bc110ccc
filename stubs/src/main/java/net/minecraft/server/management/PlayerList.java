// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {

    private final List<EntityPlayerMP> players = new ArrayList<>();

    /** getPlayers */
    public List<EntityPlayerMP> func_181057_v() {
        return players;
    }

    /** getPlayerByUUID */
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP player : players) {
            if (player.func_110124_au().equals(id)) return player;
        }
        return null;
    }
}
