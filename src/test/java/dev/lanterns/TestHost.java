package dev.lanterns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;
import standin.Chat;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

/** What the tests share: the booted host (one per test class, as surefire forks per class) and small setups. */
public final class TestHost {
    public static final Host HOST = Host.get();
    private static final PalladiumBinding PROPERTIES = new PalladiumBinding();

    private TestHost() {
    }

    public static ServerPlayer player() {
        return HOST.player;
    }

    public static ServerLevel overworld() {
        return HOST.server.m_129783_();
    }

    /** Puts the pack's green lantern ring in the player's Curios ring slot; the power follows on the next tick. */
    public static void ring(ServerPlayer player) {
        ItemStack ring = new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation("foi1ys_lanterns:green_lantern_ring")));
        CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getStacksHandler("ring").orElseThrow()
                .getStacks().setStackInSlot(0, ring);
        HOST.tick();
    }

    /** The player, wearing the ring, healed, with 1000 willpower, standing at (x, 64, 0.5) facing +z at the pitch. */
    public static ServerPlayer ringBearer(double x, float pitch) {
        ServerPlayer player = player();
        ring(player);
        player.m_6021_(x, 64, 0.5);
        player.m_146922_(0);
        player.m_146926_(pitch);
        player.m_21153_(player.m_21233_());
        willpower(player, 1000);
        return player;
    }

    public static int willpower(Entity entity) {
        return ((Number) PROPERTIES.getProperty(entity, "willpower")).intValue();
    }

    public static void willpower(Entity entity, int value) {
        PROPERTIES.setProperty(entity, "willpower", value);
    }

    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** Fails unless every path is registered under the namespace in the registry. */
    public static void assertRegistered(Registry<?> registry, String namespace, String... paths) {
        for (String path : paths) {
            assertTrue(registry.containsKey(new ResourceLocation(namespace, path)), namespace + ":" + path);
        }
    }

    /** Whether the game's command tree has a root command of that name (added through RegisterCommandsEvent). */
    public static boolean hasCommand(String name) {
        return HOST.server.m_129892_().m_82094_().getRoot().getChild(name) != null;
    }

    /** Everything the player has been told so far, one line each ("[chat] ..." / "[actionbar] ..."). */
    public static List<String> told() {
        return Chat.lines();
    }
}
