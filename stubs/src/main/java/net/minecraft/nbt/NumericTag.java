// Stand-in for Minecraft 1.20.1's NumericTag: the common base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    /**
     * getAsInt and getAsByte truncate float and double values (-1.5 gives -1); Minecraft floors
     * them (-2).
     */
    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((NumericTag) other).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
