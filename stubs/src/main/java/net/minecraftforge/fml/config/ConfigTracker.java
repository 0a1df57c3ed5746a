// Stand-in for Forge's ConfigTracker: the registered mod configs, loaded per type from a folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void track(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                config.getSpec().load(folder.resolve(config.getFileName()));
            }
        }
    }
}
