package net.minecraft;

/** Stand-in for Minecraft's client player: only its connection to the server. */
public class class_746 {
	public final class_634 field_3944 = new class_634();
}
