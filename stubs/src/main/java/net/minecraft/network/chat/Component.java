// Stand-in for Minecraft 1.20.1's Component: chat text (literal or translatable) with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        public static MutableComponent m_130701_(String json) {
            return fromJsonTree(JsonParser.parseString(json));
        }

        /**
         * Only text, translate, with and extra are read in this stub, so colour and format flags
         * are dropped, and a JSON array as input fails at getAsJsonObject. Minecraft's serializer
         * reads the style and also accepts arrays.
         */
        private static MutableComponent fromJsonTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent result;
            if (json.has("translate")) {
                JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = fromJsonTree(with.get(i));
                }
                result = m_237110_(json.get("translate").getAsString(), args);
            } else {
                result = m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            }
            if (json.has("extra")) {
                for (JsonElement sibling : json.getAsJsonArray("extra")) {
                    result.append(fromJsonTree(sibling));
                }
            }
            return result;
        }

        private static JsonElement toJsonTree(Component component) {
            JsonObject json = new JsonObject();
            // Any Component that is not this stub's MutableComponent fails this cast, whereas
            // Minecraft's serializer takes any component.
            MutableComponent mutable = (MutableComponent) component;
            if (mutable.getKey() != null) {
                json.addProperty("translate", mutable.getKey());
                if (mutable.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : mutable.getArgs()) {
                        with.add(arg instanceof Component argument ? toJsonTree(argument) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", mutable.getText());
            }
            Style style = component.getStyle();
            if (style.getColor() != null) {
                json.addProperty("color", style.getColor().serialize());
            }
            if (style.isBold()) {
                json.addProperty("bold", true);
            }
            if (style.isItalic()) {
                json.addProperty("italic", true);
            }
            if (style.isUnderlined()) {
                json.addProperty("underlined", true);
            }
            if (style.isStrikethrough()) {
                json.addProperty("strikethrough", true);
            }
            if (style.isObfuscated()) {
                json.addProperty("obfuscated", true);
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }
    }
}
