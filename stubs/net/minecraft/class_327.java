package net.minecraft;

/** Stand-in for Minecraft's text renderer: every glyph 6 pixels wide, formatting codes (§x) not drawn. */
public class class_327 {
	public int method_1727(String text) {
		return strip(text).length() * 6;
	}

	static String strip(String text) {
		return text.replaceAll("§.", "");
	}
}
