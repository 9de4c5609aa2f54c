package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's screen: its widgets, which one has the focus, and the input and drawing it hands on to them. */
public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789;
	public int field_22790;
	private final List<class_339> children = new ArrayList<>();
	private class_339 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Called by the client when the screen is set: takes the client and the size, then builds the widgets. */
	public final void init(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = new class_327();
		field_22789 = width;
		field_22790 = height;
		method_41843();
	}

	protected void method_25426() {
	}

	protected void method_41843() {
		children.clear();
		focused = null;
		method_25426();
	}

	protected <T extends class_339> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	protected void method_48265(class_339 widget) {
		focused = widget;
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public boolean method_25421() {
		return true;
	}

	/** A click goes to the widget under the mouse, which takes the focus. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_339 widget : children) {
			if (widget.isMouseOver(mouseX, mouseY)) {
				focused = widget;
				return widget.method_25402(mouseX, mouseY, button);
			}
		}
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	/** ESC closes the screen; other keys go to the focused widget. */
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			method_25419();
			return true;
		}
		return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
	}

	public boolean method_25400(char chr, int modifiers) {
		return focused != null && focused.method_25400(chr, modifiers);
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		method_57735(context);
	}

	/** Darkens the world behind the screen. */
	protected void method_57735(class_332 context) {
		context.method_25294(0, 0, field_22789, field_22790, 0x80000000);
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 widget : children) widget.method_25394(context, mouseX, mouseY, delta);
	}
}
