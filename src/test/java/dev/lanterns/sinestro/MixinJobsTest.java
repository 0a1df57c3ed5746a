/*
 * Checks what the mod adds to other code: the Ad Astra planets screen and its land requests for
 * the story planets, the locate command for Krona's stronghold, and reading saves written under
 * the sinestro namespace. The travel tests climb a ring wearer past the map height and press Land
 * the way the client menu would. They then read the newest actionbar or chat line from told(). The
 * save tests write NBT by hand into a temp folder and boot a second MinecraftServer over it, so
 * the host's content must already be loaded. Each test puts the host player back where the next
 * one expects.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.sinestro.rescue.DeathPlanet;
import dev.lanterns.sinestro.rescue.KronaStronghold;
import dev.lanterns.sinestro.rescue.RescueRecord;
import dev.lanterns.sinestro.rescue.RescueRegistry;
import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryRecord;
import earth.terrarium.adastra.client.screens.PlanetsScreen;
import earth.terrarium.adastra.common.menus.PlanetsMenu;
import earth.terrarium.adastra.common.planets.AdAstraData;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MixinJobsTest {
    /** The map lists the story planets (PublicPrisonPlanetMixin), marks Korugar locked (KorugarScreenMixin), and the server refuses it. */
    @Test
    void planetsMapKeepsKorugarLocked() {
        ServerPlayer player = player();
        climb(player);
        Minecraft mc = Minecraft.m_91087_();
        PlanetsScreen screen = (PlanetsScreen) mc.f_91080_;
        Map<String, Button> buttons = buttons(screen);
        assertTrue(buttons.keySet().containsAll(List.of("Korugar — Locked", "Spazkaban", "Death Planet")), buttons.keySet().toString());
        // Choosing the locked Korugar entry replaces the screen, so buttons() is read again from
        // the current screen. Its land button is labelled Locked and has f_93623_ false.
        buttons.get("Korugar — Locked").m_5691_();
        Button land = buttons((PlanetsScreen) mc.f_91080_).get("Locked");
        assertFalse(land.f_93623_);
        // The server refuses a direct land request too, so the lock does not rest on the disabled
        // button. The player's menu is still a PlanetsMenu.
        travel(player, Korugar.DIMENSION);
        assertTrue(told().get(told().size() - 1).contains("Korugar is locked."));
        assertTrue(player.f_36096_ instanceof PlanetsMenu);
        player.m_6915_();
    }

    /** Spazkaban and Death Planet stay shut until unlocked; then each landing is replaced by the story spot. */
    @Test
    void unlockedTravelLandsOnTheStorySpots() {
        ServerPlayer player = player();
        climb(player);
        // With nothing unlocked, each story planet answers with its own requirement message.
        travel(player, Prison.DIMENSION);
        assertTrue(told().get(told().size() - 1).contains("Defeat Sinestro to unlock Spazkaban."));
        travel(player, DeathPlanet.DIMENSION);
        assertTrue(told().get(told().size() - 1).contains("Attune a Death Planet Compass"));
        // Once the Death Planet compass is used, landing there puts the player at the spot derived
        // from RescueRecord's landing instead of the planet's usual arrival point.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RescueRegistry.COMPASS.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        travel(player, DeathPlanet.DIMENSION);
        assertEquals(Vec3.m_82539_(RescueRecord.get(player.f_8924_).landing.m_7494_()), player.m_20182_());
        // The Sinestro_Defeated tag unlocks Spazkaban, whose landing is fixed at (0.5, 132, 20.5).
        player.m_20049_("Sinestro_Defeated");
        HOST.useItem(InteractionHand.MAIN_HAND);
        travel(player, Prison.DIMENSION);
        assertEquals(new Vec3(0.5, 132, 20.5), player.m_20182_());
        // The Korugar landing is three blocks above StoryRecord's landingY, at LANDING_Z + 0.5.
        SinestroStory.progress(player).unlocked = true;
        HOST.useItem(InteractionHand.MAIN_HAND);
        travel(player, Korugar.DIMENSION);
        assertSame(Korugar.DIMENSION, player.m_9236_().m_46472_());
        assertEquals(new Vec3(0.5, StoryRecord.get(player.f_8924_).landingY + 3, Korugar.LANDING_Z + 0.5), player.m_20182_());
        // The unlock flag and tag are cleared and the player sent back, because later tests use
        // the same host player.
        SinestroStory.progress(player).unlocked = false;
        player.m_20137_("Sinestro_Defeated");
        player.m_8999_(player.f_8924_.m_129783_(), 0.5, 64, 0.5, 0, 0);
    }

    /** KronaLocateMixin on LocateCommand answers off and on the Death Planet. */
    @Test
    void locateKronaStrongholdOnlyOnTheDeathPlanet() {
        ServerPlayer player = player();
        // Off the Death Planet the reply is a chat hint to run the command there. After
        // RescueRecord unlocks the player and they are on the planet, the reply carries the x and
        // z of KronaStronghold.position with ~ for y.
        HOST.command("locate structure lanterns_boss:krona_stronghold");
        assertEquals("[chat] Krona's stronghold is on Death Planet. Run this command there.", told().get(told().size() - 1));
        RescueRecord.get(player.f_8924_).unlock(player.m_20148_());
        ServerLevel planet = player.f_8924_.m_129880_(DeathPlanet.DIMENSION);
        player.m_8999_(planet, 0.5, 100, 0.5, 0, 0);
        HOST.command("locate structure lanterns_boss:krona_stronghold");
        BlockPos krona = KronaStronghold.position(planet);
        assertTrue(told().get(told().size() - 1).contains("[" + krona.m_123341_() + ", ~, " + krona.m_123343_() + "]"), told().toString());
        player.m_8999_(player.f_8924_.m_129783_(), 0.5, 64, 0.5, 0, 0);
    }

    /** A legacy world's level.dat and NBT reads come out as lanterns_boss ids, and its legacy prison folder is used. */
    @Test
    void legacyWorldLoadsUnderTheNewNamespace(@TempDir Path world) throws IOException {
        HOST.tick(); // the mods and their content are booted before a second server reads the legacy world
        // level.dat gets a LoadingModList with one ModId of sinestro, which the read through
        // LevelStorageSource must return as lanterns_boss.
        CompoundTag mod = new CompoundTag();
        mod.m_128359_("ModId", "sinestro");
        ListTag mods = new ListTag();
        mods.add(mod);
        CompoundTag summary = new CompoundTag();
        summary.m_128365_("LoadingModList", mods);
        NbtIo.writeCompressed(summary, world.resolve("level.dat").toFile());
        // The old namespace appears in a string value, a key and a list entry, so each rewrite
        // path is checked on one file in the sinestro prison folder.
        CompoundTag data = new CompoundTag();
        data.m_128359_("Ring", "sinestro:bound_ring");
        data.m_128405_("sinestro:scroll", 1);
        ListTag names = new ListTag();
        names.add(StringTag.m_129297_("mod:sinestro"));
        data.m_128365_("Names", names);
        save(world.resolve("dimensions/sinestro/prison"), "legacy_check", data);
        CompoundTag read = (CompoundTag) LevelStorageSource.m_230836_(world.resolve("level.dat"));
        assertEquals("lanterns_boss", read.m_128437_("LoadingModList", 10).m_128728_(0).m_128461_("ModId"));
        // The prison level of a fresh server over this folder must find that file and hand back
        // the rewritten tag.
        CompoundTag loaded = load(new MinecraftServer(world), Prison.DIMENSION, "legacy_check");
        assertEquals("lanterns_boss:bound_ring", loaded.m_128461_("Ring"));
        assertEquals(1, loaded.m_128451_("lanterns_boss:scroll"));
        assertEquals("mod:lanterns_boss", loaded.m_128437_("Names", 8).get(0).m_7916_());
    }

    /** Only Death Planet and Prison fall back, a save with both key forms fails, and so do both folders. */
    @Test
    void legacyWorldConflictsFail(@TempDir Path world) throws IOException {
        HOST.tick();
        // Death Planet data holding scroll under both namespaces must throw. Korugar's file in the
        // sinestro folder gives load no tag, so it returns null.
        CompoundTag both = new CompoundTag();
        both.m_128405_("sinestro:scroll", 1);
        both.m_128405_("lanterns_boss:scroll", 2);
        save(world.resolve("dimensions/sinestro/death_planet"), "conflict", both);
        save(world.resolve("dimensions/sinestro/korugar"), "conflict", new CompoundTag());
        MinecraftServer server = new MinecraftServer(world);
        assertNull(load(server, Korugar.DIMENSION, "conflict"));
        assertThrows(IllegalStateException.class, () -> load(server, DeathPlanet.DIMENSION, "conflict"));
        // Once a lanterns_boss death_planet folder exists next to the sinestro one, building the
        // server itself throws.
        Files.createDirectories(world.resolve("dimensions/lanterns_boss/death_planet"));
        assertThrows(IllegalStateException.class, () -> new MinecraftServer(world));
    }

    /**
     * Wraps data under the data key and writes it compressed to <dimension>/data/<name>.dat,
     * creating the folders first.
     */
    private static void save(Path dimension, String name, CompoundTag data) throws IOException {
        CompoundTag file = new CompoundTag();
        file.m_128365_("data", data);
        NbtIo.writeCompressed(file, Files.createDirectories(dimension.resolve("data")).resolve(name + ".dat").toFile());
    }

    // The tag a SavedData of that level would load from <dimension folder>/data/<name>.dat.
    private static CompoundTag load(MinecraftServer server, ResourceKey<Level> dimension, String name) {
        // The one-element array lets the lambda pass the tag out. It stays null if the callback
        // never runs or is given null.
        CompoundTag[] loaded = new CompoundTag[1];
        server.m_129880_(dimension).m_8895_().get(tag -> {
            loaded[0] = tag;
            return null;
        }, name);
        return loaded[0];
    }

    // A ring wearer climbing past y=1200 gets the planets map (LanternSpaceTravel).
    private static void climb(ServerPlayer player) {
        ring(player);
        // One tick below 1200 and one above gives the height check both sides of the crossing.
        player.m_6021_(0.5, 1199, 0.5);
        HOST.tick();
        player.m_6021_(0.5, 1201, 0.5);
        HOST.tick();
    }

    // The map's Land button for that planet, as the screen sends it.
    private static void travel(ServerPlayer player, ResourceKey<Level> dimension) {
        // The land request sends the open menu's f_38840_ with the planet's index in
        // AdAstraData.planets().
        Minecraft.m_91087_().f_91072_.m_105208_(player.f_36096_.f_38840_,
                AdAstraData.planets().indexOf(AdAstraData.getPlanet(dimension)));
    }

    private static Map<String, Button> buttons(PlanetsScreen screen) {
        // Buttons are keyed by their message string. Two buttons with the same text would make
        // Collectors.toMap throw IllegalStateException.
        return screen.m_6702_().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .collect(Collectors.toMap(b -> b.m_6035_().getString(), Function.identity()));
    }
}
