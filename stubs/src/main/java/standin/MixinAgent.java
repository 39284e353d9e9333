/** The host's java agent: applies the mixin configs named in each fabric.mod.json with the Mixin library, as the game's loader does, and records what goes wrong. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** What a transform threw (the JVM would swallow it); tests assert that it stays empty. */
    public static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/maven/surefire/");

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The side is fixed to client here, whereas Fabric's loader sets it from the environment
        // it is launched in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Enumeration<URL> urls = MixinAgent.class.getClassLoader().getResources("fabric.mod.json");
        while (urls.hasMoreElements()) {
            JsonObject json;
            try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            if (json.has("mixins")) {
                // Every listed config is added, including object entries whose environment key
                // names only the server. Fabric's loader adds just the configs meant for the side
                // it runs on.
                for (JsonElement config : json.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.isJsonObject()
                            ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinHostService) MixinService.getService()).transformerFactory.createTransformer();
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            MixinHostService.LOADED.add(loaded.getName());
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || SKIPPED.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                String binaryName = name.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(binaryName, binaryName, bytes);
                    MixinHostService.LOADED.add(binaryName);
                    return result;
                } catch (Throwable t) {
                    ERRORS.add(t);
                    return new byte[1];
                }
            }
        });
    }
}
