// Stand-in for Minecraft 1.20.1's KeyframeAnimations: applies an AnimationDefinition to a model at a time, interpolating keyframes.
package net.minecraft.client.animation;

import net.minecraft.client.model.HierarchicalModel;
import org.joml.Vector3f;

public class KeyframeAnimations {
    public static void m_232319_(HierarchicalModel<?> model, AnimationDefinition definition, long accumulatedTime,
            float scale, Vector3f animationVecCache) {
        // The loop length is cut to whole milliseconds before taking the remainder, while the real
        // method takes float seconds modulo the length. For example, a 1.0005 s loop wraps at 1000
        // ms here.
        float seconds = definition.looping()
                ? accumulatedTime % (long) (definition.f_232255_() * 1000) / 1000F
                : accumulatedTime / 1000F;
        definition.boneAnimations().forEach((bone, channels) -> model.m_233393_(bone).ifPresent(part -> {
            for (AnimationChannel channel : channels) {
                Keyframe[] keyframes = channel.keyframes();
                int next = 0;
                while (next < keyframes.length && seconds > keyframes[next].timestamp()) {
                    next++;
                }
                int current = Math.max(0, next - 1);
                next = Math.min(keyframes.length - 1, current + 1);
                float delta = 0;
                if (next != current) {
                    float span = keyframes[next].timestamp() - keyframes[current].timestamp();
                    delta = Math.max(0, Math.min(1, (seconds - keyframes[current].timestamp()) / span));
                }
                keyframes[next].interpolation().apply(animationVecCache, delta, keyframes, current, next, scale);
                channel.target().apply(part, animationVecCache);
            }
        }));
    }

    public static Vector3f m_253126_(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f m_253186_(float x, float y, float z) {
        return new Vector3f(x * (float) (Math.PI / 180), y * (float) (Math.PI / 180), z * (float) (Math.PI / 180));
    }
}
