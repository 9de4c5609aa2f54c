package net.minecraft;

/** Stand-in for Minecraft's text: a plain string, formatting codes (§) included. */
public interface class_2561 {
	String getString();

	static class_2561 method_43470(String string) {
		return () -> string;
	}

	static class_2561 method_43473() {
		return method_43470("");
	}
}
