// Stand-in for Forge's ForgeConfigSpec: typed config values kept in a small TOML file, written with defaults
// when missing and read back whenever the file changes (Forge watches its config files).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;
    private long stamp;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Binds the file and reads it; Forge has no such method and loads registered specs itself, so
     * here get() throws until this runs.
     */
    public void load(Path path) {
        file = path;
        read();
    }

    private void refresh() {
        if (file == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        // Each get() rereads the file whenever its modification time changes; Forge instead caches
        // values and reloads on its own file-watch events.
        if (modified() != stamp) {
            read();
        }
    }

    private long modified() {
        try {
            return Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : -1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Parses only unquoted key = value lines under [section] headers, not full TOML; a missing or
     * unparsable value takes its default and the whole file is rewritten.
     */
    private void read() {
        Map<String, String> raw = new HashMap<>();
        try {
            if (Files.exists(file)) {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    line = line.trim();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim() + ".";
                    } else if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                        int eq = line.indexOf('=');
                        raw.put(section + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean complete = true;
        for (ConfigValue<?> value : values) {
            complete &= value.read(raw.get(value.path));
        }
        if (complete) {
            stamp = modified();
        } else {
            save();
        }
    }

    private void save() {
        Map<String, StringBuilder> sections = new LinkedHashMap<>();
        sections.put("", new StringBuilder());
        for (ConfigValue<?> value : values) {
            int dot = value.path.lastIndexOf('.');
            StringBuilder out = sections.computeIfAbsent(dot < 0 ? "" : value.path.substring(0, dot), k -> new StringBuilder());
            for (String line : value.comment) {
                out.append('#').append(line).append('\n');
            }
            out.append(value.path.substring(dot + 1)).append(" = ").append(value.current).append('\n');
        }
        StringBuilder text = new StringBuilder();
        sections.forEach((name, body) -> text.append(name.isEmpty() ? "" : "\n[" + name + "]\n").append(body));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stamp = modified();
    }

    /**
     * Sections come from the dots in each path; this builder lacks Forge's push and pop.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            List<String> lines = new ArrayList<>(comment);
            lines.add("Range: " + min + " ~ " + max);
            return add(new IntValue(path, defaultValue, lines, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = List.of();
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final List<String> comment;
        private final Function<String, T> parser;
        private ForgeConfigSpec spec;
        private T current;

        ConfigValue(String path, T defaultValue, List<String> comment, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.parser = parser;
        }

        private boolean read(String text) {
            T parsed = text == null ? null : parser.apply(text);
            current = parsed == null ? defaultValue : parsed;
            return parsed != null;
        }

        public T get() {
            spec.refresh();
            return current;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment, text -> text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, List<String> comment, int min, int max) {
            super(path, defaultValue, comment, text -> {
                try {
                    int value = Integer.parseInt(text);
                    return value >= min && value <= max ? value : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            });
        }
    }
}
