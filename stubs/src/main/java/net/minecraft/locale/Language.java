// Stand-in for Minecraft 1.20.1's Language: English translations merged from every assets/*/lang/en_us.json
// on the classpath; unknown keys fall back to the key.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                load(roots.nextElement());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    private void load(URL assets) throws IOException, URISyntaxException {
        if (assets.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
            for (JarEntry entry : jar.stream().toList()) {
                if (LANG_FILE.matcher(entry.getName()).matches()) {
                    try (InputStream input = jar.getInputStream(entry)) {
                        read(input);
                    }
                }
            }
        } else {
            Path root = Path.of(assets.toURI());
            try (Stream<Path> files = Files.list(root)) {
                for (Path file : files.map(dir -> dir.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                    try (InputStream input = Files.newInputStream(file)) {
                        read(input);
                    }
                }
            }
        }
    }

    private void read(InputStream input) {
        try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Minecraft rewrites numeric format specifiers such as %d or %.1f in each value to
                // %s when loading; this stub stores the strings as written, so they reach
                // formatting unchanged.
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
