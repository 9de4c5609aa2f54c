package net.minecraft;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's client (MinecraftClient): its open screen, player and window, the GLFW input it
 *  hands on to the screen or the key bindings, the tasks queued for its thread and its tick. */
public class class_310 {
	public class_437 field_1755;
	public class_746 field_1724;
	private final class_1041 window = new class_1041();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private double mouseX, mouseY;
	private int heldButton = -1;

	public class_310() {
		long handle = window.method_4490();
		GLFW.glfwSetKeyCallback(handle, (win, key, scancode, action, mods) -> {
			if (action == GLFW.GLFW_RELEASE) return;
			if (field_1755 != null) field_1755.method_25404(key, scancode, mods);
			else if (action == GLFW.GLFW_PRESS) class_304.onKeyPressed(key);
		});
		GLFW.glfwSetCharCallback(handle, (win, codepoint) -> {
			if (field_1755 != null) field_1755.method_25400((char) codepoint, 0);
		});
		GLFW.glfwSetMouseButtonCallback(handle, (win, button, action, mods) -> {
			heldButton = action == GLFW.GLFW_PRESS ? button : -1;
			if (field_1755 == null) return;
			if (action == GLFW.GLFW_PRESS) field_1755.method_25402(mouseX, mouseY, button);
			else field_1755.method_25406(mouseX, mouseY, button);
		});
		GLFW.glfwSetCursorPosCallback(handle, (win, x, y) -> {
			if (field_1755 != null && heldButton >= 0) field_1755.method_25403(x, y, heldButton, x - mouseX, y - mouseY);
			mouseX = x;
			mouseY = y;
		});
		GLFW.glfwSetScrollCallback(handle, (win, h, v) -> {
			if (field_1755 != null) field_1755.method_25401(mouseX, mouseY, h, v);
		});
	}

	public class_1041 method_22683() {
		return window;
	}

	/** Sets the open screen and inits it at the window's size; null closes it. */
	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
	}

	/** Runs the task on the client thread at its next tick; callable from any thread. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** One client tick: the window's input, the queued tasks, then the END_CLIENT_TICK listeners. */
	public void tick() {
		GLFW.glfwPollEvents();
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
	}

	/** Renders the open screen; returns the frame's text, one "x y text" a line. */
	public List<String> render() {
		class_332 context = new class_332();
		if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0);
		return context.texts;
	}
}
