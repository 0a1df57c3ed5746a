// Stand-in for Minecraft 1.20.1's LecternBlockEntity: the book lying on a lectern.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.f_41583_;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public ItemStack getBook() {
        return book;
    }

    public boolean hasBook() {
        return !book.m_41619_();
    }

    public void m_59536_(ItemStack book) {
        this.book = book;
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        book = tag.m_128441_("Book") ? ItemStack.m_41712_(tag.m_128469_("Book")) : ItemStack.f_41583_;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (hasBook()) {
            // Only the Book is saved and loaded, whereas vanilla lecterns also keep a Page, and
            // setting a book there resets it.
            tag.m_128365_("Book", book.m_41739_(new CompoundTag()));
        }
    }
}
