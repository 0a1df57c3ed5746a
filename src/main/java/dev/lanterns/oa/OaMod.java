/*
 * Registers the mod's three entity types, two core blocks and three items, then wires them into
 * the mod bus along with an attribute listener, the OaEvents handlers and the network channel.
 * Each CoreBlock reacts to a player only in the OA dimension. It reads the shared OaRecord and
 * picks one outcome: send the player home, advance the encounter stage, start an encounter, report
 * status, or recharge a ring wearer's willpower.
 */
package dev.lanterns.oa;

import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.OathRecord;
import dev.lanterns.machines.RingNightVision;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;

@Mod("lantern_oa")
public final class OaMod {
	public static final String ID = "lantern_oa";
	/**
	 * CoreBlock compares the player's level key against this key, so cores placed in any other
	 * dimension return PASS and do nothing.
	 */
	public static final ResourceKey<Level> OA = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(ID, "oa"));
	static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
	static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
	static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);

	/**
	 * The builder suppliers run only when the register fires on the mod bus, so these
	 * RegistryObjects must not be resolved with get() before registration.
	 */
	public static final RegistryObject<EntityType<ParallaxEntity>> BOSS = ENTITIES.register("parallax", () -> EntityType.Builder.<ParallaxEntity>m_20704_(ParallaxEntity::new, MobCategory.MONSTER)
			.m_20699_(14F, 24F).m_20719_().m_20702_(16).m_20717_(1).m_20712_(ID + ":parallax"));
	public static final RegistryObject<EntityType<FearSpawn>> GOON = ENTITIES.register("goon", () -> EntityType.Builder.<FearSpawn>m_20704_(FearSpawn::new, MobCategory.MONSTER)
			.m_20699_(0.9F, 1.8F).m_20702_(12).m_20717_(2).m_20712_(ID + ":goon"));
	public static final RegistryObject<EntityType<GuardianEntity>> GUARDIAN = ENTITIES.register("guardian", () -> EntityType.Builder.<GuardianEntity>m_20704_(GuardianEntity::new, MobCategory.CREATURE)
			.m_20699_(0.65F, 1.4F).m_20702_(12).m_20712_(ID + ":guardian"));
	/**
	 * Both blocks share CoreBlock; the constructor flag alone decides whether a block sends
	 * players home or runs the battery logic.
	 */
	public static final RegistryObject<Block> CORE = BLOCKS.register("battery_core", () -> new CoreBlock(false));
	public static final RegistryObject<Block> ARRIVAL = BLOCKS.register("arrival_core", () -> new CoreBlock(true));
	public static final RegistryObject<Item> ESSENCE = ITEMS.register("parallax_essence", EssenceItem::new);

	public OaMod() {
		// CORE.get() sits inside the item supplier, so it is resolved only when the items are
		// registered, after the block exists.
		ITEMS.register("battery_core", () -> new BlockItem(CORE.get(), new Item.Properties()));
		ITEMS.register("arrival_core", () -> new BlockItem(ARRIVAL.get(), new Item.Properties()));
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		ENTITIES.register(bus);
		BLOCKS.register(bus);
		ITEMS.register(bus);
		// Pairs each of the three entity types registered above with the attributes() builder of
		// its own class.
		bus.addListener(this::attributes);
		// Registering the class rather than an instance means only static handlers in OaEvents are
		// picked up.
		MinecraftForge.EVENT_BUS.register(OaEvents.class);
		OaNetwork.register();
	}

	private void attributes(EntityAttributeCreationEvent e) {
		e.put(BOSS.get(), ParallaxEntity.attributes().m_22265_());
		e.put(GOON.get(), FearSpawn.attributes().m_22265_());
		e.put(GUARDIAN.get(), GuardianEntity.attributes().m_22265_());
	}

	public static boolean encountersEnabled() {
		return false;
	}

	/**
	 * Looks for a bundled resource on the classpath; a missing file makes this false, which blocks
	 * the retreat restart and changes the status message.
	 */
	public static boolean artApproved() {
		return OaMod.class.getResource("/assets/" + ID + "/constructs/parallax.json") != null;
	}

	static class CoreBlock extends Block {
		final boolean arrival;

		CoreBlock(boolean arrival) {
			super(BlockBehaviour.Properties.m_284310_().m_60913_(-1F, 3600000F).m_60953_(s -> 15));
			this.arrival = arrival;
		}

		@Override
		public InteractionResult m_6227_(BlockState blockState, Level level, BlockPos pos, Player user, InteractionHand hand, BlockHitResult hit) {
			// Returns SUCCESS before reading any saved state whenever f_46443_ is set.
			if (level.f_46443_)
				return InteractionResult.SUCCESS;
			// PASS rather than CONSUME lets other handling continue when the user is not a
			// ServerPlayer or the block sits outside OA.
			if (!(user instanceof ServerPlayer player) || level.m_46472_() != OA)
				return InteractionResult.PASS;
			OaRecord state = OaRecord.get(player.m_284548_());
			// Arrival cores send the player home whatever the stage is, so the stage checks below
			// apply only to battery cores.
			if (arrival) {
				OaEvents.returnHome(player);
				return InteractionResult.CONSUME;
			}
			// The first matching branch wins, and the three encounter branches all need
			// encountersEnabled(). For example, VICTORY becomes RESTORED and the capital is
			// restored. The record is changed before Capital.restore runs.
			if (encountersEnabled() && state.stage == OaRecord.VICTORY) {
				state.stage = OaRecord.RESTORED;
				state.m_77762_();
				Capital.restore(player.m_284548_());
				player.m_5661_(Component.m_237113_("The Central Battery shines again. Oa remembers your courage."), false);
			} else if (encountersEnabled() && state.stage == OaRecord.RETREAT && artApproved() && state.sinestroVictors.contains(player.m_20148_())) {
				OaEvents.begin(player.m_284548_(), player);
			} else if (encountersEnabled() && state.stage != OaRecord.DORMANT && state.stage != OaRecord.RESTORED) {
				// ACTIVE gets the rupture text; any other non-dormant, unrestored stage reports
				// either the hum or the approval notice, depending on artApproved().
				player.m_5661_(Component.m_237113_(state.stage == OaRecord.ACTIVE ? "Parallax has ruptured the Battery." : artApproved() ? "The Central Battery hums with willpower." : "The Parallax encounter is awaiting model approval."), false);
			} else if (RingNightVision.wearingRing(player)) {
				// A property value of 250 gives a cap of 250; a missing or non-numeric value gives
				// 0, and then nothing is recharged and no message is sent.
				int cap = new PalladiumBinding().getProperty(player, "willpowercap") instanceof Number n ? n.intValue() : 0;
				if (cap > 0) {
					DrillMachines.energy(player, cap);
					OathRecord.get(player).recharge(player.m_20148_());
					player.m_5661_(Component.m_237113_("The Central Battery renews your willpower."), false);
				}
			}
			// CONSUME is returned even when no branch acted, for example when the player wears no
			// ring.
			return InteractionResult.CONSUME;
		}
	}
}
