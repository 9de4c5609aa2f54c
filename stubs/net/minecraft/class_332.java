package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's renderer (DrawContext): draws no pixels, but records each text drawn in the frame
 *  as "x y text", x and y being its top left corner and the text without formatting codes. */
public class class_332 {
	public final List<String> texts = new ArrayList<>();

	public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
		String plain = class_327.strip(text.getString());
		if (!plain.isEmpty()) texts.add(x + " " + y + " " + plain);
	}

	public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
		method_27535(font, text, centerX - font.method_1727(text.getString()) / 2, y, color);
	}

	/**
	 * Draws nothing, unlike Minecraft's rectangle fill.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}
}
