package cc.meltavik.modernhud.support;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.DrawLog;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.ClientCommandHandler;

/**
 * Starts the stand-in game the way the start example does, once per JVM (Surefire forks one JVM
 * per test class), in a fresh game folder.
 */
public final class TestHost {
    private static Minecraft mc;
    private static Path gameDir;

    private TestHost() {}

    /** Boots with every stand-in mod installed except {@code absentMods}. */
    public static synchronized Minecraft boot(String... absentMods) {
        if (mc == null) {
            Map<String, String> mods = Main.standInMods();
            for (String id : absentMods) {
                mods.remove(id);
            }
            try {
                gameDir = Files.createTempDirectory("modernhud-test");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mc = Main.start(gameDir, mods);
        }
        return mc;
    }

    public static Path configFile(String name) {
        return gameDir.resolve("config").resolve(name);
    }

    /** Runs a typed command (with or without the slash) and its queued work; returns the chat lines it added. */
    public static List<String> command(String line) {
        int seen = mc.chatLog.size();
        ClientCommandHandler.runCommand(line.startsWith("/") ? line.substring(1) : line);
        mc.runTasks();
        return new ArrayList<>(mc.chatLog.subList(seen, mc.chatLog.size()));
    }

    /** Draws one frame and returns its recorded draws. */
    public static List<String> frame() {
        mc.renderFrame();
        return new ArrayList<>(DrawLog.lines());
    }

    /** Sounds recorded as played since the given count. */
    public static List<String> playedSince(int seen) {
        List<String> played = mc.m_91106_().played;
        return new ArrayList<>(played.subList(seen, played.size()));
    }
}
