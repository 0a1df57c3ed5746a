// Stand-in for Forge 47's InputEvent: keyboard keys, mouse scrolling and the attack/use/pick clicks.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** A key press (action 1), release (0) or repeat (2), posted after the game handled it. */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    /** A mouse wheel turn with no screen open; cancelling stops the hotbar from scrolling. */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }

    /** Attack (button 0), use (button 1) or pick (button 2) triggered by its key mapping; cancelling skips the action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
        }

        public void setSwingHand(boolean value) {
            handSwing = value;
        }

        public boolean shouldSwingHand() {
            return handSwing;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }
    }
}
