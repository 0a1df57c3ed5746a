// Stand-in for Forge's mod loader (FML): finds the mods in every META-INF/mods.toml on the classpath, scans that root
// with ASM for @Mod and @Mod.EventBusSubscriber classes, constructs each mod with its own mod event bus, and posts
// mod-bus events to every mod.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private record Subscriber(String className, String modId, boolean modBus, boolean client) {
    }

    private final List<IEventBus> buses = new ArrayList<>();

    void load() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            for (URL toml : Collections.list(tomls)) {
                List<String> ids = modIds(toml);
                Map<String, String> modClasses = new LinkedHashMap<>();
                List<Subscriber> subscribers = new ArrayList<>();
                for (byte[] bytes : classes(toml)) {
                    scan(bytes, ids.isEmpty() ? "" : ids.get(0), modClasses, subscribers);
                }
                for (String id : ids) {
                    ModList.get().add(id);
                }
                for (String id : ids) {
                    construct(id, modClasses.get(id), subscribers, loader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void post(Event event) {
        for (IEventBus bus : buses) {
            bus.post(event);
        }
    }

    /**
     * Each mod bus gets the event in turn on the calling thread before the queued work runs,
     * whereas FML dispatches parallel lifecycle events to the mods concurrently on worker threads.
     */
    void postParallel(ParallelDispatchEvent event) {
        post(event);
        event.runEnqueuedWork();
    }

    private void construct(String id, String className, List<Subscriber> subscribers, ClassLoader loader) {
        IEventBus bus = new EventBus();
        buses.add(bus);
        ModLoadingContext.get().setActive(new FMLJavaModLoadingContext(id, bus));
        try {
            if (className != null) {
                Class.forName(className, true, loader).getConstructor().newInstance();
            }
            for (Subscriber subscriber : subscribers) {
                if (subscriber.modId.equals(id) && subscriber.client) {
                    (subscriber.modBus ? bus : MinecraftForge.EVENT_BUS).register(Class.forName(subscriber.className, true, loader));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + id, e);
        } finally {
            ModLoadingContext.get().setActive(null);
        }
    }

    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        String table = "";
        try (InputStream in = toml.openStream()) {
            // Reads the file as plain text lines rather than with a TOML parser as FML does: only
            // a line that starts with modId, under a line that is exactly [[mods]], yields an id,
            // and every double quote is dropped from the text after its first '='.
            for (String line : new String(in.readAllBytes()).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) {
                    table = line;
                } else if (table.equals("[[mods]]") && line.startsWith("modId")) {
                    ids.add(line.substring(line.indexOf('=') + 1).trim().replace("\"", ""));
                }
            }
        }
        return ids;
    }

    private static List<byte[]> classes(URL toml) throws IOException {
        List<byte[]> out = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            URL jarUrl = ((JarURLConnection) toml.openConnection()).getJarFileURL();
            try (JarFile jar = new JarFile(path(jarUrl).toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            out.add(in.readAllBytes());
                        }
                    }
                }
            }
            return out;
        }
        try (Stream<Path> files = Files.walk(path(toml).getParent().getParent())) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                out.add(Files.readAllBytes(file));
            }
        }
        return out;
    }

    private static Path path(URL url) throws IOException {
        try {
            return Path.of(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void scan(byte[] bytes, String defaultModId, Map<String, String> modClasses, List<Subscriber> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            modClasses.put((String) value, className);
                        }
                    };
                }
                if (!descriptor.equals(SUBSCRIBER)) {
                    return null;
                }
                String[] modId = {defaultModId};
                boolean[] modBus = {false};
                List<String> dists = new ArrayList<>();
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        modId[0] = (String) value;
                    }

                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        modBus[0] = value.equals("MOD");
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String enumDescriptor, String value) {
                                dists.add(value);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        subscribers.add(new Subscriber(className, modId[0], modBus[0], dists.isEmpty() || dists.contains("CLIENT")));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
