package net.minecraft;

/** Stand-in for Minecraft's input utilities: the kind of input a key binding listens to. */
public class class_3675 {
	public enum class_307 { field_1668 }
}
