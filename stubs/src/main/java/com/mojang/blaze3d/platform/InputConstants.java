// Stand-in for Minecraft 1.20.1's InputConstants: input types and the keys they make (plain working version).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
    }
}
