// Stand-in for Forge's net.minecraftforge.client.ClientCommandHandler: holds the client command dispatcher filled by
// RegisterClientCommandsEvent and runs a chat line as a client command (replies and errors go to the chat log).
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private ClientCommandHandler() {}

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Host part: a fresh dispatcher, filled by RegisterClientCommandsEvent on the FORGE bus. */
    public static void init() {
        CommandDispatcher<CommandSourceStack> d = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(d));
        dispatcher = d;
    }

    /** Host part: runs a chat line without its leading slash; errors are printed to chat. Returns the command's result, or 0 on error. */
    public static int runCommand(String line) {
        CommandSourceStack source = new CommandSourceStack();
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            String context = e.getContext();
            if (context != null) source.m_81352_(Component.m_237113_(context));
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            org.apache.logging.log4j.LogManager.getLogger("ClientCommandHandler").error("Command '{}' failed", line, e);
            return 0;
        }
    }
}
