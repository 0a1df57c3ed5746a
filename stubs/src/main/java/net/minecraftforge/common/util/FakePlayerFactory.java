// Stand-in for Forge's FakePlayerFactory: one cached fake player per level and profile.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {
    }

    private static final Map<Key, FakePlayer> PLAYERS = new HashMap<>();

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(new Key(level, profile), key -> new FakePlayer(level, profile));
    }
}
