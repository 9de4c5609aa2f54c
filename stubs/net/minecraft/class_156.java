package net.minecraft;

import java.net.URI;

/** Stand-in for Minecraft's utilities: the operating system's browser, which here only prints "open <uri>". */
public class class_156 {
	public static class_158 method_668() {
		return new class_158();
	}

	public static class class_158 {
		public void method_673(URI uri) {
			System.out.println("open " + uri);
		}
	}
}
