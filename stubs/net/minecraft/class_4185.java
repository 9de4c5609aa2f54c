package net.minecraft;

/** Stand-in for Minecraft's button: a click calls its press action; its message is drawn centred in it. */
public class class_4185 extends class_339 {
	private final class_2561 message;
	private final class_4241 onPress;

	private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		super(x, y, width, height);
		this.message = message;
		this.onPress = onPress;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Unlike Minecraft's button, which also checks that it is active, visible and under the
		// mouse and plays a click sound, this presses on any left click, ignoring the coordinates.
		if (button != 0) return false;
		onPress.onPress(this);
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		class_327 font = new class_327();
		int textX = Math.max(x + 2, x + width / 2 - font.method_1727(message.getString()) / 2);
		context.method_27535(font, message, textX, y + (height - 8) / 2, 0xFFFFFF);
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x, y, width = 150, height = 20;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress);
		}
	}
}
