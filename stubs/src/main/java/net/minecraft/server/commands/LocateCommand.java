// Stand-in for Minecraft 1.20.1's LocateCommand: /locate structure <id or #tag> finds the nearest start of the structure (a start recorded in a chunk, or a generation point the structure finds) within 100 chunks.
package net.minecraft.server.commands;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Only the structure subcommand is registered here, while Minecraft's /locate also has biome and
 * poi subcommands. Minecraft visits only the chunks that a structure's placement allows, but this
 * stub asks each structure for a generation point in every chunk of each ring.
 */
public class LocateCommand {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final DynamicCommandExceptionType ERROR_STRUCTURE_NOT_FOUND =
            new DynamicCommandExceptionType(id -> Component.m_237110_("commands.locate.structure.not_found", id));
    private static final DynamicCommandExceptionType ERROR_STRUCTURE_INVALID =
            new DynamicCommandExceptionType(id -> Component.m_237110_("commands.locate.structure.invalid", id));
    private static final int SEARCH_RADIUS = 100;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("locate").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("structure")
                        .then(Commands.m_82129_("structure", ResourceOrTagKeyArgument.resourceOrTagKey(Registries.f_256944_))
                                .executes(context -> m_214471_(context.getSource(), ResourceOrTagKeyArgument.getResourceOrTagKey(
                                        context, "structure", Registries.f_256944_, ERROR_STRUCTURE_INVALID))))));
    }

    private static int m_214471_(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> structure)
            throws CommandSyntaxException {
        Registry<Structure> registry = source.m_81372_().m_9598_().m_175515_(Registries.f_256944_);
        List<Holder<Structure>> holders = new ArrayList<>();
        structure.m_245276_().left().flatMap(registry::getHolder).ifPresent(holders::add);
        structure.m_245276_().right().ifPresent(tag -> registry.m_206058_(tag).forEach(holders::add));
        if (holders.isEmpty()) {
            throw ERROR_STRUCTURE_INVALID.create(structure.asPrintable());
        }
        BlockPos origin = BlockPos.m_274446_(source.m_81371_());
        long start = System.nanoTime();
        Pair<BlockPos, Holder<Structure>> found = findNearest(source.m_81372_(), holders, origin);
        if (found == null) {
            throw ERROR_STRUCTURE_NOT_FOUND.create(structure.asPrintable());
        }
        return m_262810_(source, structure, origin, found, "commands.locate.structure.success", false,
                Duration.ofNanos(System.nanoTime() - start));
    }

    // Ring by ring around the origin chunk; the first ring with a hit gives the nearest of its hits.
    private static Pair<BlockPos, Holder<Structure>> findNearest(ServerLevel level, List<Holder<Structure>> holders,
            BlockPos origin) {
        int originX = origin.m_123341_() >> 4;
        int originZ = origin.m_123343_() >> 4;
        for (int ring = 0; ring <= SEARCH_RADIUS; ring++) {
            Pair<BlockPos, Holder<Structure>> best = null;
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.abs(dx) != ring && Math.abs(dz) != ring) {
                        continue;
                    }
                    ChunkPos chunk = new ChunkPos(originX + dx, originZ + dz);
                    for (Holder<Structure> holder : holders) {
                        BlockPos pos = startIn(level, chunk, holder.m_203334_());
                        if (pos != null && (best == null || origin.distSqr(pos) < origin.distSqr(best.getFirst()))) {
                            best = Pair.of(pos, holder);
                        }
                    }
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }

    private static BlockPos startIn(ServerLevel level, ChunkPos chunk, Structure structure) {
        if (level.m_7232_(chunk.x, chunk.z)) {
            StructureStart start = level.m_6325_(chunk.x, chunk.z).m_213652_(structure);
            if (start != null && start.m_73603_()) {
                return start.m_163625_().m_45615_();
            }
        }
        return structure.findValidGenerationPoint(new Structure.GenerationContext(level.m_9598_(), chunk, level))
                .map(Structure.GenerationStub::position).orElse(null);
    }

    public static int m_262810_(CommandSourceStack source, ResourceOrTagKeyArgument.Result<?> result, BlockPos sourcePos,
            Pair<BlockPos, ? extends Holder<?>> found, String successKey, boolean absoluteY, Duration elapsed) {
        BlockPos pos = found.getFirst();
        int distance = absoluteY ? (int) Math.floor(Math.sqrt(sourcePos.distSqr(pos)))
                : (int) Math.floor(Math.hypot(pos.m_123341_() - sourcePos.m_123341_(), pos.m_123343_() - sourcePos.m_123343_()));
        String name = result.m_245276_().map(key -> key.m_135782_().toString(), tag -> "#" + tag.location() + " ("
                + found.getSecond().unwrapKey().map(key -> key.m_135782_().toString()).orElse("[unregistered]") + ")");
        Component coordinates = Component.m_237110_("chat.square_brackets", Component.m_237110_("chat.coordinates",
                pos.m_123341_(), absoluteY ? pos.m_123342_() : "~", pos.m_123343_()));
        source.m_288197_(() -> Component.m_237110_(successKey, name, coordinates, distance), false);
        LOGGER.info("Locating element " + name + " took " + elapsed.toMillis() + " ms");
        return distance;
    }
}
