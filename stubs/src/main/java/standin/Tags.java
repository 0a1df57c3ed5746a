// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/<registry dir>/<path>.json from every classpath
// root, merges the values (honouring "replace") and follows #tag references.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Tags {
    private static final Set<String> PLURAL = Set.of("block", "item", "entity_type", "fluid", "game_event");
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private Tags() {
    }

    public static boolean contains(ResourceKey<? extends Registry<?>> registry, TagKey<?> tag, ResourceLocation id) {
        return values(registry.m_135782_(), tag.location()).contains(id);
    }

    private static Set<ResourceLocation> values(ResourceLocation registry, ResourceLocation tag) {
        String key = registry + " " + tag;
        Set<ResourceLocation> cached = CACHE.get(key);
        if (cached == null) {
            cached = Collections.unmodifiableSet(resolve(registry, tag, new HashSet<>()));
            CACHE.put(key, cached);
        }
        return cached;
    }

    private static Set<ResourceLocation> resolve(ResourceLocation registry, ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> result = new LinkedHashSet<>();
        if (!visiting.add(tag)) {
            return result;
        }
        String dir = registry.m_135827_().equals("minecraft")
                ? registry.m_135815_() + (PLURAL.contains(registry.m_135815_()) ? "s" : "")
                : registry.m_135827_() + "/" + registry.m_135815_();
        String file = "data/" + tag.m_135827_() + "/tags/" + dir + "/" + tag.m_135815_() + ".json";
        try {
            Enumeration<URL> urls = Tags.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    result.clear();
                }
                for (JsonElement entry : json.getAsJsonArray("values")) {
                    // Object entries keep only their "id". The "required" flag is never read and
                    // no id is checked against the registry, so a missing optional entry is still
                    // added; Minecraft skips it.
                    String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                    if (value.startsWith("#")) {
                        result.addAll(resolve(registry, new ResourceLocation(value.substring(1)), visiting));
                    } else {
                        result.add(new ResourceLocation(value));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read tag " + file, e);
        }
        visiting.remove(tag);
        return result;
    }
}
