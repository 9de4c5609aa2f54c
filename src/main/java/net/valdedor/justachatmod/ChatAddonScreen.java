/*
 * Draws and handles a two-tab settings screen over the static lists in ChatConfig. One tab lists
 * keybinds, each row with a drag grip, a label button, a key-capture button and a delete button.
 * The other tab lists history messages, each with reuse, send and delete buttons. method_25426
 * adds every button from the current tab, scrollOffset, drag state and listeningId, so most
 * handlers change that state and then call method_41843. Mouse press, drag and release track a
 * grip drag, preview the new order through getDragOrder, and commit it on release by adjacent
 * swaps in ChatConfig. While listeningId is set, only that keybind's row is built and drawn, and
 * the next key press becomes its key.
 */
package net.valdedor.justachatmod;

import java.net.URI;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class ChatAddonScreen extends class_437 {

    /**
     * Selects which list method_25426 builds and maxScroll counts. Both tab buttons reset the
     * scroll offset and the drag state when switching.
     */
    private enum Tab { KEYBINDS, HISTORY }
    private Tab currentTab = Tab.KEYBINDS;

    /**
     * Pixels the list is shifted up, kept between 0 and maxScroll().
     */
    private int scrollOffset = 0;
    /**
     * Rows are ROW_H apart although each button is only 16 high. The visible band runs from
     * LIST_TOP down to the height minus LIST_BOT_PAD, for example 72 to 262 on a 300-high screen.
     */
    private static final int ROW_H      = 24;
    private static final int LIST_TOP   = 72;
    private static final int LIST_BOT_PAD = 38;

    /**
     * dragIndex is the dragged keybind's index in ChatConfig.keybinds at press time, or -1 when
     * idle. The difference between dragCurrentY and dragStartY picks the drop slot.
     */
    private int     dragIndex   = -1;
    private int     dragStartY  = 0;
    private int     dragCurrentY = 0;
    private boolean dragging    = false;

    /**
     * Id of the keybind whose key is being captured, or null. While it is set, other rows are
     * hidden and key presses go to setKeyForListening.
     */
    private String listeningId = null;

    private static final int COL_WHITE  = 0xFFFFFF;
    private static final int COL_GRAY   = 0xAAAAAA;
    /**
     * Keybind columns start at cx + KB_START: grip 14, gap 2, label 194, gap 4, key 54, gap 4,
     * delete 16. They end at cx + 144, which is KB_START + KB_TOTAL.
     */
    private static final int KB_TOTAL   = 288;
    private static final int KB_START   = -144;
    private static final int KB_HANDLE_W = 14;
    private static final int KB_LABEL_W  = 194;
    private static final int KB_KEY_W   = 54;
    private static final int KB_DEL_W   = 16;
    /**
     * History columns are centered: message at cx - 140, send at cx + 104, delete at cx + 124,
     * ending at cx + 140.
     */
    private static final int HI_TOTAL   = 280;
    private static final int HI_MSG_W   = 240;
    private static final int HI_SEND_W  = 16;
    private static final int HI_DEL_W   = 16;

    private static final int SCROLL_W   = 4;
    private static final int SCROLL_GAP = 4;

    public ChatAddonScreen() {
        super(class_2561.method_43470("Just A Chat Mod"));
    }

    /**
     * The keybind tab counts one extra row for the add button. Example: a height of 300 gives
     * listH 190; ten keybinds give 11 rows of 264 px, so the maximum offset is 74. A list that
     * fits returns 0.
     */
    private int maxScroll() {
        int count = (currentTab == Tab.KEYBINDS)
                ? ChatConfig.keybinds.size() + 1
                : ChatConfig.history.size();
        int listH   = this.field_22790 - LIST_TOP - LIST_BOT_PAD;
        int contentH = count * ROW_H;
        return Math.max(0, contentH - listH);
    }

    private int listBottom() { return this.field_22790 - LIST_BOT_PAD; }

    /**
     * Converts vertical mouse travel into whole rows, rounded to the nearest. Example: dragIndex 1
     * moved down 37 px gives 1.54, which rounds to 2, so the target is 3, then clamped to the last
     * index.
     */
    private int dragTargetIndex() {
        int delta  = dragCurrentY - dragStartY;
        int steps  = Math.round((float) delta / ROW_H);
        int target = dragIndex + steps;
        return Math.max(0, Math.min(ChatConfig.keybinds.size() - 1, target));
    }

    /**
     * Returns keybind indices in display order. With no drag the order is unchanged; during a drag
     * the dragged index is taken out and reinserted at the target slot. Example: four keybinds,
     * dragIndex 1, target 3: without is [0,2,3] and the result is [0,2,3,1].
     */
    private int[] getDragOrder() {
        int count = ChatConfig.keybinds.size();
        int[] out = new int[count];
        if (!dragging || dragIndex < 0) {
            for (int i = 0; i < count; i++) out[i] = i;
            return out;
        }
        int target = dragTargetIndex();
        int[] without = new int[count - 1];
        int w = 0;
        for (int i = 0; i < count; i++) if (i != dragIndex) without[w++] = i;
        int r = 0, src = 0;
        for (int slot = 0; slot < count; slot++) {
            if (slot == target)           out[r++] = dragIndex;
            else if (src < without.length) out[r++] = without[src++];
        }
        if (r < count) out[r] = dragIndex;
        return out;
    }

    /**
     * Places the 4 px bar 4 px left of the current tab's first column, for example at cx - 152 on
     * the keybind tab.
     */
    private int scrollBarX() {
        int cx = this.field_22789 / 2;
        if (currentTab == Tab.KEYBINDS) return cx + KB_START - SCROLL_W - SCROLL_GAP;
        return cx - HI_TOTAL / 2 - SCROLL_W - SCROLL_GAP;
    }

    @Override
    protected void method_25426() {
        // Clamped here because entries may have been removed, or the height changed, since the
        // offset was last set.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        int cx = this.field_22789 / 2;
        method_37063(class_4185.method_46430(
                class_2561.method_43470(currentTab == Tab.KEYBINDS ? "§f§lKeybinds" : "§7Keybinds"),
                btn -> { currentTab = Tab.KEYBINDS; scrollOffset = 0; dragging = false; dragIndex = -1; method_41843(); }
        ).method_46434(cx - 102, 28, 98, 16).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43470(currentTab == Tab.HISTORY ? "§f§lHistory" : "§7History"),
                btn -> { currentTab = Tab.HISTORY; scrollOffset = 0; dragging = false; dragIndex = -1; method_41843(); }
        ).method_46434(cx + 4, 28, 98, 16).method_46431());
        if (currentTab == Tab.KEYBINDS) initKeybinds(cx); else initHistory(cx);
        // Clear All sits just below the list band and is added only when history has entries.
        if (currentTab == Tab.HISTORY && !ChatConfig.history.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43470("§cClear All"), btn -> { ChatConfig.clearHistory(); method_41843(); })
                    .method_46434(cx - 35, this.field_22790 - LIST_BOT_PAD + 4, 70, 14).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Close"), btn -> method_25419())
                .method_46434(cx - 30, this.field_22790 - 20, 60, 14).method_46431());
    }

    /**
     * Rows are laid out in getDragOrder order, so the buttons follow the drag preview. A row gets
     * buttons only if its top lies in [LIST_TOP, listBottom()), so a row scrolled partly above the
     * top is dropped whole. y still advances for skipped rows, which keeps every row at its normal
     * position.
     */
    private void initKeybinds(int cx) {
        int lb    = listBottom();
        int total = ChatConfig.keybinds.size();
        int[] order = getDragOrder();
        int xHandle = cx + KB_START;
        int xLabel  = xHandle + KB_HANDLE_W + 2;
        int xKey    = xLabel + KB_LABEL_W + 4;
        int xDel    = xKey + KB_KEY_W + 4;

        int y = LIST_TOP - scrollOffset;
        for (int slot = 0; slot < total; slot++) {
            int origIdx = order[slot];
            ChatConfig.ChatKeybind kb = ChatConfig.keybinds.get(origIdx);
            final boolean isBeingDragged = dragging && origIdx == dragIndex;
            final boolean isListening = listeningId != null && listeningId.equals(kb.id);

            // While a key is being captured, only the row being edited is shown
            boolean skip = listeningId != null && !isListening;
            if (!skip) {
                if (y >= LIST_TOP && y < lb) {
                    // Empty handler: method_25402 takes a left click on a visible grip to start a
                    // drag and returns before super, so the press never reaches this button.
                    method_37063(class_4185.method_46430(
                            class_2561.method_43470("§7-"),
                            btn -> {}
                    ).method_46434(xHandle, y, KB_HANDLE_W, 16).method_46431());

                    String linkTag   = (kb.linkedId != null) ? " §8[+]" : "";
                    String labelStr  = isBeingDragged
                            ? "§l" + truncate(kb.label, 14) + linkTag + " §8| §l" + truncate(kb.message, 20)
                            : "§f" + truncate(kb.label, 14) + linkTag + " §8| §7" + truncate(kb.message, 20);

                    method_37063(class_4185.method_46430(class_2561.method_43470(labelStr), btn -> {
                        // Does nothing while a drag is in progress.
                        if (!dragging) field_22787.method_1507(new EditKeybindScreen(this, kb));
                    }).method_46434(xLabel, y, KB_LABEL_W, 16).method_46431());

                    // Shows a capture marker while listening, NONE for keyCode -1, and otherwise
                    // the name from glfwKeyName.
                    String keyLabel = isListening ? "§c[...]"
                            : kb.keyCode == -1 ? "§8NONE"
                            : "§a" + glfwKeyName(kb.keyCode);
                    method_37063(class_4185.method_46430(class_2561.method_43470(keyLabel), btn -> {
                        listeningId = kb.id; method_41843();
                    }).method_46434(xKey, y, KB_KEY_W, 16).method_46431());

                    method_37063(class_4185.method_46430(class_2561.method_43470("§c§lX"), btn -> {
                        // The offset is clamped because the list is now one row shorter.
                        ChatConfig.removeKeybind(kb.id);
                        scrollOffset = Math.min(scrollOffset, maxScroll());
                        method_41843();
                    }).method_46434(xDel, y, KB_DEL_W, 16).method_46431());
                }
            }
            y += ROW_H;
        }

        if (listeningId == null) {
            // The add button goes in the row after the last keybind, which is the extra row
            // maxScroll counts. It is hidden while capturing, and shown only if its top is in the
            // band and its top plus 4 px still lies above listBottom().
            int addY = LIST_TOP + total * ROW_H - scrollOffset;
            if (addY >= LIST_TOP && addY + 4 < lb) {
                method_37063(class_4185.method_46430(class_2561.method_43470("§f+ Add Keybind"),
                        btn -> field_22787.method_1507(new EditKeybindScreen(this, null))
                ).method_46434(cx - 55, addY, 110, 16).method_46431());
            }
        }
    }

    private void initHistory(int cx) {
        int y     = LIST_TOP - scrollOffset;
        int lb    = listBottom();
        int startX = cx - HI_TOTAL / 2;
        int sendX = startX + HI_MSG_W + 4;
        int delX  = sendX + HI_SEND_W + 4;
        for (ChatConfig.HistoryEntry entry : ChatConfig.history) {
            final String msg = entry.message;
            // History is shown in stored order, newest first, with the same visibility rule as the
            // keybind rows.
            if (y >= LIST_TOP && y < lb) {
                method_37063(class_4185.method_46430(class_2561.method_43470("§f" + truncate(entry.message, 34)), btn -> {
                    // Records the message again at the top of history, which addHistory skips if
                    // it is already the newest. It then closes this screen and opens a class_408
                    // built with the message through field_22787.execute.
                    ChatConfig.addHistory(msg); this.method_25419();
                    field_22787.execute(() -> field_22787.method_1507(new class_408(msg)));
                }).method_46434(startX, y, HI_MSG_W, 16).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470("§a§l>"), btn -> {
                    // Closes the screen, then sends the message through
                    // JustAChatModClient.sendMessage inside field_22787.execute.
                    this.method_25419(); field_22787.execute(() -> JustAChatModClient.sendMessage(field_22787, msg));
                }).method_46434(sendX, y, HI_SEND_W, 16).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470("§c§lX"), btn -> {
                    // Removes this exact entry object and saves directly, then clamps the offset
                    // to the shorter list.
                    ChatConfig.history.remove(entry); ChatConfig.save();
                    scrollOffset = Math.min(scrollOffset, maxScroll()); method_41843();
                }).method_46434(delX, y, HI_DEL_W, 16).method_46431());
            }
            y += ROW_H;
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // A left click inside the credit text's box tries to open a URI. Any failure is ignored,
        // and the click is consumed either way.
        if (button == 0 && isCreditHover((int) mx, (int) my)) {
            try { class_156.method_668().method_673(new URI("https://exampledev.example")); } catch (Exception ignored) {}
            return true;
        }
        // A row starts a drag if the click is in the 14 px grip column, within that row's full 24
        // px height, and the row's top is in the visible band. While capturing, only the captured
        // row qualifies.
        if (currentTab == Tab.KEYBINDS && button == 0) {
            int cx      = this.field_22789 / 2;
            int handleX = cx + KB_START;
            int lb      = listBottom();
            int y       = LIST_TOP - scrollOffset;
            for (int i = 0; i < ChatConfig.keybinds.size(); i++) {
                if (my >= y && my < y + ROW_H && mx >= handleX && mx < handleX + KB_HANDLE_W && y >= LIST_TOP && y < lb
                        && (listeningId == null || listeningId.equals(ChatConfig.keybinds.get(i).id))) {
                    dragIndex = i; dragStartY = (int) my; dragCurrentY = (int) my;
                    dragging  = true; method_41843(); return true;
                }
                y += ROW_H;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // Only the current y is stored; dragTargetIndex derives the slot from it on each use.
        if (dragging && button == 0) { dragCurrentY = (int) my; method_41843(); return true; }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (dragging && button == 0) {
            int target = dragTargetIndex();
            // Commits the drag by moving the item one adjacent swap at a time, which shifts the
            // rows in between by one and matches the preview. Example: moving 1 to 3 swaps (1,2),
            // then (2,3), giving [0,2,3,1]. Each swap saves the file.
            if (target != dragIndex) { int cur = dragIndex; while (cur < target) ChatConfig.swapKeybinds(cur, ++cur); while (cur > target) ChatConfig.swapKeybinds(cur, --cur); }
            dragging = false; dragIndex = -1; method_41843(); return true;
        }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontalAmount, double verticalAmount) {
        // One wheel step of 1.0 moves one row: the offset drops by 24, clamped to [0,
        // maxScroll()].
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int)(verticalAmount * ROW_H)));
        method_41843(); return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While capturing, every key is consumed here, so Escape stores -1 (no key) instead of
        // reaching super.
        if (listeningId != null) {
            setKeyForListening(keyCode == GLFW.GLFW_KEY_ESCAPE ? -1 : keyCode);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void setKeyForListening(int keyCode) {
        // If the keybind was removed in the meantime, nothing is stored, but capture still ends.
        ChatConfig.ChatKeybind kb = ChatConfig.findById(listeningId);
        if (kb != null) { kb.keyCode = keyCode; ChatConfig.save(); }
        listeningId = null; method_41843();
    }

    private boolean isCreditHover(int mx, int my) {
        // Matches the credit text drawn at x 4 and 10 px above the bottom, spanning its measured
        // width and 8 px of height.
        int textW = this.field_22793.method_1727("Made by ExampleDev");
        return mx >= 4 && mx <= 4 + textW && my >= this.field_22790 - 10 && my <= this.field_22790 - 2;
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_57735(ctx);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Draws the background, header, column headings, scrollbar and grip lines first, then the
        // widgets through super. The capture overlay and the credit come last so they sit on top.
        method_25420(ctx, mx, my, delta);

        int cx = this.field_22789 / 2;
        int lb = listBottom();

        ctx.method_27534(this.field_22793, class_2561.method_43470("§7★ §fJust A Chat Mod"), cx, 10, COL_WHITE);
        ctx.method_25294(cx - 120, 22, cx + 120, 23, 0x55FFFFFF);

        if (currentTab == Tab.KEYBINDS) {
            int xHandle = cx + KB_START;
            int xLabel  = xHandle + KB_HANDLE_W + 2;
            int xKey    = xLabel + KB_LABEL_W + 4;
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7Label / Message"), xLabel, 56, COL_GRAY);
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7Key"), xKey, 56, COL_GRAY);
            ctx.method_25294(cx + KB_START - 2, 67, cx + KB_START + KB_TOTAL + 2, 68, 0x44FFFFFF);
        } else {
            ctx.method_27534(this.field_22793, class_2561.method_43470("§7Message"), cx, 56, COL_GRAY);
            ctx.method_25294(cx - HI_TOTAL / 2 - 2, 67, cx + HI_TOTAL / 2 + 2, 68, 0x44FFFFFF);
        }

        int max = maxScroll();
        // The scrollbar is hidden while capturing, since only one row is shown then.
        if (max > 0 && listeningId == null) {
            int barX     = scrollBarX();
            int trackH   = lb - LIST_TOP;
            // Thumb height follows the visible fraction, with a minimum of 20 px. Its position is
            // scaled by offset over max, in long arithmetic. Example: trackH 190 and max 74 give
            // thumbH 36100 / 264 = 136 and thumbY = 72 + offset * 54 / 74.
            int thumbH   = Math.max(20, trackH * trackH / (trackH + max));
            int thumbY   = LIST_TOP + (int)((long) scrollOffset * (trackH - thumbH) / max);
            ctx.method_25294(barX, LIST_TOP, barX + SCROLL_W, lb,             0x55FFFFFF);
            ctx.method_25294(barX, thumbY,   barX + SCROLL_W, thumbY + thumbH, 0xFFFFFFFF);
        }

        if (currentTab == Tab.KEYBINDS) {
            int[] order = getDragOrder();
            int xHandle = cx + KB_START;
            int y = LIST_TOP - scrollOffset;
            for (int slot = 0; slot < ChatConfig.keybinds.size(); slot++) {
                int origIdx = order[slot];
                // Same filter as initKeybinds: only the captured row's grip is drawn, and y still
                // advances.
                if (listeningId != null && !listeningId.equals(ChatConfig.keybinds.get(origIdx).id)) { y += ROW_H; continue; }
                if (y >= LIST_TOP && y < lb) {
                    // Grip lines become fully opaque when the 14x16 grip is hovered or its row is
                    // being dragged.
                    boolean hover      = mx >= xHandle && mx < xHandle + KB_HANDLE_W && my >= y && my < y + 16;
                    boolean isDragged  = dragging && origIdx == dragIndex;
                    int lineCol        = isDragged || hover ? 0xFFFFFFFF : 0xBBFFFFFF;
                    int hy = y + 1;
                    ctx.method_25294(xHandle+2, hy+3,  xHandle+12, hy+5,  lineCol);
                    ctx.method_25294(xHandle+2, hy+7,  xHandle+12, hy+9,  lineCol);
                    ctx.method_25294(xHandle+2, hy+11, xHandle+12, hy+13, lineCol);
                }
                y += ROW_H;
            }
        }

        super.method_25394(ctx, mx, my, delta);

        // The box is centered on the screen and drawn after super, so it covers the buttons
        // beneath it.
        if (listeningId != null) {
            int textW = this.field_22793.method_1727("Press a key...  (ESC = remove)");
            int boxX  = cx - textW / 2 - 6;
            int boxY  = this.field_22790 / 2 - 10;
            ctx.method_25294(boxX, boxY, boxX + textW + 12, boxY + 18, 0xCC000000);
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("§fPress a key...  §7(ESC = remove)"), cx, this.field_22790 / 2 - 6, COL_WHITE);
        }

        boolean hover = isCreditHover(mx, my);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(hover ? "§f§nMade by ExampleDev" : "§fMade by ExampleDev"),
                4, this.field_22790 - 10, COL_WHITE);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Keeps at most max characters, counting the ellipsis. A 21-character string with max 14
     * becomes 13 characters plus the ellipsis; null gives an empty string.
     */
    private static String truncate(String s, int max) {
        if (s == null) return "";
        return s.length() > max ? s.substring(0, max - 1) + "…" : s;
    }

    private static String glfwKeyName(int keyCode) {
        // GLFW names only printable keys, and those names are upper-cased here. Other keys fall
        // back to the table below, then to KEY_ plus the code.
        String name = GLFW.glfwGetKeyName(keyCode, 0);
        if (name != null) return name.toUpperCase();
        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE      -> "SPACE";
            case GLFW.GLFW_KEY_ENTER      -> "ENTER";
            case GLFW.GLFW_KEY_TAB        -> "TAB";
            case GLFW.GLFW_KEY_F1         -> "F1";
            case GLFW.GLFW_KEY_F2         -> "F2";
            case GLFW.GLFW_KEY_F3         -> "F3";
            case GLFW.GLFW_KEY_F4         -> "F4";
            case GLFW.GLFW_KEY_F5         -> "F5";
            case GLFW.GLFW_KEY_F6         -> "F6";
            case GLFW.GLFW_KEY_F7         -> "F7";
            case GLFW.GLFW_KEY_F8         -> "F8";
            case GLFW.GLFW_KEY_F9         -> "F9";
            case GLFW.GLFW_KEY_F10        -> "F10";
            case GLFW.GLFW_KEY_F11        -> "F11";
            case GLFW.GLFW_KEY_F12        -> "F12";
            case GLFW.GLFW_KEY_LEFT_SHIFT   -> "LSHIFT";
            case GLFW.GLFW_KEY_RIGHT_SHIFT  -> "RSHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCTRL";
            case GLFW.GLFW_KEY_RIGHT_CONTROL-> "RCTRL";
            case GLFW.GLFW_KEY_LEFT_ALT     -> "LALT";
            case GLFW.GLFW_KEY_RIGHT_ALT    -> "RALT";
            default -> "KEY_" + keyCode;
        };
    }
}
