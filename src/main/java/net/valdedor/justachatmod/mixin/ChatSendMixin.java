package net.valdedor.justachatmod.mixin;

import net.valdedor.justachatmod.ChatConfig;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keybind messages go through these same methods, so they are recorded in the history too.
 * Commands are stored with a slash, the same form keybind messages use.
 */
@Mixin(class_634.class)
public class ChatSendMixin {

	// Records every non-blank chat message sent into the history.
	@Inject(at = @At("HEAD"), method = "method_45729")
	private void onSendChat(String message, CallbackInfo ci) {
		if (message == null || message.isBlank()) return;
		ChatConfig.addHistory(message);
	}

	// Records every non-blank command sent into the history, with its leading slash.
	@Inject(at = @At("HEAD"), method = "method_45731")
	private void onSendCommand(String command, CallbackInfoReturnable<Boolean> cir) {
		if (command == null || command.isBlank()) return;
		ChatConfig.addHistory("/" + command);
	}
}
