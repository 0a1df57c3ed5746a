// Stand-in for Minecraft 1.20.1's KeyMapping: a named key binding with its held state and click count (plain working version).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<Integer, String> SPECIAL = Map.of(32, "space", 256, "escape", 257, "enter", 258, "tab",
            259, "backspace", 340, "left.shift", 341, "left.control", 342, "left.alt");

    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * The category is ignored here, whereas Minecraft keeps it to group the controls screen.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** Every mapping ever constructed, by name, so a test can press one. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) {
                mapping.setDown(down);
            }
        }
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public Component m_90863_() {
        int code = key.value();
        if (key.type() == InputConstants.Type.MOUSE) {
            return Component.m_237115_(code == 0 ? "key.mouse.left" : code == 1 ? "key.mouse.right"
                    : code == 2 ? "key.mouse.middle" : "key.mouse." + (code + 1));
        }
        if (code > 32 && code <= 96) {
            return Component.m_237113_(String.valueOf((char) code));
        }
        // Keys outside the range and the table, such as F1 or the arrows, read
        // key.keyboard.unknown here, while Minecraft names each of them.
        return Component.m_237115_("key.keyboard." + SPECIAL.getOrDefault(code, "unknown"));
    }
}
