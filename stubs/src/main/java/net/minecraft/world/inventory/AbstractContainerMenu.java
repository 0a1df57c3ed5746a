// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: slots, carried stack, clicks and change syncing (plain working version).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private ItemStack carried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataSources.add(data);
            dataIndices.add(i);
            remoteData.add(0);
        }
    }

    private int data(int id) {
        return dataSources.get(id).m_6413_(dataIndices.get(id));
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    public void m_150429_() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack copy = f_38839_.get(i).m_7993_().m_41777_();
            remoteSlots.set(i, copy);
            items.add(copy.m_41777_());
        }
        int[] values = new int[remoteData.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data(i);
            remoteData.set(i, values[i]);
        }
        remoteCarried = carried.m_41777_();
        if (synchronizer != null) {
            synchronizer.m_142589_(this, items, remoteCarried.m_41777_(), values);
        }
    }

    public void m_38946_() {
        // Vanilla also tells each added container listener about every changed slot and data
        // value; this stub reports changes only to the synchronizer.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.m_41777_());
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, current.m_41777_());
                }
            }
        }
        for (int i = 0; i < remoteData.size(); i++) {
            int value = data(i);
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                if (synchronizer != null) {
                    synchronizer.m_142145_(this, i, value);
                }
            }
        }
        if (!ItemStack.m_41728_(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, remoteCarried.m_41777_());
            }
        }
    }

    public int m_182424_() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    /** Client side: a slot content sent by the server menu. */
    public void m_182406_(int slotId, int stateId, ItemStack stack) {
        m_38853_(slotId).m_5852_(stack);
        this.stateId = stateId;
    }

    /** Client side: the whole content sent by the server menu. */
    public void m_182410_(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size(); i++) {
            m_38853_(i).m_5852_(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    /** Client side: a data value sent by the server menu. */
    public void m_7511_(int id, int value) {
        dataSources.get(id).m_8050_(dataIndices.get(id), value);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public void m_6877_(Player player) {
        // Vanilla acts here only for a ServerPlayer, puts the stack back with
        // placeItemBackInInventory while the player is alive and connected, and otherwise drops
        // it; this stub does the add-or-drop on any side.
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    /** Supports PICKUP (button 0 whole stack, 1 half/one; slot -999 drops outside), QUICK_MOVE and SWAP (button = hotbar slot). */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // This stub acts only on PICKUP, QUICK_MOVE and SWAP; vanilla's click also handles THROW,
        // CLONE, PICKUP_ALL and quick-craft dragging, and turns any exception thrown during the
        // click into a crash report.
        if (type == ClickType.PICKUP) {
            pickup(slotId, button, player);
        } else if (type == ClickType.QUICK_MOVE && slotId >= 0) {
            Slot slot = m_38853_(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
        } else if (type == ClickType.SWAP && slotId >= 0) {
            swap(m_38853_(slotId), button, player);
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (slotId < 0) {
            return;
        }
        Slot slot = m_38853_(slotId);
        ItemStack inSlot = slot.m_7993_();
        // Vanilla first lets the slot's and the carried item's own click overrides take the click,
        // which is how bundles work, and returns if one does; this stub goes straight to the plain
        // pickup rules.
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                carried = slot.m_150647_(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack taken = slot.m_150647_(inSlot.m_41613_(), Integer.MAX_VALUE, player);
                    slot.m_269060_(carried);
                    carried = taken;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int room = carried.m_41741_() - carried.m_41613_();
                ItemStack taken = slot.m_150647_(Math.min(room, inSlot.m_41613_()), Integer.MAX_VALUE, player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.m_150109_();
        ItemStack held = inventory.m_8020_(button);
        ItemStack inSlot = slot.m_7993_();
        if (held.m_41619_()) {
            if (!inSlot.m_41619_() && slot.m_8010_(player)) {
                // Vanilla also calls the slot's swap-craft hook with the stack's count before
                // emptying the slot; this stub skips that call.
                inventory.m_6836_(button, inSlot);
                slot.m_269060_(ItemStack.f_41583_);
                slot.m_142406_(player, inSlot);
            }
        } else if (inSlot.m_41619_()) {
            if (slot.m_5857_(held)) {
                int max = slot.m_5866_(held);
                if (held.m_41613_() > max) {
                    slot.m_269060_(held.m_41620_(max));
                } else {
                    inventory.m_6836_(button, ItemStack.f_41583_);
                    slot.m_269060_(held);
                }
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(held)) {
            int max = slot.m_5866_(held);
            if (held.m_41613_() > max) {
                slot.m_269060_(held.m_41620_(max));
                slot.m_142406_(player, inSlot);
                if (!inventory.m_36054_(inSlot)) {
                    player.m_36176_(inSlot, true);
                }
            } else {
                inventory.m_6836_(button, inSlot);
                slot.m_269060_(held);
                slot.m_142406_(player, inSlot);
            }
        }
    }

    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < endIndex - startIndex && !stack.m_41619_(); k++) {
                Slot slot = m_38853_(reverseDirection ? endIndex - 1 - k : startIndex + k);
                ItemStack inSlot = slot.m_7993_();
                if (!inSlot.m_41619_() && ItemStack.m_150942_(stack, inSlot)) {
                    int room = slot.m_5866_(inSlot) - inSlot.m_41613_();
                    if (room > 0) {
                        int n = Math.min(room, stack.m_41613_());
                        stack.m_41774_(n);
                        inSlot.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < endIndex - startIndex && !stack.m_41619_(); k++) {
            Slot slot = m_38853_(reverseDirection ? endIndex - 1 - k : startIndex + k);
            if (!slot.m_6657_() && slot.m_5857_(stack)) {
                slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
