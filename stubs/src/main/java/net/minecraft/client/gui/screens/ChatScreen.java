// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen: the open chat box (its initial text).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    public String initialText() {
        return initial;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
