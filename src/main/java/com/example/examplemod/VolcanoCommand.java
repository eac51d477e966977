/*
 * Registers an operator-only /volcano activate command. It starts a volcano at the executing
 * player's block position in that player's level, then reports either success or the exception
 * message back to the source.
 */
package com.example.examplemod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class VolcanoCommand {
    /**
     * Permission level 2 is required, so only sources with operator-level rights can see and run
     * the subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("volcano")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("activate")
                        .executes(VolcanoCommand::activate)));
    }

    private static int activate(CommandContext<CommandSourceStack> context) {
        try {
            CommandSourceStack source = context.getSource();
            // Throws when the command comes from a source that is not a player, such as the
            // console; the catch below turns that into a failure message and a result of 0.
            Player player = source.getPlayerOrException();
            
            VolcanoManager.getInstance().activateVolcano(player.blockPosition(), source.getLevel());
            
            source.sendSuccess(() -> Component.literal("Volcano activated! Watch the ground rise..."), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error activating volcano: " + e.getMessage()));
            return 0;
        }
    }
}
