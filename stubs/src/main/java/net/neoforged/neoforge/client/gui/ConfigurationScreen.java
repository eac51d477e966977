// Stand-in for NeoForge's ConfigurationScreen: names the mod it configures.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final String modId;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        this.modId = container.getModId();
    }

    @Override
    public String toString() {
        return "ConfigurationScreen for " + modId;
    }
}
