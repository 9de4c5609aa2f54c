package net.minecraft.server;

/** Stand-in for Minecraft's server: the class alone, target of the mod's ExampleMixin. */
public class MinecraftServer {
}
