// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: the client command source; success
// and failure replies append their plain text to the chat log (Minecraft.m_91087_().chatLog).
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class CommandSourceStack implements SharedSuggestionProvider {
    /** A client-side source (what the client command handler uses). */
    public CommandSourceStack() {
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        chat(message.get());
    }

    public void m_81352_(Component message) {
        chat(message);
    }

    private static void chat(Component message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.chatLog.add(message.getString());
        }
    }
}
