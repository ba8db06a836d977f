// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key binding in a category; unbound when
// its key is InputConstants UNKNOWN. A press of its bound key queues one click for consumeClick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    /** getDefaultKey */
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** Host: the key currently bound. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    /** setKey */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** Host: bind to a keyboard key code. */
    public void bind(int keyCode) {
        m_90848_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
    }

    /** Host: the user presses this mapping's key; an unbound mapping cannot be pressed. */
    public boolean press() {
        if (m_90862_()) return false;
        clickCount++;
        return true;
    }

    /** Host (click(key)): a key went down; every mapping bound to it queues a click. */
    public static void click(InputConstants.Key key) {
        if (key.equals(InputConstants.f_84822_)) return;
        synchronized (ALL) {
            for (KeyMapping k : ALL) {
                if (k.key.equals(key)) k.clickCount++;
            }
        }
    }

    /** consumeClick: true once per queued click */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
