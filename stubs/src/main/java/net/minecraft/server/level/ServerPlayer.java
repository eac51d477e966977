// Stand-in for Minecraft's ServerPlayer: counts the particles sent to it.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final String name;
    public int particles;
    public int permissionLevel;

    public ServerPlayer(String name) {
        this.name = name;
    }
}
