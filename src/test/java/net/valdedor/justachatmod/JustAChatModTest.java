/*
 * Drives the mod end to end through one shared client whose window, key bindings and tick handlers
 * live for the whole run, after the loader has read the mod's metadata and run its entrypoints
 * against a temporary game folder. Each test starts with no screen open, empty keybind and history
 * lists, and no sent messages. The helpers act only on what a user sees: they read the rendered
 * frame, where each drawn text is a line of "x y text", find a text by its prefix, and press,
 * type, key or drag at that spot through the screen's input methods. The tests then check the
 * mod's config lists, the config file and the messages the player sent.
 */
package net.valdedor.justachatmod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod loaded by the loader stand-in from fabric.mod.json, in the stand-in game, driven as the game drives it. */
class JustAChatModTest {
	/**
	 * One client for all tests, because its constructor initialises GLFW and opens a window.
	 */
	static class_310 client;
	static Path config;
	static String firstConfig;

	@BeforeAll
	static void start() throws Exception {
		// A fresh folder per run, so the first load finds no config and writes its default.
		Path gameDir = Files.createTempDirectory("justachatmod");
		client = new class_310();
		FabricLoaderImpl.INSTANCE.load(gameDir);
		// sent() reads the player's field_3944, so the player must be set before any test runs.
		client.field_1724 = new class_746();
		config = gameDir.resolve("config/justachatmod.json");
		// Read at once, before any test saves over it, so the default written at start can still
		// be checked.
		firstConfig = Files.readString(config);
	}

	@BeforeEach
	void reset() {
		// Drops any screen a previous test left open; the keybind and history lists below are
		// static and shared, so clearing them keeps tests independent of their order.
		client.method_1507(null);
		ChatConfig.keybinds.clear();
		ChatConfig.history.clear();
		sent().clear();
	}

	static List<String> sent() {
		return client.field_1724.field_3944.sent;
	}

	static ChatConfig.ChatKeybind keybind(String label, String message, int delayMs) {
		// The id is the label plus "-id", so a test can link to it by name, e.g. "Hi-id"; a key
		// code of -1 means unbound, which the menu draws as "NONE".
		ChatConfig.ChatKeybind kb = new ChatConfig.ChatKeybind(label + "-id", label, message, -1, delayMs);
		ChatConfig.addKeybind(kb);
		return kb;
	}

	static void openMenu() {
		// Counts a press of C on the menu binding; the tick then runs the end-of-tick listeners,
		// which are expected to take the press and open the menu.
		class_304.onKeyPressed(GLFW.GLFW_KEY_C);
		client.tick();
	}

	static String frame() {
		return String.join("\n", client.render());
	}

	/** The top left corner of the first text drawn that starts with {@code text}, in the row of {@code row} if given. */
	static int[] at(String text, String row) {
		// With a row, first finds that row's y, then the first text drawn at that same y: at("X",
		// "Home") finds the delete button on Home's line.
		int rowY = row == null ? -1 : at(row, null)[1];
		for (String line : client.render()) {
			// The limit of 3 keeps spaces inside the text: "12 40 Label / Message" splits into
			// "12", "40" and "Label / Message".
			String[] part = line.split(" ", 3);
			int x = Integer.parseInt(part[0]), y = Integer.parseInt(part[1]);
			// A prefix match in draw order, so "Home" would also match an earlier "Home2".
			if (part[2].startsWith(text) && (rowY < 0 || y == rowY)) return new int[] {x, y};
		}
		throw new AssertionError("'" + text + "' is not drawn in:\n" + frame());
	}

	static void click(String text, String row) {
		int[] p = at(text, row);
		// One pixel inside the text's corner lands inside the widget that drew it; the release is
		// skipped when the press closed the screen, as Close does.
		client.field_1755.method_25402(p[0] + 1, p[1] + 1, 0);
		if (client.field_1755 != null) client.field_1755.method_25406(p[0] + 1, p[1] + 1, 0);
	}

	static void click(String text) {
		click(text, null);
	}

	static void type(String text) {
		for (char c : text.toCharArray()) client.field_1755.method_25400(c, 0);
	}

	static void key(int keyCode) {
		client.field_1755.method_25404(keyCode, 0, 0);
	}

	static void drag(String row, int rows) {
		// The handle is the first text starting with "-" on the row; 24 pixels per row, so rows =
		// -2 drags 48 pixels up.
		int[] p = at("-", row);
		client.field_1755.method_25402(p[0] + 1, p[1] + 1, 0);
		client.field_1755.method_25403(p[0] + 1, p[1] + 1 + rows * 24, 0, 0, rows * 24);
		client.field_1755.method_25406(p[0] + 1, p[1] + 1 + rows * 24, 0);
	}

