/*
 * Server-side manager for ring constructs. It captures a box of blocks into a pattern, deploys
 * saved patterns as owned temporary blocks and charges upkeep each tick, and it removes those
 * blocks on dismissal, logout, death, dimension change or server stop. `request` is the entry
 * point for client packets and dispatches each action to the capture, library and deploy helpers.
 * Each server has one `State` object, created lazily, that holds every live construct, open
 * capture, queued cleanup check and per-player request time. The `mutating` flag lets `deploy`
 * replace blocks without `blockRemoved` tearing down the instance it is building.
 */
package dev.lanterns.machines.construct;

import com.mojang.logging.LogUtils;

import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.IonGauntlet;
import dev.lanterns.machines.OathUltimate;
import dev.lanterns.machines.RingNightVision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class Constructs {
	public static final String TAG = "Lanterns_ConstructActive";
	public static final int RANGE = 32;
	/**
	 * Block-update flags passed to every world edit made inside `deploy` and to its snapshots;
	 * `dismiss`, `cleanLoaded` and `stop` pass 3 instead.
	 */
	private static final int QUIET_FLAGS = 18;
	/**
	 * Weak keys let a stopped server's state be collected, and `stop` also removes its entry
	 * explicitly.
	 */
	private static final Map<MinecraftServer, State> SERVERS = new WeakHashMap<>();

	/**
	 * One deployed construct. `id` is fresh for each deployment, so blocks from an earlier
	 * deployment by the same owner never match a later instance.
	 */
	public static final class Active {
		public final UUID id = UUID.randomUUID();
		public final UUID owner;
		public final ServerLevel level;
		public final Set<BlockPos> blocks = new HashSet<>();
		/**
		 * Carries leftover upkeep between ticks so that cost below the debit threshold is not
		 * lost.
		 */
		private int upkeepRemainder;
		Active(ServerPlayer p) { owner = p.m_20148_(); level = p.m_284548_(); }
		public int count() { return blocks.size(); }
	}

	private static final class State {
		/**
		 * `owners` maps a player UUID to that player's current construct, and `instances` maps an
		 * instance id to the same objects. During a `deploy` the two can briefly disagree.
		 */
		final Map<UUID, Active> owners = new HashMap<>(), instances = new HashMap<>();
		final Map<UUID, ConstructCapture> captures = new HashMap<>();
		final Map<ServerLevel, Set<BlockPos>> checks = new HashMap<>();
		/**
		 * Game time of each player's last accepted request, used to allow one request per tick.
		 */
		final Map<UUID, Long> requests = new HashMap<>();
		/**
		 * True while `deploy` is editing blocks, so that `blockRemoved` ignores removals it
		 * causes.
		 */
		boolean mutating;
	}

	private Constructs() {}
	private static State state(MinecraftServer s) { return SERVERS.computeIfAbsent(s, x -> new State()); }
	public static Active active(ServerPlayer p) { return state(p.f_8924_).owners.get(p.m_20148_()); }
	/**
	 * Every condition must hold; the same check gates commands, requests, deploys, captures and
	 * upkeep.
	 */
	public static boolean eligible(ServerPlayer p) {
		return p.m_6084_() && !p.m_213877_() && !p.m_5833_() && RingNightVision.wearingRing(p)
				&& AbilityUtil.hasPower(p, DrillMachines.POWER) && !OathUltimate.blocked(p)
				&& !p.m_19880_().contains("Oa_Council");
	}

	@SubscribeEvent public static void commands(RegisterCommandsEvent e) {
		e.getDispatcher().register(Commands.m_82127_("lanternconstructs").then(Commands.m_82127_("library").executes(c -> {
			ServerPlayer p = c.getSource().m_81375_();
			if (eligible(p)) {
				// One player-state condition turns the library command into a dismiss; otherwise
				// the command opens the library.
				if (p.m_6144_()) dismiss(p);
				else ConstructNetwork.library(p, true);
			}
			return 1;
		})));
	}

	/**
	 * Dispatches a client request. Every validation failure is raised as
	 * `IllegalArgumentException` and sent back as a non-success message, so the client always gets
	 * a reply.
	 */
	public static void request(ServerPlayer p, ConstructNetwork.Request request) {
		State s = state(p.f_8924_);
		// Cancelling skips the throttle and the eligibility check, so a capture can always be
		// abandoned.
		if (request.action() == ConstructNetwork.CANCEL) { s.captures.remove(p.m_20148_()); return; }
		long now = p.f_8924_.m_129783_().m_46467_();
		// A second request in the same game time is refused. Any request after cancel, including
		// dismiss, is throttled.
		if (s.requests.getOrDefault(p.m_20148_(), Long.MIN_VALUE) == now) {
			ConstructNetwork.send(p, ConstructNetwork.Reply.message("Please try again in a moment", false)); return;
		}
		s.requests.put(p.m_20148_(), now);
		try {
			if (request.action() == ConstructNetwork.DISMISS) {
				dismiss(p); ConstructNetwork.library(p, false); return;
			}
			// An ineligible player also loses any open capture.
			if (!eligible(p)) {
				s.captures.remove(p.m_20148_());
				ConstructNetwork.send(p, ConstructNetwork.Reply.message("Equip your active Green Lantern ring or Ion Gauntlet", true));
				return;
			}
			ConstructLibrary library = ConstructLibrary.get(p);
			switch (request.action()) {
				case ConstructNetwork.LIBRARY -> ConstructNetwork.library(p, true);
				case ConstructNetwork.CAPTURE -> {
					ConstructCapture capture = new ConstructCapture(p.m_9236_().m_46472_());
					s.captures.put(p.m_20148_(), capture);
					ConstructNetwork.send(p, ConstructNetwork.Reply.capture(capture));
				}
				case ConstructNetwork.CORNER -> corner(p, request.position());
				case ConstructNetwork.SELECT -> ConstructNetwork.send(p, ConstructNetwork.Reply.preview(library.find(p.m_20148_(), request.id())));
				case ConstructNetwork.SAVE -> {
					ConstructCapture capture = s.captures.get(p.m_20148_());
					if (capture == null || capture.pending == null || capture.dimension != p.m_9236_().m_46472_())
						throw new IllegalArgumentException("Select a build again");
					// `NONE` means saving as a new design under the capture's own id; any other id
					// overwrites an existing design.
					UUID id = request.id().equals(ConstructNetwork.NONE) ? capture.pending.id() : request.id();
					if (!id.equals(capture.pending.id())) library.find(p.m_20148_(), id); // the chosen design must already exist
					library.put(p.m_20148_(), capture.pending.named(id, request.name().strip()), request.confirmed());
					s.captures.remove(p.m_20148_()); ConstructNetwork.library(p, true);
				}
				case ConstructNetwork.RENAME -> {
					ConstructPattern design = library.find(p.m_20148_(), request.id());
					library.put(p.m_20148_(), design.named(design.id(), request.name().strip()), true); ConstructNetwork.library(p, true);
				}
				case ConstructNetwork.DELETE -> {
					if (!request.confirmed()) throw new IllegalArgumentException("Confirm deleting that saved design");
					library.delete(p.m_20148_(), request.id()); ConstructNetwork.library(p, true);
				}
				case ConstructNetwork.DEPLOY -> {
					deploy(p, library.find(p.m_20148_(), request.id()), request.position(), request.turns());
					ConstructNetwork.send(p, ConstructNetwork.Reply.message("Construct summoned", true));
				}
				case ConstructNetwork.HEIGHT -> {
					ConstructCapture capture = selection(p);
					ConstructPattern snapshot = capture.confirm(p.m_284548_(), request.height());
					ConstructNetwork.send(p, ConstructNetwork.Reply.review(snapshot, capture.minimum));
				}
				case ConstructNetwork.BACK -> {
					ConstructCapture capture = selection(p);
					capture.back(request.height());
					ConstructNetwork.send(p, ConstructNetwork.Reply.capture(capture));
				}
				default -> throw new IllegalArgumentException("Unknown construct request");
			}
		} catch (IllegalArgumentException ex) {
			ConstructNetwork.send(p, ConstructNetwork.Reply.message(ex.getMessage(), false));
		}
	}

	/**
	 * Returns the open capture only if it was started in the player's current dimension.
	 */
	private static ConstructCapture selection(ServerPlayer p) {
		ConstructCapture capture = state(p.f_8924_).captures.get(p.m_20148_());
		if (capture == null || capture.dimension != p.m_9236_().m_46472_())
			throw new IllegalArgumentException("Start a new capture from the library");
		return capture;
	}

	private static void corner(ServerPlayer p, BlockPos pos) {
		ConstructCapture capture = selection(p);
		// Ray-casts `RANGE` blocks from the eyes along the look direction against outline shapes,
		// ignoring fluids. The client-supplied corner must be exactly the block hit.
		BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(p.m_146892_(), p.m_146892_().m_82549_(p.m_20154_().m_82490_(RANGE)),
				ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
		if (hit.m_6662_() != HitResult.Type.BLOCK || !hit.m_82425_().equals(pos))
			throw new IllegalArgumentException("Aim at a visible corner within " + RANGE + " blocks");
		capture.corner(p.m_284548_(), pos); ConstructNetwork.send(p, ConstructNetwork.Reply.capture(capture));
	}

	/**
	 * Normalises the two corners to `min`/`max`, so corner order does not matter. Sizes are
	 * computed as `long` to avoid overflow. For example, x from 0 to 63 gives w=64 and passes,
	 * while 0 to 64 gives 65 and is rejected.
	 */
	public static ConstructPattern capture(ServerLevel level, BlockPos a, BlockPos b) {
		BlockPos min = new BlockPos(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()));
		BlockPos max = new BlockPos(Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
		long w = (long) max.m_123341_() - min.m_123341_() + 1, h = (long) max.m_123342_() - min.m_123342_() + 1, d = (long) max.m_123343_() - min.m_123343_() + 1;
		if (w > RANGE * 2L || h > RANGE * 2L || d > RANGE * 2L || level.m_151570_(min) || level.m_151570_(max))
			throw new IllegalArgumentException("Select at most " + (RANGE * 2) + " blocks along each axis within the world");
		// Chunk coordinates are `block >> 4`, so x from -5 to 20 checks chunks -1 through 1.
		for (int x = min.m_123341_() >> 4; x <= max.m_123341_() >> 4; x++) for (int z = min.m_123343_() >> 4; z <= max.m_123343_() >> 4; z++)
			if (!level.m_7232_(x, z)) throw new IllegalArgumentException("All selection chunks must already be loaded");
		ArrayList<ConstructPattern.Cell> cells = new ArrayList<>();
		for (BlockPos pos : BlockPos.m_121940_(min, max)) {
			BlockState block = level.m_8055_(pos);
			// Blocks the palette rejects are skipped and not counted. Cell positions are relative
			// to `min`.
			if (!ConstructPalette.eligible(block)) continue;
			// Throws on the first eligible block beyond `MAX_BLOCKS`.
			if (cells.size() == ConstructPattern.MAX_BLOCKS) throw new IllegalArgumentException("Maximum of 4096 construct blocks");
			cells.add(new ConstructPattern.Cell(pos.m_121996_(min), block));
		}
		return new ConstructPattern(UUID.randomUUID(), "New design", (int) w, (int) h, (int) d, cells);
	}

	/**
	 * True only for a block entity tagged with this exact instance and owner; a null `active`
	 * never matches.
	 */
	private static boolean matches(ServerLevel level, BlockPos pos, Active active) {
		return active != null && active.level == level && level.m_7702_(pos) instanceof ConstructBlockEntity be
				&& active.owner.equals(be.owner()) && active.id.equals(be.instance());
	}

	/**
	 * Places a pattern in two phases. First every cell is validated and snapshotted without
	 * changing the world. Then the old construct is removed and the new one placed, with the
	 * snapshots used to roll back on any failure.
	 */
	public static void deploy(ServerPlayer p, ConstructPattern pattern, BlockPos anchor, int turns) {
		if (!eligible(p) || !p.m_36326_()) throw new IllegalArgumentException("You cannot construct here");
		if (!anchor.m_203195_(p.m_146892_(), RANGE)) throw new IllegalArgumentException("Aim within " + RANGE + " blocks");
		// The cost is one unit of energy per cell. It is checked here and charged only after
		// placement succeeds.
		if (DrillMachines.energy(p) < pattern.count()) throw new IllegalArgumentException("Need " + pattern.count() + " willpower to summon");
		ServerLevel level = p.m_284548_(); State s = state(p.f_8924_); Active old = active(p);
		// A construct in another level must be dismissed first, because its blocks cannot be
		// swapped in this operation.
		if (old != null && old.level != level) throw new IllegalArgumentException("Dismiss your previous construct first");
		int previousEnergy = DrillMachines.energy(p);
		List<ConstructPattern.Cell> cells = pattern.place(anchor, turns);
		LinkedHashMap<BlockPos, BlockSnapshot> snapshots = new LinkedHashMap<>();
		for (ConstructPattern.Cell cell : cells) {
			BlockPos pos = cell.pos();
			if (level.m_151570_(pos) || !level.m_6857_().m_61937_(pos) || !level.m_46805_(pos))
				throw new IllegalArgumentException("All blocks must fit within the world and loaded chunks");
			if (!level.m_7966_(p, pos)) throw new IllegalArgumentException("This area is protected");
			// A cell may only go into air or onto a block of the player's current construct, which
			// lets a construct be moved onto its own footprint.
			if (!level.m_8055_(pos).m_60795_() && !matches(level, pos, old))
				throw new IllegalArgumentException("Placement blocked: " + pos.m_123344_());
			VoxelShape collision = cell.state().m_60812_(level, pos);
			// Each box of the new block's collision shape is offset to the cell and tested against
			// living, non-spectator entities.
			for (AABB box : collision.m_83299_())
				if (!level.m_6443_(LivingEntity.class, box.m_82338_(pos),
						e -> e.m_6084_() && !e.m_5833_()).isEmpty())
					throw new IllegalArgumentException("A solid part overlaps a player or creature");
			snapshots.put(pos, BlockSnapshot.create(level.m_46472_(), level, pos, QUIET_FLAGS));
		}
		if (old != null && old.level == level) for (BlockPos pos : old.blocks) {
			// Old blocks outside the new footprint are snapshotted too, so a rollback restores
			// them. `putIfAbsent` keeps the snapshot already taken for overlapping cells.
			if (level.m_46805_(pos) && matches(level, pos, old)) snapshots.putIfAbsent(pos, BlockSnapshot.create(level.m_46472_(), level, pos, QUIET_FLAGS));
		}
		// The new instance is registered in `instances` before placement, so its block entities
		// resolve during placement.
		Active next = new Active(p); s.instances.put(next.id, next); s.mutating = true;
		try {
			// The previous structure is removed during the same operation. If anything below fails
			// the snapshots restore it, preventing a failed move from destroying the user's original build.
			if (old != null && old.level == level) for (BlockPos pos : List.copyOf(old.blocks))
				if (level.m_46805_(pos) && matches(level, pos, old))
					level.m_7731_(pos, level.m_6425_(pos).m_76188_(), QUIET_FLAGS);
			for (ConstructPattern.Cell cell : cells) {
				BlockState placed = ConstructPalette.summoned(cell.state());
				// A failure to set the block, or a missing construct block entity, aborts into the
				// rollback.
				if (!level.m_7731_(cell.pos(), placed, QUIET_FLAGS) || !(level.m_7702_(cell.pos()) instanceof ConstructBlockEntity be))
					throw new IllegalArgumentException("Placement failed; the previous structure is preserved");
				be.configure(p.m_20148_(), next.id); next.blocks.add(cell.pos());
				// A true result from the Forge place event means placement was denied.
				if (ForgeEventFactory.onBlockPlace(p, snapshots.get(cell.pos()), Direction.UP))
					throw new IllegalArgumentException("Placement denied by area protection");
			}
			// Re-checks every cell after all events have fired, because an event handler may have
			// changed a block placed earlier.
			for (ConstructPattern.Cell cell : cells) if (!matches(level, cell.pos(), next))
				throw new IllegalArgumentException("Placement was changed by area protection");
			DrillMachines.energy(p, previousEnergy - pattern.count());
			// Only the removal of the old instance is conditional. Ownership moves to `next` and
			// the tag is set on every success.
			if (old != null) s.instances.remove(old.id); s.owners.put(p.m_20148_(), next); p.m_20049_(TAG);
		} catch (RuntimeException ex) {
			s.instances.remove(next.id);
			// The two-argument `remove` drops the mapping only if it still points at `next`.
			s.owners.remove(p.m_20148_(), next);
			if (old != null) { s.owners.put(p.m_20148_(), old); s.instances.put(old.id, old); p.m_20049_(TAG); }
			else p.m_20137_(TAG);
			// Energy is restored to the value read before any change, and the snapshots put every
			// touched position back.
			DrillMachines.energy(p, previousEnergy); for (BlockSnapshot snapshot : snapshots.values()) snapshot.restore(true, false);
			if (!(ex instanceof IllegalArgumentException)) LogUtils.getLogger().error("Construct placement rolled back", ex);
			// Callers always receive `IllegalArgumentException`. Unexpected exceptions are logged
			// and replaced by a generic message.
			throw new IllegalArgumentException(ex instanceof IllegalArgumentException ? ex.getMessage() : "Placement failed; the previous structure is preserved");
		} finally { s.mutating = false; }
		// Placement used quiet flags, so neighbours and shape updates are triggered here once for
		// every touched position after success.
		for (BlockPos pos : snapshots.keySet()) {
			BlockState block = level.m_8055_(pos);
			block.m_60701_(level, pos, 3); level.m_46672_(pos, block.m_60734_());
		}
	}

	/**
	 * Called when a construct block entity is removed. When the last tracked block of an instance
	 * goes, the instance ends and the owner's tag is cleared.
	 */
	public static void blockRemoved(ConstructBlockEntity be) {
		if (!(be.m_58904_() instanceof ServerLevel level)) return;
		State s = state(level.m_7654_()); if (s.mutating) return;
		Active active = s.instances.get(be.instance());
		if (active == null || !active.owner.equals(be.owner())) return;
		active.blocks.remove(be.m_58899_()); if (active.blocks.isEmpty()) end(s, active);
	}

	/**
	 * Ends bookkeeping only. The blocks are left in the world, and callers remove them as needed.
	 */
	private static void end(State s, Active active) {
		s.instances.remove(active.id); s.owners.remove(active.owner, active);
		ServerPlayer p = active.level.m_7654_().m_6846_().m_11259_(active.owner);
		if (p != null) p.m_20137_(TAG);
	}

	public static void dismiss(ServerPlayer p) {
		// The tag is cleared even when no construct exists.
		State s = state(p.f_8924_); Active active = s.owners.get(p.m_20148_()); p.m_20137_(TAG);
		// Ending before removing blocks means `blockRemoved` finds no instance and does nothing
		// during the loop below.
		if (active == null) return; end(s, active);
		for (BlockPos pos : List.copyOf(active.blocks)) if (active.level.m_46805_(pos) && matches(active.level, pos, active)) {
			// Each block is replaced by the block form of the fluid at its position, and unloaded
			// positions are skipped.
			active.level.m_7731_(pos, active.level.m_6425_(pos).m_76188_(), 3);
		}
	}

	/**
	 * Work from other threads is re-posted to the server thread with an immutable copy of the
	 * position. The `LinkedHashSet` drops duplicate positions.
	 */
	public static void queueCheck(ServerLevel level, BlockPos pos) {
		if (!level.m_7654_().m_18695_()) { level.m_7654_().execute(() -> queueCheck(level, pos.m_7949_())); return; }
		state(level.m_7654_()).checks.computeIfAbsent(level, x -> new LinkedHashSet<>()).add(pos.m_7949_());
	}

	/**
	 * Removes a temporary palette block unless it belongs to a live instance in this level that
	 * still lists this position. State lives in memory only, so leftovers from an earlier run are
	 * cleared.
	 */
	public static void cleanLoaded(ServerLevel level, BlockPos pos) {
		if (!level.m_46805_(pos) || !ConstructPalette.temporary(level.m_8055_(pos))) return;
		State s = state(level.m_7654_());
		if (level.m_7702_(pos) instanceof ConstructBlockEntity be) {
			Active active = s.instances.get(be.instance());
			if (active != null && active.level == level && active.owner.equals(be.owner()) && active.blocks.contains(pos)) return;
		}
		level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
	}

	@SubscribeEvent public static void chunk(ChunkEvent.Load e) {
		if (!(e.getLevel() instanceof ServerLevel level) || !(e.getChunk() instanceof LevelChunk chunk)) return;
		BlockPos origin = chunk.m_7697_().m_45615_();
		for (int i = 0; i < chunk.m_7103_().length; i++) {
			// Sections that cannot contain a temporary state are skipped. The rest are scanned
			// cell by cell and queued, not edited during load.
			LevelChunkSection section = chunk.m_183278_(i); if (!section.m_63002_(ConstructPalette::temporary)) continue;
			// Section index to world y: the section's y coordinate times 16.
			int y = chunk.m_151568_(i) << 4;
			for (int x = 0; x < 16; x++) for (int dy = 0; dy < 16; dy++) for (int z = 0; z < 16; z++)
				if (ConstructPalette.temporary(section.m_62982_(x, dy, z))) queueCheck(level, origin.m_7918_(x, y + dy, z));
		}
	}

	/**
	 * Runs at tick start: it drops captures the player can no longer use, keeps the tag in sync,
	 * and charges upkeep.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH) public static void playerTick(TickEvent.PlayerTickEvent e) {
		if (e.phase != TickEvent.Phase.START || !(e.player instanceof ServerPlayer p)) return;
		Map<UUID, ConstructCapture> captures = state(p.f_8924_).captures;
		if (captures.containsKey(p.m_20148_()) && !eligible(p)) {
			captures.remove(p.m_20148_());
			ConstructNetwork.send(p, ConstructNetwork.Reply.message("Capture cancelled: eligible equipment is required", true));
		}
		Active active = active(p);
		if (active == null) { p.m_20137_(TAG); return; }
		// Leaving the construct's level or running out of energy dismisses it.
		if (!eligible(p) || active.level != p.m_9236_() || DrillMachines.energy(p) <= 0) { dismiss(p); return; }
		p.m_20049_(TAG); IonGauntlet.suspend(p);
		// At least 100 units accrue per tick, and 2000 units cost 1 energy. A 50-block construct
		// adds 100 per tick and pays 1 every 20 ticks; a 4096-block one pays 2 on the first tick
		// and carries 96.
		active.upkeepRemainder += Math.max(100, active.count());
		int debit = active.upkeepRemainder / 2000; active.upkeepRemainder %= 2000;
		if (debit > 0) DrillMachines.energy(p, Math.max(0, DrillMachines.energy(p) - debit));
		if (DrillMachines.energy(p) <= 0) dismiss(p);
	}

	@SubscribeEvent public static void tick(TickEvent.ServerTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer(); if (server == null) return;
		// Checks are copied and cleared first, so checks queued while processing wait for the next
		// tick.
		State s = state(server); var checks = new HashMap<>(s.checks); s.checks.clear();
		checks.forEach((level, positions) -> positions.forEach(pos -> cleanLoaded(level, pos)));
	}

	/**
	 * Logout, dimension change, death and login all dismiss the construct and drop capture and
	 * throttle state.
	 */
	private static void forget(ServerPlayer p) { dismiss(p); state(p.f_8924_).captures.remove(p.m_20148_()); state(p.f_8924_).requests.remove(p.m_20148_()); }
	@SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { if (e.getEntity() instanceof ServerPlayer p) forget(p); }
	@SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { if (e.getEntity() instanceof ServerPlayer p) forget(p); }
	@SubscribeEvent public static void death(LivingDeathEvent e) { if (e.getEntity() instanceof ServerPlayer p) forget(p); }
	@SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) forget(p); }

	/**
	 * Ends every live construct and removes its loaded blocks, then discards the server's state.
	 */
	@SubscribeEvent public static void stop(ServerStoppingEvent e) {
		State s = state(e.getServer());
		for (Active active : List.copyOf(s.owners.values())) {
			end(s, active);
			for (BlockPos pos : List.copyOf(active.blocks)) if (active.level.m_46805_(pos) && matches(active.level, pos, active)) {
				active.level.m_7731_(pos, active.level.m_6425_(pos).m_76188_(), 3);
			}
		}
		SERVERS.remove(e.getServer());
	}
}
