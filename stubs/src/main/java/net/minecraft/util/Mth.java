// Stand-in for Minecraft 1.20.1's Mth: the math helpers the callers use (table sine/cosine as in vanilla).
package net.minecraft.util;

/**
 * Only a handful of vanilla's helpers exist here; the sine table, clamping and degree wrapping
 * work as vanilla's do.
 */
public final class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2 / 65536);
        }
    }

    private Mth() {
    }

    public static float m_14031_(float value) {
        return SIN[(int) (value * 10430.378F) & 65535];
    }

    public static float m_14089_(float value) {
        return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public static float m_14148_(float current, float target, float maxDelta) {
        float delta = wrapDegrees(target - current);
        return current + m_14036_(delta, -maxDelta, maxDelta);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14189_(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }
}