	static List<String> labels() {
		List<String> labels = new ArrayList<>();
		for (ChatConfig.ChatKeybind kb : ChatConfig.keybinds) labels.add(kb.label);
		return labels;
	}

	// ── What a user does ──────────────────────────────────────────────────────────

	@Test
	void startRegistersTheMenuKeyAndTheTickHandler() {
		assertEquals("key.justachatmod.menu", JustAChatModClient.openMenuKey.method_1431());
		assertEquals("key.categories.justachatmod", JustAChatModClient.openMenuKey.method_1423());
		openMenu();
		assertInstanceOf(ChatAddonScreen.class, client.field_1755);
	}

	@Test
	void settingsFileIsWrittenAtOnceAndReadBackAfterARestart() throws Exception {
		// The file written at start holds one default keybind labelled Example.
		assertTrue(firstConfig.contains("\"label\": \"Example\""), firstConfig);
		ChatConfig.ChatKeybind home = keybind("Home", "/home", 100);
		ChatConfig.ChatKeybind hi = keybind("Hi", "hi", 0);
		hi.linkedId = home.id;
		hi.keyCode = GLFW.GLFW_KEY_K;
		// Sending chat must save the file at once, not only on close.
		client.field_1724.field_3944.method_45729("hello");
		assertTrue(Files.readString(config).contains("\"message\": \"hello\""));

		// Serialising both lists before and after the reload checks every stored field, including
		// linkedId and keyCode.
		String before = new Gson().toJson(List.of(ChatConfig.keybinds, ChatConfig.history));
		ChatConfig.keybinds = new ArrayList<>();
		ChatConfig.history = new ArrayList<>();
		ChatConfig.load();
		assertEquals(before, new Gson().toJson(List.of(ChatConfig.keybinds, ChatConfig.history)));

		// An empty file loads as no keybinds; the truncated JSON below must load without throwing.
		Files.writeString(config, "");
		ChatConfig.load();
		assertTrue(ChatConfig.keybinds.isEmpty());
		Files.writeString(config, "{\"keybinds\": [");
		ChatConfig.load();

		// With no file, load restores the Example default and writes it back.
		Files.delete(config);
		ChatConfig.keybinds.clear();
		ChatConfig.load();
		assertEquals(List.of("Example"), labels());
		assertTrue(Files.readString(config).contains("\"label\": \"Example\""));
	}

	@Test
	void menuOpensOnTheKeybindsTabAndCloses() {
		openMenu();
		assertTrue(frame().contains("Just A Chat Mod") && frame().contains("Label / Message"), frame());
		click("Close");
		assertNull(client.field_1755);
		openMenu();
		key(GLFW.GLFW_KEY_ESCAPE);
		assertNull(client.field_1755);
	}

	@Test
	void addKeybindSavesOrCancels() {
		openMenu();
		click("+ Add Keybind");
		assertTrue(frame().contains("Add Keybind"), frame());
		type("Home");
		click("Message or /command");
		type("/home");
		click("Delay in ms");
		type("250");
		click("Save");
		assertInstanceOf(ChatAddonScreen.class, client.field_1755);
		ChatConfig.ChatKeybind kb = ChatConfig.keybinds.get(0);
		// delayMs is boxed to Integer here, so 250 compares equal.
		assertEquals(List.of("Home", "/home", 250), List.of(kb.label, kb.message, kb.delayMs));

		click("+ Add Keybind");
		type("Other");
		click("Cancel");
		assertInstanceOf(ChatAddonScreen.class, client.field_1755);
		assertEquals(1, ChatConfig.keybinds.size());
	}

	@Test
	void editKeybindKeepsTypedTextAcrossRebuildsAndItsId() {
		ChatConfig.ChatKeybind kb = keybind("Home", "/home", 0);
		keybind("Spawn", "/spawn", 0);
		openMenu();
		click("Home");
		assertTrue(frame().contains("Edit Keybind") && frame().contains("/home"), frame());
		// The label field has the focus when the editor opens, so "2" is appended to give "Home2";
		// picking Spawn as the link must not lose it.
		type("2");
		click("Spawn");
		assertTrue(frame().contains("Home2"), frame());
		click("Save");
		// Same object, so editing changes the existing keybind rather than adding a copy.
		assertSame(kb, ChatConfig.keybinds.get(0));
		assertEquals(List.of("Home-id", "Home2", "Spawn-id"), List.of(kb.id, kb.label, kb.linkedId));
	}

