// Stand-in for Curios' curios inventory capability: a player's slots per slot type (types and sizes from the
// classpath's data/<ns>/curios/slots/<type>.json), kept in the player's persistent "curios" data so they survive NBT
// round trips (HostMods copies them to the respawned player).
package top.theillusivec4.curios.common;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.HostMods;
import standin.Tags;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosInventory implements ICuriosItemHandler {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();
    private static Map<String, Integer> slotTypes;
    private final CompoundTag tag;
    private final Map<String, Stacks> handlers = new LinkedHashMap<>();

    private CuriosInventory(CompoundTag tag) {
        this.tag = tag;
        slotTypes().forEach((identifier, size) -> handlers.put(identifier, new Stacks(identifier, size)));
    }

    public static synchronized CuriosInventory get(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_("curios")) {
            data.m_128365_("curios", new CompoundTag());
        }
        CompoundTag tag = data.m_128469_("curios");
        CuriosInventory inventory = INVENTORIES.get(entity);
        if (inventory == null || inventory.tag != tag) {
            inventory = new CuriosInventory(tag);
            INVENTORIES.put(entity, inventory);
        }
        return inventory;
    }

    private static synchronized Map<String, Integer> slotTypes() {
        if (slotTypes == null) {
            slotTypes = new LinkedHashMap<>();
            HostMods.data("curios/slots").forEach((id, json) ->
                    slotTypes.put(id.m_135815_(), json.has("size") ? json.get("size").getAsInt() : 1));
        }
        return slotTypes;
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(handlers.get(identifier));
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        for (Stacks stacks : handlers.values()) {
            for (int i = 0; i < stacks.items.length; i++) {
                if (!stacks.items[i].m_41619_() && filter.test(stacks.items[i])) {
                    return Optional.of(new SlotResult(stacks.identifier, i, stacks.items[i]));
                }
            }
        }
        return Optional.empty();
    }

    private final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private final String identifier;
        private final ItemStack[] items;

        Stacks(String identifier, int size) {
            this.identifier = identifier;
            items = new ItemStack[size];
            Arrays.fill(items, ItemStack.f_41583_);
            ListTag saved = tag.m_128437_(identifier, 10);
            for (int i = 0; i < saved.size(); i++) {
                CompoundTag item = saved.m_128728_(i);
                int slot = item.m_128451_("Slot");
                if (slot >= 0 && slot < size) {
                    items[slot] = ItemStack.m_41712_(item);
                }
            }
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public int getSlots() {
            return items.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return items[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Only the curios:<slot type> tag is checked, not the curios:curio tag that Curios
            // accepts in any slot. Curios' setStackInSlot does not validate at all, while here a
            // refused stack is silently dropped and the slot keeps its old stack.
            if (!stack.m_41619_() && !Tags.contains(Registries.ITEM, TagKey.m_203882_(Registries.ITEM, new ResourceLocation("curios", identifier)), id)) {
                return;
            }
            items[slot] = stack;
            ListTag saved = new ListTag();
            for (int i = 0; i < items.length; i++) {
                if (!items[i].m_41619_()) {
                    CompoundTag item = items[i].m_41739_(new CompoundTag());
                    item.m_128405_("Slot", i);
                    saved.add(item);
                }
            }
            tag.m_128365_(identifier, saved);
        }
    }
}
