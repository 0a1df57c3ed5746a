/*
 * Builds the inventory screen for a companion, pairing its 42-slot container with the player's 36
 * slots and syncing ten status values. The client side is built through client from an entity id
 * in the buffer, and the server side wraps John's own inventory. Screen buttons change waiting,
 * passive mode, storage and the selected hotbar slot, then resync equipment and update the
 * companion store.
 */
package dev.lanterns.companion;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class JohnMenu extends AbstractContainerMenu
{
  public final JohnEntity john; public final ContainerData state; private final Container items;
  /**
   * If no entity is found for the var-int id, john is null and the menu falls back to an empty
   * 42-slot container.
   */
  public static JohnMenu client(int id, Inventory inv, FriendlyByteBuf buf){return new JohnMenu(id,inv,(JohnEntity)inv.f_35978_.m_9236_().m_6815_(buf.m_130242_()));}
  public JohnMenu(int id,Inventory player,JohnEntity john)
  {
    // Data indices: 0 waiting, 1 passive, 2 selected slot, 3 health, 4 level, 5 xp, 6 xp needed, 7
    // exhausted, 8 and 9 artillery and ultimate cooldowns in seconds rounded up, so 21 ticks gives
    // (21+19)/20 = 2.
    super(JohnStewart.MENU.get(),id); this.john=john; items=john==null?new SimpleContainer(42):john.inventory;
    // server reads live values from John, the client mirrors what was synced
    state=new ContainerData(){private final int[] client=new int[10]; public int m_6413_(int i){if(john==null||john.m_9236_().f_46443_)return client[i];return switch(i){case 0->john.waiting()?1:0;case 1->john.passive()?1:0;case 2->john.selected;case 3->(int)john.m_21223_();case 4->john.progression.level();case 5->john.progression.xp();case 6->john.progression.needed();case 7->john.progression.exhausted()?1:0;case 8->(john.progression.artilleryCooldown()+19)/20;default->(john.progression.ultimateCooldown()+19)/20;};}
      public void m_8050_(int i,int v){client[i]=v;} public int m_6499_(){return 10;}};
    for(int i=0;i<9;i++)addJohnSlot(i,8+i*18,127); for(int i=9;i<36;i++)addJohnSlot(i,8+((i-9)%9)*18,61+((i-9)/9)*18);
    // Menu indices 0-41 equal container indices, and the player's slots follow at 42-77, which
    // quickMoveStack relies on.
    for(int i=36;i<40;i++)addJohnSlot(i,8+(i-36)*18,41); addJohnSlot(40,86,41); addJohnSlot(41,114,41);
    for(int r=0;r<3;r++)for(int c=0;c<9;c++)m_38897_(new Slot(player,c+r*9+9,8+c*18,158+r*18)); for(int c=0;c<9;c++)m_38897_(new Slot(player,c,8+c*18,216)); m_38884_(state);
  }
  // slot 41 holds the ring, 36-39 hold armor
  private void addJohnSlot(int index,int x,int y){m_38897_(new Slot(items,index,x,y){public boolean m_5857_(ItemStack s){return f_40219_==41?ForgeRegistries.ITEMS.getKey(s.m_41720_()).equals(JohnEntity.RING_ITEM):(f_40219_<36||f_40219_>=40||s.canEquip(EquipmentSlot.m_20744_(EquipmentSlot.Type.ARMOR,f_40219_-36),john));}public int m_6641_(){return f_40219_>=36?1:64;}public void m_142406_(Player p,ItemStack s){GunCompat.restore(s);super.m_142406_(p,s);}});}
  /**
   * Only the owner, within 8 blocks (64 squared), may keep the menu open.
   */
  public boolean m_6875_(Player p){return john!=null&&john.m_6084_()&&!john.m_213877_()&&p.m_20148_().equals(john.m_21805_())&&p.m_9236_()==john.m_9236_()&&p.m_20280_(john)<64.0;}
  /**
   * Only the server acts here. After storing (id 3) John may be removed, so syncing and capture
   * are skipped in that case.
   */
  public boolean m_6366_(Player p,int id){if(!m_6875_(p)||p.m_9236_().f_46443_)return false;if(id==0)john.waitHere(false);else if(id==1)john.waitHere(true);else if(id==2)john.setPassive(!john.passive());else if(id==3){CompanionStore.get(p.m_20194_()).store(john,false);p.m_6915_();}else if(id>=10&&id<19){GunCompat.stop(john);john.selected=id-10;}else return false;if(!john.m_213877_()){john.syncEquipment();CompanionStore.get(p.m_20194_()).capture(john);}m_38946_();return true;}
  /**
   * Armor targets 36 plus its equipment slot index, so a chestplate (index 2) tries slot 38.
   * Failing that, storage 0-35 is tried. The returned copy is the stack as it was before moving.
   */
  public ItemStack m_7648_(Player p,int index){if(!m_6875_(p)||index<0||index>=f_38839_.size())return ItemStack.f_41583_;Slot slot=f_38839_.get(index);if(!slot.m_6657_())return ItemStack.f_41583_;ItemStack stack=slot.m_7993_();if(index<42)GunCompat.restore(stack);ItemStack before=stack.m_41777_();if(index<42){if(!m_38903_(stack,42,78,true))return ItemStack.f_41583_;}else{boolean moved=ForgeRegistries.ITEMS.getKey(stack.m_41720_()).equals(JohnEntity.RING_ITEM)?m_38903_(stack,41,42,false):stack.m_41720_() instanceof ArmorItem a?m_38903_(stack,36+a.m_40402_().m_20749_(),36+a.m_40402_().m_20749_()+1,false):false;if(!moved&&!m_38903_(stack,0,36,false))return ItemStack.f_41583_;}if(stack.m_41619_())slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();slot.m_142406_(p,stack);return before;}
}