	@Test
	void linkedRowShowsPlusAndNoLinkClearsIt() {
		ChatConfig.ChatKeybind home = keybind("Home", "/home", 0);
		keybind("Spawn", "/spawn", 0).linkedId = home.id;
		openMenu();
		assertTrue(frame().contains("Spawn [+]"), frame());
		click("Spawn");
		click("No Link");
		click("Save");
		assertNull(ChatConfig.keybinds.get(1).linkedId);
		assertFalse(frame().contains("[+]"), frame());
	}

	@Test
	void keyButtonCapturesTheNextKey() {
		ChatConfig.ChatKeybind kb = keybind("Home", "/home", 0);
		openMenu();
		click("NONE");
		assertTrue(frame().contains("[...]") && frame().contains("Press a key..."), frame());
		key(GLFW.GLFW_KEY_K);
		assertEquals(GLFW.GLFW_KEY_K, kb.keyCode);
		// Matches a drawn text that ends in " K" and is not the last line, not any text containing
		// K.
		assertTrue(frame().contains(" K\n"), frame());
	}

	@Test
	void deleteButtonRemovesTheKeybind() {
		keybind("Home", "/home", 0);
		keybind("Spawn", "/spawn", 0);
		openMenu();
		click("X", "Home");
		assertEquals(List.of("Spawn"), labels());
		assertFalse(frame().contains("Home"), frame());
	}

	@Test
	void draggingTheHandleMovesTheKeybindByTheRowsDraggedUpToTheLastRow() {
		keybind("A", "a", 0);
		keybind("B", "b", 0);
		keybind("C", "c", 0);
		openMenu();
		// A, B, C with A dragged down one gives B, A, C; C dragged up two gives C, B, A; dragging
		// C five rows down stops at the last row, giving B, A, C.
		drag("A |", 1);
		assertEquals(List.of("B", "A", "C"), labels());
		drag("C |", -2);
		assertEquals(List.of("C", "B", "A"), labels());
		drag("C |", 5);
		assertEquals(List.of("B", "A", "C"), labels());
	}

	@Test
	void mouseWheelScrollsALongList() {
		// Labels Rowa to Rowt; 'a' + 19 is 't'.
		for (int i = 0; i < 20; i++) keybind("Row" + (char) ('a' + i), "m", 0);
		openMenu();
		assertFalse(frame().contains("Rowt"));
		// A negative vertical amount scrolls down, bringing the last row in and the first out.
		client.field_1755.method_25401(400, 200, 0, -10);
		assertTrue(frame().contains("Rowt") && !frame().contains("Rowa"), frame());
	}

	@Test
	void keyPressedInGameSendsTheMessageThenTheLinkedOneAfterItsDelay() throws Exception {
		ChatConfig.ChatKeybind spawn = keybind("Spawn", "/spawn", 0);
		keybind("Hi", "hi there", 300);
		spawn.linkedId = "Hi-id";
		spawn.keyCode = GLFW.GLFW_KEY_K;
		// xdotool presses a real k in the window titled Minecraft, so the key travels through the
		// GLFW callbacks; it needs an X display and xdotool, and runs in its own process while the
		// loop below polls events by ticking.
		new ProcessBuilder("xdotool", "search", "--sync", "--name", "Minecraft", "windowfocus", "--sync",
				"keydown", "k", "sleep", "0.2", "keyup", "k").inheritIO().start();
		long start = System.currentTimeMillis(), firstSent = 0;
		while (sent().size() < 2 && System.currentTimeMillis() - start < 10000) {
			client.tick();
			// Timed from the first message, so the check below measures the gap to the linked one.
			if (firstSent == 0 && !sent().isEmpty()) firstSent = System.currentTimeMillis();
			Thread.sleep(20);
		}
		// The test expects /spawn sent as a command and the linked text as chat.
		assertEquals(List.of("[command] /spawn", "[chat] hi there"), sent());
		assertTrue(System.currentTimeMillis() - firstSent >= 300);
	}

	@Test
	void sentChatAndCommandsAreRecordedNewestFirst() {
		client.field_1724.field_3944.method_45729("hello");
		// A command sent without its slash is expected in history with one.
		client.field_1724.field_3944.method_45731("home");
		assertEquals("/home", ChatConfig.history.get(0).message);
		assertEquals("hello", ChatConfig.history.get(1).message);
		assertNotNull(ChatConfig.history.get(0).timestamp);
	}

