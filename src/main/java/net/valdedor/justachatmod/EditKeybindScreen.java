/*
 * Screen for adding a chat keybind or editing an existing one. Three fields take a label, a
 * message or slash command, and a delay in milliseconds. A row of buttons picks at most one other
 * keybind to chain. Clicking a chain button stores the typed text, changes linkedId and rebuilds
 * the screen, and init puts the stored text back. Save checks the fields, updates or adds the
 * keybind in ChatConfig, and returns to the parent screen.
 */
package net.valdedor.justachatmod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class EditKeybindScreen extends class_437 {

    private final class_437 parent;
    /**
     * The keybind being edited, or null when adding. It sets the title, the starting field text,
     * and which keybind is left out of the chain choices.
     */
    private final ChatConfig.ChatKeybind existing;

    private class_342 labelField;
    private class_342 messageField;
    private class_342 delayField;
    /**
     * Set only by a failed save, which keeps the screen open. When non-empty it is drawn in red
     * below the buttons.
     */
    private String errorMsg = "";

    // Chain state
    private String linkedId = null;

    // Persisted field values — saved before any screen rebuild
    private String savedLabel   = null;
    private String savedMessage = null;
    private String savedDelay   = null;

    public EditKeybindScreen(class_437 parent, ChatConfig.ChatKeybind existing) {
        super(class_2561.method_43470(existing == null ? "Add Keybind" : "Edit Keybind"));
        this.parent   = parent;
        this.existing = existing;
        if (existing != null) this.linkedId = existing.linkedId;
    }

    /** Snapshot all field values into local fields before any screen rebuild. */
    private void saveFields() {
        if (labelField   != null) savedLabel   = labelField.method_1882();
        if (messageField != null) savedMessage = messageField.method_1882();
        if (delayField   != null) savedDelay   = delayField.method_1882();
    }

    /** Restore field values from local fields after rebuilding. */
    private void restoreFields() {
        if (savedLabel   != null) labelField.method_1852(savedLabel);
        if (savedMessage != null) messageField.method_1852(savedMessage);
        if (savedDelay   != null) delayField.method_1852(savedDelay);
    }

    @Override
    protected void method_25426() {
        int cx = field_22789/2, cy = field_22790/2;

        labelField = new class_342(field_22793, cx-100, cy-70, 200, 18, class_2561.method_43473());
        // Length caps are 40, 256 and 6 characters. Six characters keep any parsed delay, such as
        // 999999 or -99999, inside int range.
        labelField.method_1880(40);
        labelField.method_47404(class_2561.method_43470("§8Label  (e.g. Home)"));
        // Saved text from before a rebuild wins over the keybind's stored values, so edits survive
        // a chain click.
        if (savedLabel != null) labelField.method_1852(savedLabel);
        else if (existing != null) labelField.method_1852(existing.label);
        method_37063(labelField);

        messageField = new class_342(field_22793, cx-100, cy-38, 200, 18, class_2561.method_43473());
        messageField.method_1880(256);
        messageField.method_47404(class_2561.method_43470("§8Message or /command"));
        if (savedMessage != null) messageField.method_1852(savedMessage);
        else if (existing != null) messageField.method_1852(existing.message);
        method_37063(messageField);

        delayField = new class_342(field_22793, cx-100, cy-6, 200, 18, class_2561.method_43473());
        delayField.method_1880(6);
        delayField.method_47404(class_2561.method_43470("§8Delay in ms  (0 = instant)"));
        if (savedDelay != null) delayField.method_1852(savedDelay);
        else if (existing != null) delayField.method_1852(String.valueOf(existing.delayMs));
        method_37063(delayField);

        // Link selector
        List<ChatConfig.ChatKeybind> linkable = getLinkable();

        // "No Link" option
        method_37063(class_4185.method_46430(
                class_2561.method_43470(linkedId == null ? "§fNo Link" : "§7No Link"),
                b -> { saveFields(); linkedId = null; method_41843(); }
        ).method_46434(cx-100, cy+34, 60, 14).method_46431());

        // One button per available linkable keybind
        int lx = cx - 36;
        // Buttons start at cx-36 and step by 64. They fit at cx-36 and cx+28, but at cx+92 the
        // check 156 > 100 breaks the loop. So at most two keybinds are offered, in ChatConfig
        // order.
        for (ChatConfig.ChatKeybind kb : linkable) {
            if (lx + 64 > cx + 100) break;
            boolean sel = kb.id.equals(linkedId);
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(sel ? "§f" + truncate(kb.label, 7) : "§7" + truncate(kb.label, 7)),
                    b -> { saveFields(); linkedId = kb.id; method_41843(); }
            ).method_46434(lx, cy+34, 62, 14).method_46431());
            lx += 64;
        }

        // Save / Cancel
        method_37063(class_4185.method_46430(class_2561.method_43470("§fSave"), b -> save())
                .method_46434(cx-52, cy+58, 50, 16).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Cancel"), b -> field_22787.method_1507(parent))
                .method_46434(cx+2, cy+58, 50, 16).method_46431());

        method_48265(labelField);
        // Puts any saved text back into the new fields. The saved values are never cleared, so
        // they last for this screen's lifetime.
        restoreFields();
    }

    private List<ChatConfig.ChatKeybind> getLinkable() {
        List<ChatConfig.ChatKeybind> list = new ArrayList<>();
        for (ChatConfig.ChatKeybind kb : ChatConfig.keybinds) {
            // Skips the keybind being edited, so it cannot chain to itself. When adding, every
            // keybind is offered.
            if (existing != null && kb.id.equals(existing.id)) continue;
            list.add(kb);
        }
        return list;
    }

    private void save() {
        String label   = labelField.method_1882().trim();
        String message = messageField.method_1882().trim();
        String delayStr = delayField.method_1882().trim();

        // Each failed check sets errorMsg and returns before anything is written.
        if (label.isEmpty())   { errorMsg = "§cLabel cannot be empty!";   return; }
        if (message.isEmpty()) { errorMsg = "§cMessage cannot be empty!"; return; }

        int delay = 0;
        // A blank delay means 0, and a negative one is clamped to 0, so -250 saves as 0. Text like
        // 1.5 throws and is reported instead.
        try { if (!delayStr.isEmpty()) delay = Integer.parseInt(delayStr); if (delay < 0) delay = 0; }
        catch (NumberFormatException e) { errorMsg = "§cDelay must be a number!"; return; }

        // An edited keybind changes in place and the config is saved. A new one gets a random UUID
        // as its id and goes through addKeybind.
        if (existing != null) {
            existing.label    = label;
            existing.message  = message;
            existing.delayMs  = delay;
            existing.linkedId = linkedId;
            ChatConfig.save();
        } else {
            ChatConfig.ChatKeybind kb = new ChatConfig.ChatKeybind(UUID.randomUUID().toString(), label, message, -1, delay);
            kb.linkedId = linkedId;
            ChatConfig.addKeybind(kb);
        }
        field_22787.method_1507(parent);
    }

    /**
     * Enter or keypad Enter saves from any field and is consumed. Other keys get the default
     * handling.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter / keypad Enter saves
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_57735(ctx);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background is drawn first and the widgets last through super, so they sit on top.
        // Each caption sits 10 pixels above its field.
        method_25420(ctx, mouseX, mouseY, delta);
        int cx = field_22789/2, cy = field_22790/2;

        ctx.method_27534(field_22793, class_2561.method_43470("§7★ §f" + field_22785.getString()), cx, cy-92, 0xFFFFFF);
        ctx.method_25294(cx-110, cy-84, cx+110, cy-83, 0x55FFFFFF);

        ctx.method_27535(field_22793, class_2561.method_43470("§7Label"),   cx-100, cy-80, 0xAAAAAA);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Message"), cx-100, cy-48, 0xAAAAAA);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Delay"),   cx-100, cy-16, 0xAAAAAA);

        ctx.method_25294(cx-110, cy+17, cx+110, cy+18, 0x33FFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Chain"), cx-100, cy+22, 0xAAAAAA);

        if (!errorMsg.isEmpty()) ctx.method_27534(field_22793, class_2561.method_43470(errorMsg), cx, cy+80, 0xFF5555);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override public boolean method_25421() { return false; }

    private static String truncate(String s, int max) {
        if (s == null) return "";
        // Longer strings keep max-1 characters plus an ellipsis, so truncate("Teleport", 7) gives
        // "Telepo…".
        return s.length() > max ? s.substring(0, max-1) + "…" : s;
    }
}
