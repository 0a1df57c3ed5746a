/*
 * Moves saved data and registry entries from the "sinestro" namespace to "lanterns_boss".
 * `identifier` rewrites a single string, and `migrate` walks an NBT tree, applying it to compound
 * keys and string values. `storage` chooses the old folder for two fixed dimensions, and
 * `missingMappings` remaps missing items, entity types and sounds to the entry with the same path.
 * When old and new names both exist, the code throws instead of merging them.
 */
package dev.lanterns.sinestro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/** Compatibility bridge from the legacy Sinestro namespace. */
public final class NamespaceMigration {
    private NamespaceMigration() {
    }

    public static String identifier(String value) {
        // Only the prefix and the exact mod token change: "sinestro:ring" becomes
        // "lanterns_boss:ring", while "minecraft:stone" and "sinestro" are returned unchanged.
        if (value.startsWith("sinestro:")) {
            return "lanterns_boss:" + value.substring("sinestro:".length());
        }

        if (value.equals("mod:sinestro")) {
            return "mod:lanterns_boss";
        }

        return value;
    }

    /** Rewrites only Sinestro-owned names so ordinary Minecraft item IDs remain intact. */
    public static Tag migrate(Tag source) {
        // Compounds are changed in place; a ModId of exactly "sinestro" is renamed.
        if (source instanceof CompoundTag compound) {
            if (compound.m_128461_("ModId").equals("sinestro")) {
                compound.m_128359_("ModId", "lanterns_boss");
            }

            // Iterates over a copy of the key set because keys are removed and added inside the
            // loop.
            for (String key : new ArrayList<>(compound.m_128431_())) {
                String current = identifier(key);

                if (!current.equals(key)) {
                    // A compound that holds both the legacy key and its renamed form aborts
                    // instead of letting one value overwrite the other.
                    if (compound.m_128441_(current)) {
                        throw new IllegalStateException("Conflicting legacy and current Lanterns Boss save keys: " + key);
                    }
                }

                Tag child = migrate(compound.m_128423_(key));

                if (!current.equals(key)) {
                    compound.m_128473_(key);
                }

                // Also rewrites unchanged keys, because a migrated string child comes back as a
                // new tag.
                compound.m_128365_(current, child);
            }

            return compound;
        }

        if (source instanceof ListTag list) {
            for (int index = 0; index < list.size(); index++) {
                // Each element is replaced in place because string elements may come back as new
                // tags.
                list.set(index, migrate(list.get(index)));
            }

            return list;
        }

        if (source instanceof StringTag string) {
            String migrated = identifier(string.m_7916_());

            // Returns a new tag only when the value changed; otherwise the original tag passes
            // through.
            if (!migrated.equals(string.m_7916_())) {
                return StringTag.m_129297_(migrated);
            }
        }

        return source;
    }

    /** Uses the legacy folder of the fixed dimensions when only that folder exists. */
    public static Path storage(ResourceLocation dimension, Path world, Path current) {
        // Only lanterns_boss:death_planet and lanterns_boss:prison are redirected, to
        // world/dimensions/sinestro/<path>.
        if (!dimension.m_135827_().equals("lanterns_boss")) {
            return current;
        }

        if (!dimension.m_135815_().equals("death_planet") && !dimension.m_135815_().equals("prison")) {
            return current;
        }

        Path legacy = world.resolve("dimensions/sinestro").resolve(dimension.m_135815_());

        if (!Files.isDirectory(legacy)) {
            return current;
        }

        // Throws when both folders exist, so neither one is silently ignored.
        if (Files.exists(current)) {
            throw new IllegalStateException("Both legacy and current dimension folders exist: "
                    + legacy + " and " + current);
        }

        return legacy;
    }

    @SubscribeEvent
    public static void missingMappings(MissingMappingsEvent event) {
        // Each missing "sinestro" item is looked up under lanterns_boss with the same path and
        // remapped only when a usable item is found; entity types and sounds below follow the same
        // rule.
        for (MissingMappingsEvent.Mapping<Item> mapping : event.getMappings(ForgeRegistries.Keys.ITEMS, "sinestro")) {
            Item replacement = ForgeRegistries.ITEMS.getValue(new ResourceLocation("lanterns_boss", mapping.getKey().m_135815_()));

            if (replacement != null && replacement != Items.f_41852_) {
                mapping.remap(replacement);
            }
        }

        for (MissingMappingsEvent.Mapping<EntityType<?>> mapping : event.getMappings(ForgeRegistries.Keys.ENTITY_TYPES, "sinestro")) {
            EntityType<?> replacement = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("lanterns_boss", mapping.getKey().m_135815_()));

            if (replacement != null) {
                mapping.remap(replacement);
            }
        }

        for (MissingMappingsEvent.Mapping<SoundEvent> mapping : event.getMappings(ForgeRegistries.Keys.SOUND_EVENTS, "sinestro")) {
            SoundEvent replacement = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("lanterns_boss", mapping.getKey().m_135815_()));

            if (replacement != null) {
                mapping.remap(replacement);
            }
        }
    }
}
