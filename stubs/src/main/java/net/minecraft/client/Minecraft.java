// Stand-in for Minecraft's Minecraft: the client, set by the launcher.
package net.minecraft.client;

public record Minecraft(User getUser) {
    public static Minecraft instance;

    public static Minecraft getInstance() {
        return instance;
    }
}
