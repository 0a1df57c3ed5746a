// Stand-in for Forge's Mixin bootstrap (ModLauncher + MixinServiceModLauncher): a Java agent that boots the real Mixin engine and transforms app classes as they load.
package standin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] SKIPPED = {"org/spongepowered/", "org/objectweb/", "com/google/", "net/jodah/", "standin/Mixin"};
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>();
        ClassLoader app = ClassLoader.getSystemClassLoader();
        Enumeration<URL> manifests = app.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names == null) {
                    continue;
                }
                for (String name : names.split(",")) {
                    if (!name.isBlank()) {
                        configs.add(name.trim());
                    }
                }
            }
        }
        configs.forEach(Mixins::addConfiguration);
        // gotoPhase is package-private; the real launchers (Fabric's Knot too) reach it the same way.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinServiceStandin.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes defined by the system class loader are offered to Mixin here,
                // whereas under Forge ModLauncher's service runs Mixin on the classes of its own
                // transforming class loader.
                if (loader != app || name == null || BUSY.get()) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                BUSY.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    System.err.println("Mixin failed on " + name);
                    t.printStackTrace();
                    return null;
                } finally {
                    BUSY.set(false);
                }
            }
        });
    }
}
