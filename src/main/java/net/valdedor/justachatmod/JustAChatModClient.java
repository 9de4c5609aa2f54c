package net.valdedor.justachatmod;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class JustAChatModClient implements ClientModInitializer {

	public static class_304 openMenuKey;

	/**
	 * Last seen key state per keybind id, used for edge detection. Entries for removed keybinds
	 * are never cleared.
	 */
	private final Map<String, Boolean> keyWasDown = new HashMap<>();

	@Override
	public void onInitializeClient() {
		// Load before the tick handler is registered, so ChatConfig.keybinds is filled on the
		// first tick.
		ChatConfig.load();

		openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.justachatmod.menu",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_C,
				"key.categories.justachatmod"
		));

		ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
	}

	private void onTick(class_310 client) {
		// Only open the menu when no screen is currently open
		while (openMenuKey.method_1436()) {
			if (client.field_1755 == null) client.method_1507(new ChatAddonScreen());
		}

		// Only fire in-game keybinds when no screen is open (so you can type in screens)
		if (client.field_1755 != null) return;
		// Without a player there is no connection to send to.
		if (client.field_1724 == null) return;

		long window = client.method_22683().method_4490();
		for (ChatConfig.ChatKeybind kb : ChatConfig.keybinds) {
			if (kb.keyCode == -1) continue;

			// Raw key state is polled each tick, and a keybind fires only on the up-to-down edge,
			// so holding a key sends once. keyWasDown is not updated while a screen is open, so a
			// key still held when the screen closes counts as a new press.
			boolean isDown = GLFW.glfwGetKey(window, kb.keyCode) == GLFW.GLFW_PRESS;
			boolean wasDown = keyWasDown.getOrDefault(kb.id, false);

			if (isDown && !wasDown) {
				fireKeybind(client, kb);
			}
			keyWasDown.put(kb.id, isDown);
		}
	}

	/** Fires a keybind: sends its message (with optional delay), then sends the
	 *  directly linked keybind's message (with that keybind's delay), if any. */
	private void fireKeybind(class_310 client, ChatConfig.ChatKeybind kb) {
		// The link is looked up when the first message is sent. A deleted target is skipped, and
		// the target's own link is never followed.
		scheduleMessage(client, kb.message, kb.delayMs, () -> {
			if (kb.linkedId != null) {
				ChatConfig.ChatKeybind linked = ChatConfig.findById(kb.linkedId);
				if (linked != null) {
					scheduleMessage(client, linked.message, linked.delayMs, null);
				}
			}
		});
	}

	/** Sends a message right away, or after the given delay on a background thread
	 *  that hands the actual send back to the game thread; then runs {@code after}. */
	private void scheduleMessage(class_310 client, String message, int delayMs, Runnable after) {
		// Zero or negative delay sends at once on the calling thread.
		if (delayMs <= 0) {
			sendMessage(client, message);
			if (after != null) after.run();
			return;
		}

		Thread t = new Thread(() -> {
			// An interrupt only makes the message go out early.
			try { Thread.sleep(delayMs); } catch (InterruptedException ignored) {}
			client.execute(() -> {
				sendMessage(client, message);
				if (after != null) after.run();
			});
		});
		// Daemon threads don't keep the JVM alive, so pending delayed messages are dropped on
		// exit.
		t.setDaemon(true);
		t.start();
	}

	public static void sendMessage(class_310 client, String message) {
		// The player may have left during a delay, and the message is then dropped.
		if (client.field_1724 == null) return;
		if (message.startsWith("/")) {
			client.field_1724.field_3944.method_45731(message.substring(1));
		} else {
			client.field_1724.field_3944.method_45729(message);
		}
	}
}
