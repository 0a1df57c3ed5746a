/*
 * A helmet-type armor item whose material returns zero for every numeric value and has a fixed
 * equip sound, the ingredient constant Ingredient.f_43901_, and the name "manhunter:smoke". worn
 * reports whether an entity's HEAD slot holds the registered goggles. On the client, each armor
 * model request for the item returns GogglesModel.create() instead of the supplied humanoid model.
 */
package dev.lanterns.manhunter;

import dev.lanterns.manhunter.client.GogglesModel;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class SmokeGogglesItem extends ArmorItem
{
    /**
     * All five int and float methods return zero whatever the armor type, and the string method is
     * namespaced with the mod ID.
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial()
    {
        @Override
        public int m_266425_(ArmorItem.Type type)
        {
            return 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type)
        {
            return 0;
        }

        @Override
        public int m_6646_()
        {
            return 0;
        }

        @Override
        public SoundEvent m_7344_()
        {
            return SoundEvents.f_11678_;
        }

        @Override
        public Ingredient m_6230_()
        {
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_()
        {
            return ManhunterMod.ID + ":smoke";
        }

        @Override
        public float m_6651_()
        {
            return 0.0F;
        }

        @Override
        public float m_6649_()
        {
            return 0.0F;
        }
    };

    public SmokeGogglesItem()
    {
        // The type is always HELMET, which is why worn checks only EquipmentSlot.HEAD; m_41487_(1)
        // is the only property set.
        super(MATERIAL, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1));
    }

    /**
     * Matches the head-slot stack by item through m_150930_, so GOGGLES must already be registered
     * when this is called.
     */
    public static boolean worn(LivingEntity entity)
    {
        return entity.m_6844_(EquipmentSlot.HEAD).m_150930_(ManhunterMod.GOGGLES.get());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer)
    {
        // The anonymous extension ignores entity, stack, slot and the original model, and returns
        // GogglesModel.create() on every call.
        consumer.accept(new IClientItemExtensions()
        {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original)
            {
                return GogglesModel.create();
            }
        });
    }
}
