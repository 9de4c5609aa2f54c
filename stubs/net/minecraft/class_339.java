package net.minecraft;

/** Stand-in for Minecraft's clickable widget: a box on a screen that takes clicks, characters and keys. */
public abstract class class_339 {
	protected final int x, y, width, height;

	protected class_339(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25400(char chr, int modifiers) {
		return false;
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
