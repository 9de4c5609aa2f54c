package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/** Stand-in for the game's launcher: opens the client's window, has the loader stand-in load the mod, puts a player
 *  in a world, then runs 20 ticks a second until the window closes, printing each frame's text when it changes.
 *  Each line on standard input is sent as the player's chat, or as a command when it starts with "/". */
public class Main {
	public static void main(String[] args) throws Exception {
		Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
		class_310 client = new class_310();
		FabricLoaderImpl.INSTANCE.load(gameDir);
		client.field_1724 = new class_746();
		class_634 server = client.field_1724.field_3944;

		Thread chat = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line ->
				client.execute(() -> {
					if (line.startsWith("/")) server.method_45731(line.substring(1));
					else server.method_45729(line);
				})));
		chat.setDaemon(true);
		chat.start();

		List<String> lastFrame = List.of();
		while (!GLFW.glfwWindowShouldClose(client.method_22683().method_4490())) {
			client.tick();
			List<String> frame = client.render();
			if (!frame.equals(lastFrame)) {
				System.out.println("--- frame");
				frame.forEach(System.out::println);
				lastFrame = frame;
			}
			Thread.sleep(50);
		}
		GLFW.glfwTerminate();
		System.exit(0);
	}
}
