package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's window: a real GLFW window of 854×480 at GUI scale 1, with no drawing API. */
public class class_1041 {
	private final long handle;

	public class_1041() {
		if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: no X display?");
		GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
		GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
		handle = GLFW.glfwCreateWindow(method_4486(), method_4502(), "Minecraft (stand-in)", 0, 0);
		if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
		GLFW.glfwSetWindowPos(handle, 0, 0);
	}

	public long method_4490() {
		return handle;
	}

	public int method_4486() {
		return 854;
	}

	public int method_4502() {
		return 480;
	}
}
