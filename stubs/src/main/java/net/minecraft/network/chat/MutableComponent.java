// Stand-in for Minecraft 1.20.1's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher matcher = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            out.append(pattern, end, matcher.start());
            end = matcher.end();
            if (matcher.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            }
        }
        return out.append(pattern.substring(end)).toString();
    }

    @Override
    public String toString() {
        // This stub returns the flattened visible text, unlike Minecraft, whose toString gives a
        // debug form listing contents, style and siblings.
        return getString();
    }
}
