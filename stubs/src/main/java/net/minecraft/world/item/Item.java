// Stand-in for Minecraft 1.20.1's Item (+ the Forge hooks the project uses): item properties and use callbacks (plain working version).
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    private final int maxStackSize;
    private Object renderProperties;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        // Forge does this on the client dist; the stand-in host is always a client.
        initializeClient(extensions -> renderProperties = extensions);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_8096_(BlockState state) {
        return false;
    }

    /** Forge: whether the stack may go into that equipment slot (armor into its own slot, anything else into the main hand). */
    public boolean canEquip(ItemStack stack, EquipmentSlot slot, Entity entity) {
        return this instanceof Equipable equipable ? equipable.m_40402_() == slot : slot == EquipmentSlot.MAINHAND;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** Forge: client render extensions; the item passes its IClientItemExtensions to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Forge: what initializeClient handed over (an IClientItemExtensions), or null. */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;

        public Item.Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Item.Properties m_41497_(Rarity rarity) {
            return this;
        }

        public Item.Properties m_41486_() {
            return this;
        }
    }
}
