// Stand-in for Minecraft 1.20.1's CompoundTag: an NBT map from names to tags with typed accessors.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so write and m_7916_ follow it; Minecraft's compound uses a HashMap,
     * which has no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    public UUID m_128342_(String key) {
        int[] parts = m_128465_(key);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + parts.length);
        }
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        int actual = getTagType(key);
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag number ? number : null;
    }

    public byte getByte(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.getAsByte();
    }

    public int m_128451_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.getAsInt();
    }

    public long m_128454_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.getAsLong();
    }

    public float m_128457_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.getAsFloat();
    }

    public double m_128459_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.getAsDouble();
    }

    public boolean m_128471_(String key) {
        return getByte(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.m_7916_() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag array ? array.getAsIntArray() : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag array ? array.getAsLongArray() : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        StringBuilder text = new StringBuilder("{");
        // Keys appear in insertion order here; Minecraft's text form sorts them.
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            String key = entry.getKey();
            text.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quote(key)).append(':').append(entry.getValue());
        }
        return text.append('}').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
