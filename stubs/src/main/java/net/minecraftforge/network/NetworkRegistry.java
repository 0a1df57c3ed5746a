// Stand-in for Forge's NetworkRegistry: creates the mods' message channels.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        // Both predicates are tested once, against this side's own version; Forge tests them
        // against the remote side's version while connecting.
        SimpleChannel channel = new SimpleChannel(name, clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Optional<SimpleChannel> findTarget(ResourceLocation name) {
        return Optional.ofNullable(CHANNELS.get(name));
    }
}
