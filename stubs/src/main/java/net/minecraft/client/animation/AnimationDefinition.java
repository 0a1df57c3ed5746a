// Stand-in for Minecraft 1.20.1's AnimationDefinition: length, looping and the channels per bone name.
package net.minecraft.client.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record AnimationDefinition(float f_232255_, boolean looping, Map<String, List<AnimationChannel>> boneAnimations) {
    public static class Builder {
        private final float length;
        private final Map<String, List<AnimationChannel>> animations = new LinkedHashMap<>();
        /**
         * No setter is given, so looping is false in every built definition; the real Builder sets
         * it through looping().
         */
        private boolean looping;

        private Builder(float length) {
            this.length = length;
        }

        public static Builder m_232275_(float lengthInSeconds) {
            return new Builder(lengthInSeconds);
        }

        public Builder m_232279_(String bone, AnimationChannel channel) {
            animations.computeIfAbsent(bone, name -> new ArrayList<>()).add(channel);
            return this;
        }

        public AnimationDefinition m_232282_() {
            return new AnimationDefinition(length, looping, animations);
        }
    }
}
