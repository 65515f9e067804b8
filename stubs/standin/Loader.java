// Stand-in for the Fabric loader (the real one cannot be had here). It reads fabric.mod.json from the
// classpath, reads the mixins files it names, and calls the client entrypoints. Instead of weaving the mixins
// into the game's classes, each stand-in game method calls run(), which runs the @Inject handlers aimed at it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Loader {
    private record Handler(Object mixin, Method method, boolean cancellable) {
    }

    /** Handlers by "target class.method@HEAD" or "@TAIL". */
    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    private Loader() {
    }

    public static void start() throws ReflectiveOperationException, IOException {
        HANDLERS.clear();
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = readJson(config.getAsString());
            // Only the client list is read; Mixin also applies the config's mixins list on a
            // client.
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                addMixin(mixins.get("package").getAsString() + "." + name.getAsString());
            }
        }
        // Only client entrypoints run; Fabric also runs main ones on a client.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (InputStream in = Loader.class.getResourceAsStream("/" + resource)) {
            if (in == null) {
                throw new IOException("missing resource " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** @Mixin is kept in the class file only, so its target is read with ASM. */
    private static void addMixin(String className) throws ReflectiveOperationException, IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = Loader.class.getResourceAsStream("/" + className.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IOException("missing mixin class " + className);
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class)) && annotation.values != null) {
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    if ("value".equals(annotation.values.get(i))) {
                        ((List<?>) annotation.values.get(i + 1)).forEach(t -> targets.add(((Type) t).getClassName()));
                    }
                }
            }
        }
        Class<?> type = Class.forName(className);
        Object mixin = type.getDeclaredConstructor().newInstance();
        for (Method method : type.getDeclaredMethods()) {
            // Only @Inject is handled; other injector kinds in a mixin are ignored here, where
            // Mixin would apply them.
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            method.setAccessible(true);
            for (String target : targets) {
                for (String name : inject.method()) {
                    for (At at : inject.at()) {
                        // The descriptor after ( is dropped, so overloads of a name share
                        // handlers; Mixin tells them apart.
                        String key = target + "." + name.split("\\(")[0] + "@" + at.value();
                        HANDLERS.computeIfAbsent(key, k -> new ArrayList<>())
                                .add(new Handler(mixin, method, inject.cancellable()));
                    }
                }
            }
        }
    }

    /** A game method with its hooks: HEAD handlers, then the body unless one cancelled, then TAIL handlers. */
    public static void run(Class<?> target, String method, Runnable body, Object... args) {
        if (inject(target, method, "HEAD", args)) {
            return;
        }
        body.run();
        inject(target, method, "TAIL", args);
    }

    private static boolean inject(Class<?> target, String method, String at, Object... args) {
        boolean cancelled = false;
        for (Handler handler : HANDLERS.getOrDefault(target.getName() + "." + method + "@" + at, List.of())) {
            CallbackInfo ci = new CallbackInfo(method, handler.cancellable());
            Object[] withCi = Arrays.copyOf(args, args.length + 1);
            withCi[args.length] = ci;
            try {
                handler.method().invoke(handler.mixin(), handler.method().getParameterCount() == 1 ? new Object[] {ci} : withCi);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Later handlers still run after one cancels; in Mixin the method returns right after
            // the cancelling handler.
            cancelled |= ci.isCancelled();
        }
        return cancelled;
    }
}
