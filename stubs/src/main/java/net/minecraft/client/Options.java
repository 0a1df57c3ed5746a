// Stand-in for Minecraft 1.20.1's Options: the key mappings, camera type and GUI flag the client reads (plain working version).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = key("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = key("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = key("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = key("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping f_92089_ = key("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    /**
     * Sneak is a plain KeyMapping here. The real Options makes it a ToggleKeyMapping that follows
     * the toggle-crouch option.
     */
    public final KeyMapping keyShift = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    /** The mappings shown in the controls list; RegisterKeyMappingsEvent adds the mods' ones. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, keyLeft, keyDown, keyRight,
            f_92089_, keyShift, f_92096_, f_92095_));
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int code, String category) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, code, category);
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        cameraType = type;
    }
}
