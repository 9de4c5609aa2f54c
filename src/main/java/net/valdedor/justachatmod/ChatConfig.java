/*
 * Holds the keybind and history lists as shared static state and stores both as one pretty-printed
 * JSON object in justachatmod.json in the Fabric config directory. Each mutating helper changes a
 * list and then calls save, which rewrites the whole file. load replaces both lists from that
 * file, or, when the file is absent, adds one example keybind and writes it.
 */
package net.valdedor.justachatmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class ChatConfig {

    /**
     * Public and mutable; the screen edits them directly, and load replaces them with new list
     * objects.
     */
    public static List<ChatKeybind>  keybinds = new ArrayList<>();
    public static List<HistoryEntry> history  = new ArrayList<>();

    public static final int MAX_HISTORY = 100;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("justachatmod.json");
    private static final DateTimeFormatter FMT =
            DateTimeFormatter.ofPattern("HH:mm:ss  dd.MM.yyyy");

    /**
     * Keybinds are matched by id in findById, removeKeybind and linkedId references. A keyCode of
     * -1 means no key, as the screen shows and sets it.
     */
    public static class ChatKeybind {
        public String id;
        public String label;
        public String message;
        public int    keyCode;
        public int    delayMs;
        public String linkedId;

        public ChatKeybind(String id, String label, String message, int keyCode, int delayMs) {
            this.id        = id;
            this.label     = label;
            this.message   = message;
            this.keyCode   = keyCode;
            this.delayMs   = delayMs;
            this.linkedId  = null;
        }
    }

    public static class HistoryEntry {
        public String message;
        public String timestamp;

        public HistoryEntry(String message) {
            this.message   = message;
            // The time is formatted to text once, at creation, and saved as that text.
            this.timestamp = LocalDateTime.now().format(FMT);
        }
    }

    /**
     * The shape of the JSON file: one object holding the keybinds and history arrays.
     */
    private static class Data {
        List<ChatKeybind>  keybinds = new ArrayList<>();
        List<HistoryEntry> history  = new ArrayList<>();
    }

    public static void addHistory(String message) {
        // Only a repeat of the newest entry is skipped; older duplicates stay. New entries go
        // first, and the oldest is dropped once the size passes 100.
        if (!history.isEmpty() && history.get(0).message.equals(message)) return;
        history.add(0, new HistoryEntry(message));
        if (history.size() > MAX_HISTORY) history.remove(history.size() - 1);
        save();
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    public static void addKeybind(ChatKeybind kb) {
        keybinds.add(kb);
        save();
    }

    public static void removeKeybind(String id) {
        // linkedId von allen anderen Keybinds entfernen die auf diesen zeigen
        for (ChatKeybind kb : keybinds) {
            if (id.equals(kb.linkedId)) kb.linkedId = null;
        }
        keybinds.removeIf(k -> k.id.equals(id));
        save();
    }

    public static ChatKeybind findById(String id) {
        if (id == null) return null;
        for (ChatKeybind kb : keybinds) {
            if (kb.id.equals(id)) return kb;
        }
        return null;
    }

    public static void swapKeybinds(int indexA, int indexB) {
        // Out-of-range indices are ignored, and then nothing is saved.
        if (indexA < 0 || indexB < 0
                || indexA >= keybinds.size()
                || indexB >= keybinds.size()) return;
        ChatKeybind tmp = keybinds.get(indexA);
        keybinds.set(indexA, keybinds.get(indexB));
        keybinds.set(indexB, tmp);
        save();
    }

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                // A file that parses to null, or that lacks a list, yields empty lists. On a read
                // or parse error the trace is printed and the current lists are kept.
                Data d   = GSON.fromJson(Files.readString(CONFIG_PATH), Data.class);
                if (d == null) d = new Data();
                keybinds = d.keybinds != null ? d.keybinds : new ArrayList<>();
                history  = d.history  != null ? d.history  : new ArrayList<>();
            } else {
                addDefaultKeybind();
                save();
            }
        } catch (IOException | JsonParseException e) { e.printStackTrace(); }
    }

    public static void save() {
        try {
            Data d   = new Data();
            // Serializes the live lists, so each call writes the full current state. Write errors
            // are only printed.
            d.keybinds = keybinds;
            d.history  = history;
            Files.writeString(CONFIG_PATH, GSON.toJson(d));
        } catch (IOException e) { e.printStackTrace(); }
    }

    private static void addDefaultKeybind() {
        keybinds.add(new ChatKeybind(
                UUID.randomUUID().toString(),
                "Example",
                "Hey this is an example text for the JACM!",
                -1, 0));
    }
}
