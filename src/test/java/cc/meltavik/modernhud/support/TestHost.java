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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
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

    /** Runs {@code action} and the client's queued work; returns the sounds played meanwhile. */
    public static List<String> played(Runnable action) {
        int seen = mc.m_91106_().played.size();
        action.run();
        mc.runTasks();
        return playedSince(seen);
    }

    /** Spawns a hostile mob on the server at (x, 64, z) with the given absorption. */
    public static Monster mob(double x, double z, float absorption) {
        ServerLevel level = mc.m_91092_().m_129783_();
        Monster mob = EntityType.ZOMBIE.m_20615_(level);
        mob.m_7678_(x, 64.0, z, 0.0F, 0.0F);
        level.m_7967_(mob);
        mob.m_7911_(absorption);
        return mob;
    }
}
