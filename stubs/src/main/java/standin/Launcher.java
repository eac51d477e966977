// The stand-in host: loads the mod that META-INF/neoforge.mods.toml names, posts its events, ticks the
// world and runs the lines typed on standard input (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class Launcher {
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player;
    public final ModContainer container;
    public final List<Object> mods = new ArrayList<>();
    private final List<Method> subscribers = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int ticks;

    public Launcher(boolean client, String username) throws Exception {
        Dist side = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        player = new ServerPlayer(username);
        player.setPos(0, 64, 0);
        level.players().add(player);
        if (client) {
            Minecraft.instance = new Minecraft(new User(username));
            player.permissionLevel = 4;
        }
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        // With several modId entries the greedy pattern keeps the last one, and only that one mod
        // is loaded, where NeoForge loads every mod the file lists.
        container = new ModContainer(new String(toml.openStream().readAllBytes()).replaceAll("(?s).*modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                load(Class.forName(name, false, Launcher.class.getClassLoader()), side);
            }
        }
        if (client) {
            post(new FMLClientSetupEvent());
        }
        post(new RegisterCommandsEvent(dispatcher));
    }

    private void load(Class<?> type, Dist side) throws Exception {
        Mod mod = type.getAnnotation(Mod.class);
        if (mod != null && mod.value().equals(container.getModId()) && List.of(mod.dist()).contains(side)) {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            // Only ModContainer parameters are filled and any other gets null, where NeoForge
            // would also pass the mod event bus and the side.
            mods.add(constructor.newInstance(Stream.of(constructor.getParameterTypes())
                    .map(parameter -> parameter == ModContainer.class ? container : null).toArray()));
        }
        EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
        if (subscriber != null && subscriber.modid().equals(container.getModId()) && List.of(subscriber.value()).contains(side)) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class)) {
                    method.setAccessible(true);
                    subscribers.add(method);
                }
            }
        }
    }

    /**
     * Every subscriber whose first parameter accepts the event is called in scan order, with no
     * priorities, cancelling or separate mod and game buses.
     */
    private void post(Object event) throws Exception {
        for (Method method : subscribers) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(null, event);
            }
        }
    }

    public void stop() throws Exception {
        post(new ServerStoppedEvent());
    }

    public String run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "wait":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    level.tick();
                    post(new ServerTickEvent.Post());
                    ticks++;
                }
                return summary();
            case "op":
                player.permissionLevel = 4;
                return "Made " + player.name + " a server operator";
            case "tp":
                player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                return "";
            case "config":
                return container.getCustomExtension(IConfigScreenFactory.class).filter(factory -> words[1].equals(container.getModId()))
                        .map(factory -> "opened " + factory.createScreen(container, null)).orElse(words[1] + " has no config screen");
            default:
                StringBuilder out = new StringBuilder();
                boolean chat = line.startsWith("/");
                try {
                    dispatcher.execute(chat ? line.substring(1) : line, new CommandSourceStack(level, chat ? player : null, message -> out.append(message).append('\n')));
                } catch (IllegalArgumentException e) {
                    out.append(e.getMessage());
                }
                return out.toString().strip();
        }
    }

    private String summary() {
        StringBuilder summary = new StringBuilder("tick " + ticks + ":");
        for (Block block : level.placed) {
            summary.append(' ').append(block.name).append('=').append(level.changed.values().stream().filter(state -> state.is(block)).count());
        }
        summary.append(String.format(" | falling=%d explosions=%d (breaking %d) sounds=%d | particles",
                level.entities.stream().filter(entity -> !entity.isRemoved()).count(), level.explosions.size(),
                level.breakingExplosions.size(), level.sounds));
        for (ServerPlayer each : level.players()) {
            summary.append(' ').append(each.name).append('=').append(each.particles);
        }
        BlockPos at = player.blockPosition();
        return summary.append(" | surface at ").append(player.name).append('=')
                .append(level.getHeight(Heightmap.Types.MOTION_BLOCKING, at.getX(), at.getZ())).toString();
    }

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        int username = options.indexOf("--username");
        Launcher launcher = new Launcher(!options.contains("--server"), username < 0 ? "Dev" : options.get(username + 1));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String out = line.isBlank() ? "" : launcher.run(line);
            if (!out.isEmpty()) {
                System.out.println(out);
            }
        }
        launcher.stop();
    }
}
