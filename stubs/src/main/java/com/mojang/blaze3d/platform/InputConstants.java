// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: input keys (keyboard/mouse codes).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InputConstants {
    /** UNKNOWN: the key of an unbound mapping (code -1). */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate */
        public synchronized Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getValue: the key code */
        public int m_84873_() {
            return value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            // Gives the type and code, such as KEYSYM:-1, where the game's key gives its name,
            // such as key.keyboard.unknown.
            return type + ":" + value;
        }
    }
}
