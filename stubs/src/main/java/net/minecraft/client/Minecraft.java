// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton (player, level, screen, options,
// gui, window 1920x1080 at GUI scale 2, font, sound manager, chat log, task queue) plus the host's own part:
// joining a world on an integrated server, ticking (server, then client with entity sync), drawing a frame.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.DrawLog;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;        // player
    public ClientLevel f_91073_;        // level
    public Screen f_91080_;             // screen
    public final Options f_91066_;      // options
    public final Font f_91062_;         // font
    public final ForgeGui f_91065_;     // gui (Forge's gui in a Forge game)

    // Host part.
    public final Path gameDir;
    public final List<String> chatLog = new CopyOnWriteArrayList<>();
    public final GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev");
    public double mouseX, mouseY;
    public final Map<UUID, LerpingBossEvent> bossEvents = new LinkedHashMap<>(); // the boss bars the server sent
    private final Window window = new Window(1920, 1080, 2);
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private Monster hostileMob;

    public Minecraft(Path gameDir) {
        instance = this;
        this.gameDir = gameDir;
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.f_91065_ = new ForgeGui(this);
    }

    public static Minecraft m_91087_() { return instance; }                  // getInstance
    public Window m_91268_() { return window; }                              // getWindow
    public SoundManager m_91106_() { return soundManager; }                  // getSoundManager
    public ClientPacketListener m_91403_() { return connection; }            // getConnection
    public MinecraftServer m_91092_() { return server; }                     // getSingleplayerServer

    // Host: the integrated server's player for this client, and the world's hostile mob (server side).
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public Monster hostileMob() { return hostileMob; }

    // execute: queued, run by runTasks (at the next tick)
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    // Host: runs every queued task (tasks queued meanwhile run too).
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    // setScreen: the old screen is removed, the new one is initialised at the GUI-scaled window size
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // Host: starts an integrated server, joins it as "Dev" (a ServerPlayer and this LocalPlayer with the same UUID
    // and name), with a hostile mob 8 blocks south. The server-side connection reports the client's channels.
    public void joinWorld() {
        server = new MinecraftServer();
        ServerLevel serverLevel = server.m_129783_();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(serverLevel));
        Connection toClient = new Connection();
        toClient.remoteChannels.putAll(NetworkRegistry.channelVersions());
        serverPlayer = server.addPlayer(profile, toClient);
        serverPlayer.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);

        Connection toServer = new Connection();
        toServer.remoteChannels.putAll(NetworkRegistry.channelVersions());
        connection = new ClientPacketListener(toServer);
        f_91073_ = new ClientLevel(connection, serverLevel.m_46472_(), server.m_129896_());
        f_91074_ = new LocalPlayer(this, f_91073_, connection, profile);
        f_91074_.m_20234_(serverPlayer.m_19879_());
        f_91074_.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        f_91073_.m_7967_(f_91074_);

        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(f_91073_));

        hostileMob = EntityType.ZOMBIE.m_20615_(serverLevel);
        hostileMob.m_7678_(0.5, 64.0, 8.5, 180.0F, 0.0F);
        serverLevel.m_7967_(hostileMob);
        syncFromServer();
    }

    // Host: leaves the world; Forge's LevelEvent.Unload is posted for both levels.
    public void leaveWorld() {
        if (f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        }
        if (server != null) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(server.m_129783_()));
        }
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
        server = null;
        serverPlayer = null;
        hostileMob = null;
    }

    // Host: one game tick: the server ticks, then the client (queued tasks, ClientTickEvent START, screen tick,
    // level tick, sync from the server, ClientTickEvent END).
    public void tick() {
        if (server != null) {
            server.tickServer();
        }
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91073_ != null && server != null) {
            f_91073_.tick();
            syncFromServer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // Host: draws one frame into DrawLog: the vanilla boss bars (each posts CustomizeGuiOverlayEvent.BossEventProgress;
    // a cancelled one is not drawn), Forge's gui (overlays, RenderGuiEvent.Post), then the open screen.
    public void renderFrame() {
        renderFrame(1.0F);
    }

    public void renderFrame(float partialTick) {
        DrawLog.clear();
        GuiGraphics graphics = new GuiGraphics(this);
        if (!f_91066_.f_92062_) {
            renderBossBars(graphics, partialTick);
        }
        f_91065_.renderFrame(graphics, partialTick);
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
    }

    private void renderBossBars(GuiGraphics g, float partialTick) {
        int width = window.m_85445_();
        int x = width / 2 - 91;
        int y = 12;
        for (LerpingBossEvent event : bossEvents.values()) {
            CustomizeGuiOverlayEvent.BossEventProgress progress = new CustomizeGuiOverlayEvent.BossEventProgress(
                    window, g, partialTick, event, x, y, 10 + f_91062_.f_92710_);
            if (!MinecraftForge.EVENT_BUS.post(progress)) {
                g.m_280509_(x, y, x + 182, y + 5, 0xFF3A3A3A);
                g.m_280509_(x, y, x + (int) (event.m_142717_() * 182), y + 5, 0xFFEC00B8);
                String name = event.m_18861_().getString();
                g.m_280056_(f_91062_, name, width / 2 - f_91062_.m_92895_(name) / 2, y - 9, 0xFFFFFFFF, true);
            }
            y += progress.getIncrement();
            if (y >= window.m_85446_() / 3) {
                break;
            }
        }
    }

    // What the game's entity and player-info packets do: the client level mirrors every server entity (same id
    // and UUID); this player's health, absorption and armor come from its server player, while its position and
    // rotation go the other way (the client moves itself).
    private void syncFromServer() {
        ServerLevel serverLevel = server.m_129783_();
        f_91073_.setGameTime(serverLevel.m_46467_());
        Set<Integer> live = new HashSet<>();
        for (Entity se : new ArrayList<>(serverLevel.entities())) {
            if (se.m_213877_()) continue;
            live.add(se.m_19879_());
            if (se == serverPlayer) {
                serverPlayer.m_6034_(f_91074_.m_20185_(), f_91074_.m_20186_(), f_91074_.m_20189_());
                serverPlayer.m_146922_(f_91074_.m_146908_());
                serverPlayer.m_146926_(f_91074_.m_146909_());
                copyLiving(serverPlayer, f_91074_);
                f_91074_.setGameType(serverPlayer.gameType());
                continue;
            }
            Entity ce = f_91073_.m_6815_(se.m_19879_());
            if (ce == null) {
                ce = se instanceof ServerPlayer sp ? new RemotePlayer(f_91073_, sp.m_36316_()) : se.m_6095_().m_20615_(f_91073_);
                if (ce == null) continue;
                ce.m_20234_(se.m_19879_());
                ce.m_20084_(se.m_20148_());
                ce.m_7678_(se.m_20185_(), se.m_20186_(), se.m_20189_(), se.m_146908_(), se.m_146909_());
                f_91073_.m_7967_(ce);
            }
            ce.m_6034_(se.m_20185_(), se.m_20186_(), se.m_20189_());
            ce.m_146922_(se.m_146908_());
            ce.m_146926_(se.m_146909_());
            ce.m_6593_(se.m_7770_());
            if (se instanceof LivingEntity sl && ce instanceof LivingEntity cl) {
                copyLiving(sl, cl);
                cl.setMainHandItem(sl.m_21205_());
            }
            if (se instanceof Player sp && ce instanceof AbstractClientPlayer cp) {
                cp.setGameType(sp.gameType());
            }
            if (se instanceof ItemEntity si && ce instanceof ItemEntity ci) {
                ci.m_32045_(si.m_32055_());
            }
            if (se instanceof Projectile sp && ce instanceof Projectile cp && sp.m_19749_() != null) {
                cp.m_5602_(f_91073_.m_6815_(sp.m_19749_().m_19879_()));
            }
        }
        // Riding, once every mirror exists.
        for (Entity se : serverLevel.entities()) {
            Entity ce = f_91073_.m_6815_(se.m_19879_());
            if (ce == null) continue;
            Entity vehicle = se.m_20202_() == null ? null : f_91073_.m_6815_(se.m_20202_().m_19879_());
            if (vehicle != ce.m_20202_()) {
                ce.m_8127_();
                if (vehicle != null) ce.m_20329_(vehicle);
            }
        }
        for (Entity ce : new ArrayList<>(f_91073_.entities())) {
            if (ce != f_91074_ && !live.contains(ce.m_19879_())) {
                ce.m_146870_();
                f_91073_.entities().remove(ce);
            }
        }
        // Tab list: one entry per server player, with its game mode.
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer sp : server.players()) {
            online.add(sp.m_20148_());
            PlayerInfo info = connection.addPlayerInfo(sp.m_36316_());
            info.setGameMode(sp.gameType());
        }
        for (PlayerInfo info : new ArrayList<>(connection.m_105142_())) {
            if (!online.contains(info.m_105312_().getId())) {
                connection.removePlayerInfo(info.m_105312_().getId());
            }
        }
    }

    private static void copyLiving(LivingEntity from, LivingEntity to) {
        to.setMaxHealth(from.m_21233_());
        to.m_21153_(from.m_21223_());
        to.m_7911_(from.m_6103_());
        to.setArmorValue(from.m_21230_());
    }
}
