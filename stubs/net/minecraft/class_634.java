package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** Stand-in for Minecraft's network handler and the server behind it: what is sent is printed and kept in
 *  {@link #sent}. Each send first runs the HEAD injections that the loader stand-in found for it. */
public class class_634 {
	public final List<String> sent = new ArrayList<>();

	public void method_45729(String message) {
		FabricLoaderImpl.INSTANCE.injectHead(this, "method_45729", message);
		send("[chat] " + message);
	}

	public boolean method_45731(String command) {
		FabricLoaderImpl.INSTANCE.injectHead(this, "method_45731", command);
		send("[command] /" + command);
		return true;
	}

	private void send(String line) {
		// Kept and printed, where Minecraft sends a packet.
		sent.add(line);
		System.out.println(line);
	}
}
