/*
 * Fires a drone beam from origin toward a proposed target on the server and returns the point
 * where it stops. fire steps along the line and tests each nearby block with beamEntry. Any block
 * it may not remove cuts the beam at that block's entry distance. Afterwards it breaks only the
 * removable blocks the final beam still reaches and hits the living entities the tube touches.
 * beamEntry models the beam as a tube of RADIUS and returns the first distance at which it meets a
 * box.
 */
package dev.lanterns.manhunter;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;

public final class DroneBeam
{
	private static final GameProfile ACTOR = new GameProfile(UUID.fromString("e37857ba-07af-4579-a9c1-9977cd1f04fe"), "[Manhunter]");
	private static final double RADIUS = 1.5;

	private DroneBeam() {}

	public static Vec3 fire(DroneEntity drone, Vec3 origin, Vec3 proposedTarget)
	{
		// On a non-server level nothing is broken or hit, and the beam ends at its origin.
		if (!(drone.m_9236_() instanceof ServerLevel level)) return origin;
		var direction = proposedTarget.m_82546_(origin).m_82541_();
		// Range is capped at 48, so a target 60 away still gives a 48-long beam in its direction.
		double length = Math.min(48.0, proposedTarget.m_82554_(origin));
		if (length <= 0.01) return origin;
		boolean mayDestroyBlocks = ForgeEventFactory.getMobGriefingEvent(level, drone);
		FakePlayer player = FakePlayerFactory.get(level, ACTOR);
		Map<BlockPos, BlockState> breakable = new HashMap<>();
		Set<BlockPos> checked = new HashSet<>();
		// The loop samples every 0.5 and scans the 5x5x5 cube around each sample, and checked
		// keeps any cell from being tested twice. The bound reads length on every pass, so a cut
		// shortens the march itself.
		for (double step = 0; step <= length; step += 0.5)
		{
			var center = BlockPos.m_274446_(origin.m_82549_(direction.m_82490_(step)));
			for (var cell : BlockPos.m_121940_(center.m_7918_(-2, -2, -2), center.m_7918_(2, 2, 2)))
			{
				var immutable = cell.m_7949_();
				if (!checked.add(immutable)) continue;
				double entry = beamEntry(origin, direction, length, new AABB(immutable));
				if (!Double.isFinite(entry)) continue;
				if (!level.m_46805_(immutable) || level.m_151570_(immutable) || !level.m_6857_().m_61937_(immutable))
				{
					length = Math.min(length, entry);
					continue;
				}
				var state = level.m_8055_(immutable);
				if (state.m_60795_() || state.m_60812_(level, immutable).m_83281_()) continue;
				// A block is removable only if griefing is allowed and every listed check passes,
				// ending with the break event not being cancelled. Any failure makes the block
				// stop the beam instead.
				boolean removable = mayDestroyBlocks && !state.m_155947_() && level.m_7702_(immutable) == null && state.m_60800_(level, immutable) >= 0.0F
						&& state.getExplosionResistance(level, immutable, null) < 1200.0F && state.canEntityDestroy(level, immutable, drone)
						&& level.m_7966_(player, immutable) && ForgeEventFactory.onEntityDestroyBlock(drone, immutable, state)
						&& !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, immutable, state, player));
				if (removable) breakable.put(immutable, state);
				else length = Math.min(length, entry);
			}
		}

		// Backing off 0.01 puts the end point just before the entry distance of the nearest
		// blocking cell.
		double effectiveLength = Math.max(0.0, length - 0.01);
		var endPoint = origin.m_82549_(direction.m_82490_(effectiveLength));
		// Breakable cells were collected before the later cuts, so each one is re-tested against
		// the final length and only cells the tube still reaches are destroyed.
		for (var entry : breakable.entrySet())
			if (Double.isFinite(beamEntry(origin, direction, effectiveLength, new AABB(entry.getKey()))))
				level.m_46953_(entry.getKey(), false, drone);

		if (length > 0.01)
			for (var victim : level.m_45976_(LivingEntity.class, new AABB(origin, endPoint).m_82400_(RADIUS)))
			{
				// The owner and drones sharing this drone's owner are skipped, which includes this
				// drone. With a null owner, other ownerless drones are spared as well.
				if (!victim.m_6084_() || victim == drone.owner() || victim instanceof DroneEntity other && other.owner() == drone.owner()) continue;
				if (!Double.isFinite(beamEntry(origin, direction, effectiveLength, victim.m_20191_()))) continue;
				// Owned drones deal damage through the owner's encounter; ownerless drones deal a
				// flat 16.
				if (drone.owner() != null) drone.owner().encounter().hit(victim, drone);
				else victim.m_6469_(level.m_269111_().m_269299_(drone, drone), 16.0f);
			}

		return endPoint;
	}

	// Distance along the beam at which a tube of RADIUS around it first touches the box, or infinity if it never does.
	private static double beamEntry(Vec3 origin, Vec3 direction, double length, AABB block)
	{
		// The box grown by RADIUS contains every point within RADIUS of the box. So if the origin
		// lies outside it and the segment misses it, the tube cannot touch the box.
		var screen = block.m_82400_(RADIUS);
		if (!screen.m_82390_(origin) && screen.m_82371_(origin, origin.m_82549_(direction.m_82490_(length))).isEmpty()) return Double.POSITIVE_INFINITY;
		final double EPSILON = 1.0e-9;
		var lower = new double[] { block.f_82288_ - origin.f_82479_, block.f_82289_ - origin.f_82480_, block.f_82290_ - origin.f_82481_ };
		var upper = new double[] { block.f_82291_ - origin.f_82479_, block.f_82292_ - origin.f_82480_, block.f_82293_ - origin.f_82481_ };
		var ray = new double[] { direction.f_82479_, direction.f_82480_, direction.f_82481_ };
		var samples = new double[8];
		int sampleCount = 0;
		samples[sampleCount++] = 0.0;
		samples[sampleCount++] = length;
		// Breakpoints are added where the ray crosses a face plane. Within each interval, every
		// axis stays wholly below, inside or above the box's span, which keeps the distance a
		// single quadratic.
		for (int axis = 0; axis < 3; ++axis)
		{
			if (ray[axis] == 0.0) continue;
			double first = lower[axis] / ray[axis];
			double second = upper[axis] / ray[axis];
			if (first > 0.0 && first < length) samples[sampleCount++] = first;
			if (second > 0.0 && second < length) samples[sampleCount++] = second;
		}
		Arrays.sort(samples, 0, sampleCount);

		// Within each interval the squared distance to the box is a quadratic in t; find where it first drops to RADIUS squared.
		for (int interval = 0; interval < sampleCount - 1; ++interval)
		{
			double t0 = samples[interval];
			double span = samples[interval + 1] - t0;
			double u = span / 2.0;
			double quadratic = 0.0, dot = 0.0, squared = -RADIUS * RADIUS;

			for (int axis = 0; axis < 3; ++axis)
			{
				double midpoint = ray[axis] * (t0 + u);
				if (midpoint >= lower[axis] && midpoint <= upper[axis]) continue;
				double edge = midpoint < lower[axis] ? lower[axis] : upper[axis];
				double d0 = ray[axis] * t0 - edge, d1 = ray[axis];
				quadratic += d1 * d1;
				dot += 2.0 * d0 * d1;
				squared += d0 * d0;
			}
			if (squared <= EPSILON) return t0;
			if (quadratic != 0.0)
			{
				double closest = Math.max(0.0, Math.min(span, -dot / (2.0 * quadratic)));
				if (!((quadratic * closest + dot) * closest + squared > EPSILON))
				{
					// The smaller root of quadratic·s² + dot·s + squared = 0 is the first point in
					// the interval at distance RADIUS. For example, a ray along x toward a face 3
					// ahead gives 1, -6 and 6.75, so the root is 1.5.
					double root = (-dot - Math.sqrt(Math.max(0.0, dot * dot - 4.0 * quadratic * squared))) / (2.0 * quadratic);
					if (root >= -EPSILON && root <= span + EPSILON) return t0 + Math.max(0.0, Math.min(span, root));
				}
			}
		}
		return Double.POSITIVE_INFINITY;
	}
}
