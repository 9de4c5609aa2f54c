package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Stand-in for Fabric Loader's own part: reads fabric.mod.json from the classpath, creates and calls its "main",
 *  then its "client" entrypoints, and stands in for Mixin's weaving: each @Inject handler at HEAD of the classes its
 *  mixin config lists is called by {@link #injectHead} at the start of the stand-in method that it names. */
public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
	private static final ClassLoader CLASSES = FabricLoaderImpl.class.getClassLoader();
	private final Map<String, List<Object[]>> injections = new HashMap<>();
	private Path gameDir = Path.of("run");

	@Override
	public Path getConfigDir() {
		try {
			return Files.createDirectories(gameDir.resolve("config"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Loads the mod on the classpath for a game in {@code gameDir}. */
	public void load(Path gameDir) throws Exception {
		this.gameDir = gameDir;
		JsonObject mod = readJson("fabric.mod.json");
		for (JsonElement config : mod.getAsJsonArray("mixins")) weave(readJson(config.getAsString()));
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main.getAsString())).onInitialize();
		for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client.getAsString())).onInitializeClient();
	}

	private static JsonObject readJson(String resource) throws IOException {
		try (InputStream in = CLASSES.getResourceAsStream(resource)) {
			if (in == null) throw new IOException("not on the classpath: " + resource);
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static Object create(String className) throws ReflectiveOperationException {
		return Class.forName(className, true, CLASSES).getDeclaredConstructor().newInstance();
	}

	@SuppressWarnings("unchecked")
	private void weave(JsonObject config) throws Exception {
		String pkg = config.get("package").getAsString();
		for (String side : List.of("mixins", "client")) {
			if (!config.has(side)) continue;
			for (JsonElement name : config.getAsJsonArray(side)) {
				String className = pkg + "." + name.getAsString();
				// @Mixin is kept in the class file only, so its targets are read from there.
				ClassNode node = new ClassNode();
				try (InputStream in = CLASSES.getResourceAsStream(className.replace('.', '/') + ".class")) {
					new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
				}
				List<Type> targets = new ArrayList<>();
				for (AnnotationNode annotation : node.invisibleAnnotations) {
					if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) targets = (List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1);
				}
				Object mixin = create(className);
				for (Method handler : mixin.getClass().getDeclaredMethods()) {
					Inject inject = handler.getAnnotation(Inject.class);
					if (inject == null || !inject.at()[0].value().equals("HEAD")) continue;
					handler.setAccessible(true);
					for (Type target : targets) {
						for (String method : inject.method()) {
							injections.computeIfAbsent(target.getClassName() + "." + method, k -> new ArrayList<>()).add(new Object[] {mixin, handler});
						}
					}
				}
			}
		}
	}

	/** Calls the HEAD handlers woven into {@code method} of {@code target}'s class, with its arguments and a new callback info. */
	public void injectHead(Object target, String method, Object... args) {
		for (Object[] injection : injections.getOrDefault(target.getClass().getName() + "." + method, List.of())) {
			Method handler = (Method) injection[1];
			Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
			handlerArgs[args.length] = handler.getParameterTypes()[args.length] == CallbackInfoReturnable.class
					? new CallbackInfoReturnable<>(method, false) : new CallbackInfo(method, false);
			try {
				handler.invoke(injection[0], handlerArgs);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("injection into " + method + " failed", e);
			}
		}
	}
}
