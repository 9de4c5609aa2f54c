/*
 * Common mod entrypoint whose initializer is empty, so it sets nothing up.
 */
package net.valdedor.justachatmod;

import net.fabricmc.api.ModInitializer;

public class JustAChatMod implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
