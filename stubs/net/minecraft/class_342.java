/*
 * Imitates a text field with no cursor or selection, so edits act only at the text's end; the
 * constructor drops its message argument, which Minecraft keeps as the widget's message.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's text field: typing appends, Backspace deletes; draws its text, or its placeholder when empty. */
public class class_342 extends class_339 {
	private final class_327 font;
	private String text = "";
	private int maxLength = 32;
	private class_2561 placeholder = class_2561.method_43473();

	public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height);
		this.font = font;
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
		method_1852(text);
	}

	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public String method_1882() {
		return text;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		return true;
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (chr < ' ' || chr == '§' || text.length() >= maxLength) return false;
		text += chr;
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
		text = text.substring(0, text.length() - 1);
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		class_2561 shown = text.isEmpty() ? placeholder : class_2561.method_43470(text);
		context.method_27535(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
	}
}
