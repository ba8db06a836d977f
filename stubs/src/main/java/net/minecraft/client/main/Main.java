// Stand-in for Minecraft's net.minecraft.client.main.Main: the stand-in game's entry. Boots modernhud with every
// stand-in mod in game folder run/ (or args[0]), joins a world, ticks, draws one frame and prints it; then each
// stdin line starting with '/' runs as a client command and the new chat lines print.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.DrawLog;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.ModLoader;

public class Main {
    /** Every stand-in optional mod, installed, with its version. */
    public static Map<String, String> standInMods() {
        Map<String, String> mods = new LinkedHashMap<>();
        mods.put("tacz", "1.1.4");
        mods.put("tacz_presence", "1.0.0");
        mods.put("mwloadout", "1.0.0");
        mods.put("modernping", "1.0.0");
        mods.put("pingwheel", "1.10.1");
        mods.put("superbwarfare", "0.8.0");
        mods.put("lrtactical", "0.3.0");
        mods.put("yet_another_config_lib_v3", "3.6.1");
        return mods;
    }

    /** Boots the game in {@code dir} with {@code mods}, joins a world and ticks a few times (tests start the same way). */
    public static Minecraft start(Path dir, Map<String, String> mods) {
        Minecraft mc = new Minecraft(dir);
        ModLoader.boot(dir, mods);
        mc.joinWorld();
        for (int i = 0; i < 5; i++) {
            mc.tick();
        }
        return mc;
    }

    public static void main(String[] args) throws Exception {
        Minecraft mc = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath(), standInMods());
        mc.renderFrame();
        System.out.println(DrawLog.dump());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            int seen = mc.chatLog.size();
            if (line.startsWith("/")) {
                ClientCommandHandler.runCommand(line.substring(1));
            } else if (!line.isBlank()) {
                mc.chatLog.add("<" + mc.profile.getName() + "> " + line);
            }
            mc.runTasks();
            mc.tick();
            for (String chat : mc.chatLog.subList(seen, mc.chatLog.size())) {
                System.out.println(chat);
            }
        }
    }
}
