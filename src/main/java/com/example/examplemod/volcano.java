package com.example.examplemod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

// The main mod class: its logger, and the /volcano command registered at server start.
@Mod("volcano")
@EventBusSubscriber(modid = "volcano")
public class volcano {
    public static final Logger LOGGER = LoggerFactory.getLogger("volcano");

    /**
     * Must stay static: EventBusSubscriber registers the class itself, so only static methods
     * receive events.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        VolcanoCommand.register(event.getDispatcher());
    }
}
