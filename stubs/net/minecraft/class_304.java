package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Minecraft's key binding: counts the presses of its key made while no screen is open. */
public class class_304 {
	private static final List<class_304> ALL = new CopyOnWriteArrayList<>();
	private final String translationKey;
	private final int code;
	private final String category;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.code = code;
		this.category = category;
		ALL.add(this);
	}

	/** Called by the game for a key pressed with no screen open. */
	public static void onKeyPressed(int code) {
		for (class_304 binding : ALL) if (binding.code == code) binding.timesPressed++;
	}

	/** True once for each press not yet taken. */
	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}

	public String method_1431() {
		return translationKey;
	}

	public String method_1423() {
		return category;
	}
}
