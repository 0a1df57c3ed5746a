/*
 * Stationary named NPC: the synced variant, 0 to 3, selects its name from NAMES and what it says
 * when clicked. Variant 0 inside the prison's protected area in the OA dimension hands a server
 * player to SinestroStory.visitCouncil instead of speaking. The variant is saved under the
 * "Guardian" key and reapplied through the setter on load.
 */
package dev.lanterns.oa;

import dev.lanterns.sinestro.Prison;
import dev.lanterns.sinestro.story.SinestroStory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class GuardianEntity extends PathfinderMob {
   /**
    * Indexed by variant; LegacyCapital spawns one guardian for each index from 0 to 3.
    */
   public static final String[] NAMES = new String[]{"Ganthet", "Sayd", "Appa Ali Apsa", "Scar"};
   private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(GuardianEntity.class, EntityDataSerializers.f_135028_);

   public GuardianEntity(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
      this.m_21557_(true);
      this.m_20242_(true);
      this.m_20331_(true);
      this.m_21530_();
   }

   public static AttributeSupplier.Builder attributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 40.0D);
   }

   protected void m_8099_() {
   }

   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(VARIANT, 0);
   }

   public int variant() {
      return this.f_19804_.m_135370_(VARIANT);
   }

   public void variant(int i) {
      // Clamping keeps the NAMES lookup in bounds: 7 becomes 3 and -2 becomes 0.
      this.f_19804_.m_135381_(VARIANT, Math.max(0, Math.min(3, i)));
      this.m_6593_(Component.m_237113_(NAMES[this.variant()]));
      this.m_20340_(true);
   }

   public InteractionResult m_6071_(Player player, InteractionHand hand) {
      // Only the server handles the click, and only for the main hand, so one click yields one
      // reply.
      if (!this.m_9236_().f_46443_ && hand == InteractionHand.MAIN_HAND) {
         if (this.variant() == 0 && this.m_9236_().m_46472_() == OaMod.OA && Prison.protectedAt(this.m_9236_(), this.m_20183_()) && player instanceof ServerPlayer serverPlayer) {
            SinestroStory.visitCouncil(serverPlayer);
         } else {
            // Every other case, including variant 0 outside the protected area or in another
            // dimension, sends the player the fixed line for that variant.
            player.m_5661_(Component.m_237113_(NAMES[this.variant()] + ": " + (this.variant() == 0 ? "The Central Battery holds the will of the Corps. Approach it prepared." : (this.variant() == 1 ? "Courage is a choice made while afraid." : (this.variant() == 2 ? "Keep the battle beyond this chamber. Oa must endure." : "Even the brightest light casts a shadow.")))), false);
         }
      }

      return InteractionResult.m_19078_(this.m_9236_().f_46443_);
   }

   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128405_("Guardian", this.variant());
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // Loading goes through the setter, so an out-of-range stored value is clamped and the name
      // is rebuilt.
      this.variant(tag.m_128451_("Guardian"));
   }
}