	@Test
	void historyTabReopensSendsDeletesAndClears() {
		// Newest first, so "second" is the top row.
		ChatConfig.addHistory("first");
		ChatConfig.addHistory("second");
		openMenu();
		click("History");
		click("X", "first");
		assertFalse(frame().contains("first"), frame());
		click(">", "second");
		client.tick();
		assertNull(client.field_1755);
		assertEquals(List.of("[chat] second"), sent());

		openMenu();
		click("History");
		// Clicking an entry's text is expected to open the chat box holding it, not to send it.
		click("second");
		client.tick();
		assertInstanceOf(class_408.class, client.field_1755);
		assertTrue(frame().contains("second"), frame());

		key(GLFW.GLFW_KEY_ESCAPE);
		openMenu();
		click("History");
		click("Clear All");
		assertTrue(ChatConfig.history.isEmpty());
		assertFalse(frame().contains("second"), frame());
	}

	@Test
	void creditOpensTheAuthorsPage() {
		openMenu();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The browser opener here prints "open <uri>", so standard output is captured; the finally
		// block restores it even if the click throws.
		System.setOut(new PrintStream(printed));
		try {
			click("Made by ExampleDev");
		} finally {
			System.setOut(out);
		}
		assertEquals("open https://exampledev.example", printed.toString().trim());
	}

	// ── The rules those rest on ─────────────────────────────────────────────────────

	@Test
	void historySkipsBlanksAndRepeatsAndKeepsAtMostAHundred() {
		client.field_1724.field_3944.method_45729("  ");
		client.field_1724.field_3944.method_45731(" ");
		assertTrue(ChatConfig.history.isEmpty());
		client.field_1724.field_3944.method_45729("same");
		client.field_1724.field_3944.method_45729("same");
		assertEquals(1, ChatConfig.history.size());
		// "same" plus 120 more exceed 100, so only m20 to m119 remain, newest first.
		for (int i = 0; i < 120; i++) ChatConfig.addHistory("m" + i);
		assertEquals(100, ChatConfig.history.size());
		assertEquals("m119", ChatConfig.history.get(0).message);
	}

	@Test
	void deletingClearsLinksToItAndSwapsOutOfRangeChangeNothing() {
		ChatConfig.ChatKeybind home = keybind("Home", "/home", 0);
		ChatConfig.ChatKeybind spawn = keybind("Spawn", "/spawn", 0);
		spawn.linkedId = home.id;
		// Index 2 is past the end of two keybinds and -1 is before it; both swaps must change
		// nothing.
		ChatConfig.swapKeybinds(0, 2);
		ChatConfig.swapKeybinds(-1, 1);
		assertEquals(List.of("Home", "Spawn"), labels());
		ChatConfig.removeKeybind(home.id);
		assertNull(spawn.linkedId);
	}

	@Test
	void editScreenRejectsBadInputAndStoresANegativeDelayAsZero() {
		openMenu();
		click("+ Add Keybind");
		click("Save");
		assertTrue(frame().contains("Label cannot be empty!"), frame());
		// Two spaces before "(" pick the label field's hint rather than the "Label / Message"
		// header.
		click("Label  (");
		type("Home");
		click("Save");
		assertTrue(frame().contains("Message cannot be empty!"), frame());
		click("Message or /command");
		type("/home");
		click("Delay in ms");
		type("soon");
		// Enter submits the form as Save does.
		key(GLFW.GLFW_KEY_ENTER);
		assertTrue(frame().contains("Delay must be a number!"), frame());
		assertTrue(ChatConfig.keybinds.isEmpty());
		// Four backspaces erase "soon".
		for (int i = 0; i < 4; i++) key(GLFW.GLFW_KEY_BACKSPACE);
		type("-5");
		key(GLFW.GLFW_KEY_ENTER);
		assertEquals(0, ChatConfig.keybinds.get(0).delayMs);
	}

	@Test
	void escapeWhileCapturingClearsTheKey() {
		ChatConfig.ChatKeybind kb = keybind("Home", "/home", 0);
		kb.keyCode = GLFW.GLFW_KEY_K;
		openMenu();
		click("K", "Home");
		// Escape while capturing unbinds the key and keeps the menu open instead of closing it.
		key(GLFW.GLFW_KEY_ESCAPE);
		assertEquals(-1, kb.keyCode);
		assertInstanceOf(ChatAddonScreen.class, client.field_1755);
		assertTrue(frame().contains("NONE"), frame());
	}
}
