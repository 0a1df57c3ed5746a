// Stand-in for Minecraft 1.20.1's ListTag: an NBT list whose elements share one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getElementType() {
        return type;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public double getDouble(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag number ? number.getAsDouble() : 0;
    }

    public float getFloat(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof FloatTag number ? number.getAsFloat() : 0;
    }

    private void accept(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Can't add an end tag to a list");
        }
        if (type == TAG_END) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        // Clearing the type here lets a one-element list take a tag of another type; Minecraft's
        // set keeps the type and throws.
        if (list.size() == 1) {
            type = TAG_END;
        }
        accept(tag);
        list.set(index, tag);
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return old;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(list.isEmpty() ? TAG_END : type);
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(output);
        }
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public String m_7916_() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            text.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return text.append(']').toString();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
