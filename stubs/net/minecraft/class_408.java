package net.minecraft;

/** Stand-in for Minecraft's chat box: opened holding a text, which it draws in its focused input line. */
public class class_408 extends class_437 {
	private final String originalChatText;

	public class_408(String originalChatText) {
		super(class_2561.method_43470("Chat screen"));
		this.originalChatText = originalChatText;
	}

	@Override
	protected void method_25426() {
		class_342 input = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43473());
		input.method_1880(256);
		input.method_1852(originalChatText);
		method_48265(method_37063(input));
	}
}
