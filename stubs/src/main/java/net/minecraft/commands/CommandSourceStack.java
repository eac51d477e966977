// Stand-in for Minecraft's CommandSourceStack: a player, or the console when player is null.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerLevel getLevel, ServerPlayer player, Consumer<String> output) {
    public ServerPlayer getPlayerOrException() {
        if (player == null) {
            // Minecraft throws CommandSyntaxException here rather than IllegalStateException.
            throw new IllegalStateException("the console is not a player");
        }
        return player;
    }

    public boolean hasPermission(int level) {
        return player == null || player.permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept(message.getString());
    }
}
