package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.SuperbWarfareCompat;
import cc.meltavik.modernhud.config.AbsorptionColorMode;
import cc.meltavik.modernhud.config.HudConfig;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Draws teammates as rows stacked above the player HUD frame. All per-player state is keyed by
 * UUID and lives as long as this overlay instance, until a timed prune removes it.
 */
public class TeamHudOverlay implements IGuiOverlay {
    private static final int HEAD_SIZE = 14;
    private static final int BAR_H = 3;
    private static final int PLATE_GAP = 1;

    /**
     * Animators keep easing across frames. drawRow creates them lazily, and only pruneStaleIfDue
     * removes them.
     */
    private final Map<UUID, EasedAnimator> healthAnimators = new HashMap<>();
    private final Map<UUID, EasedAnimator> absorptionAnimators = new HashMap<>();

    // A reused per-teammate record, pooled by UUID in {@link #entries} and updated in place each frame.
    private static final class Entry {
        UUID id;
        String name;
        ResourceLocation skin;
        Team team;
        AbstractClientPlayer entity;
        boolean down;
    }

    // Row order: case-insensitive by player name.
    private static final Comparator<Entry> BY_NAME =
            Comparator.comparing(e -> e.name, String.CASE_INSENSITIVE_ORDER);

    // Stable Entry instances keyed by player UUID, so steady-state rendering allocates nothing per
    // player. An Entry lingers until pruneStaleIfDue() drops it.
    private final Map<UUID, Entry> entries = new HashMap<>();
    private final List<Entry> teammatesScratch = new ArrayList<>();
    // Every teammate uuid seen in the current scan — the keep-set for pruning.
    private final Set<UUID> teamIdsScratch = new HashSet<>();

    // Down state is edge-detected (player data only syncs within render distance): spectator mode
    // always reads as down; otherwise a teammate enters this set when their tracked entity reports
    // death or zero health, and leaves it once synced data shows health again. A teammate without a
    // visible entity is never treated as down by that alone.
    private final Set<UUID> knownDown = new HashSet<>();

    // Stale record/animator pruning runs on a timer instead of every frame. Starting far enough in
    // the past guarantees the first frame prunes.
    private static final long PRUNE_INTERVAL_MS = 5000L;
    /**
     * Halved so that now - lastPruneMs cannot overflow. With Long.MIN_VALUE itself the subtraction
     * would wrap negative and the first prune would be skipped.
     */
    private long lastPruneMs = Long.MIN_VALUE / 2;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        if (!HudConfig.enabled || !HudConfig.showTeamHud) {
            return;
        }

        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        if (self == null || self.m_9236_() == null) {
            return;
        }
        if (SuperbWarfareCompat.isInVehicle(self)) {
            return;
        }

        Team myTeam = self.m_5647_();
        if (myTeam == null) {
            return;
        }

        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) {
            return;
        }

        Scoreboard scoreboard = self.m_9236_().m_6188_();
        // Build each teammate's entry in place from the live tab list and keep it only if it is
        // drawable (real entity, else down glow); the kept entries then sort for a stable order.
        List<Entry> teammates = teammatesScratch;
        teammates.clear();
        teamIdsScratch.clear();
        for (PlayerInfo info : connection.m_105142_()) {
            GameProfile profile = info.m_105312_();
            UUID id = profile.getId();
            if (id.equals(self.m_20148_())) {
                continue;
            }

            PlayerTeam theirTeam = scoreboard.m_83500_(profile.getName());
            if (theirTeam == null || !myTeam.equals(theirTeam)) {
                continue;
            }
            // Recorded before the drawability check, so teammates out of render distance keep
            // their record, animators and down flag through pruning.
            teamIdsScratch.add(id);

            // Only players tracked in the client level carry live health data.
            Player tracked = self.m_9236_().m_46003_(id);
            AbstractClientPlayer entity = tracked instanceof AbstractClientPlayer cp ? cp : null;

            // With no entity the set is left as it is, so a teammate last seen dead stays down
            // until seen alive again or pruned.
            if (entity != null) {
                if (entity.m_21224_() || entity.m_21223_() <= 0) {
                    knownDown.add(id); // synced data: dead
                } else {
                    knownDown.remove(id); // synced data: alive again (respawned)
                }
            }

            boolean spectator = info.m_105325_() == GameType.SPECTATOR;
            // Spectators never enter knownDown, so leaving spectator mode clears the down state at
            // once.
            boolean down = spectator || knownDown.contains(id);
            if (entity == null && !down) {
                continue; // nothing drawable: not in render distance and not downed
            }

            // Only drawable teammates get their Entry refreshed. A skipped teammate's Entry keeps
            // its old fields until pruned, but it is not listed this frame.
            Entry e = entries.computeIfAbsent(id, k -> new Entry());
            e.id = id;
            e.name = profile.getName();
            e.skin = info.m_105337_();
            e.team = theirTeam;
            e.entity = entity;
            e.down = down;
            teammates.add(e);
        }

        // Returning here also skips the prune, so stale state waits for a frame with at least one
        // drawable row.
        if (teammates.isEmpty()) {
            return;
        }

        // Sorting before the cap means the row limit keeps the alphabetically first names.
        teammates.sort(BY_NAME);
        pruneStaleIfDue();

        // The cap is at least 1 even when the config is zero or negative. For example, a max of 3
        // with 5 teammates draws 3 rows.
        int count = Math.min(Math.max(1, HudConfig.teamHudMaxPlayers), teammates.size());
        Font font = Minecraft.m_91087_().f_91062_;
        int lineH = 9; // vanilla font line height
        int headW = HudConfig.teamHudShowHead ? HEAD_SIZE + 5 : 0;
        int barW = HudConfig.teamHudBarWidth;
        int contentW = headW + Math.max(barW, 1);
        int plateH = HudConfig.showTeamAbsorption ? Math.max(2, HudConfig.absorptionHeight) : 0;
        int plateBlockH = plateH > 0 ? plateH + PLATE_GAP : 0;
        // Example: head shown and absorptionHeight 3 give plateBlockH 4, so the row is max(14,
        // 9+1+4+3) = 17.
        int rowContentH = Math.max(HudConfig.teamHudShowHead ? HEAD_SIZE : 0, lineH + 1 + plateBlockH + BAR_H);
        int rowGap = HudConfig.teamHudRowGap;
        int rowStride = rowContentH + rowGap;
        // Content is inset only when the panel frame is drawn.
        int panelPad = HudConfig.showPanel ? HudPanel.padding() : 0;
        int boxW = contentW + panelPad * 2;
        // Rows plus the gaps between them. For example, 2 rows of 17 with gap 2 and no padding
        // give 36.
        int boxH = count * rowContentH + (count - 1) * rowGap + panelPad * 2;

        double scale = HudText.snapElement(graphics, HudConfig.barScale * HudConfig.teamHudScaleFactor);
        // The box height is scaled because placement happens before the pose scale. The box bottom
        // sits teamHudGroupGap above the stored frame top.
        int scaledBoxH = (int) Math.round(boxH * scale);
        int x = PlayerHudOverlay.lastFrameX;
        int y = PlayerHudOverlay.lastFrameY - scaledBoxH - HudConfig.teamHudGroupGap;

        PoseStack pose = graphics.m_280168_();
        // Every early return happens before this push, so push and pop stay balanced.
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0f);
        pose.m_85841_((float) scale, (float) scale, 1.0f);

        if (HudConfig.showPanel) {
            HudPanel.draw(graphics, 0, 0, boxW, boxH,
                    HudConfig.panelColor, HudConfig.panelOpacity);
            HudPanel.drawBorder(graphics, 0, 0, boxW, boxH,
                    HudConfig.borderColor, HudConfig.borderOpacity,
                    HudConfig.borderStyle, HudConfig.borderLength, HudConfig.borderOutset);
        }

        // Row coordinates are local to the translated and scaled pose.
        int cursorY = panelPad;
        for (int i = 0; i < count; i++) {
            drawRow(graphics, font, teammates.get(i), panelPad, cursorY,
                    headW, barW, plateH, lineH, rowContentH);
            cursorY += rowStride;
        }

        pose.m_85849_();
    }

    /**
     * Wall-clock timer that runs at most once per PRUNE_INTERVAL_MS. It is only reached on frames
     * that built a non-empty teammate list.
     */
    private void pruneStaleIfDue() {
        long now = System.currentTimeMillis();
        if (now - lastPruneMs < PRUNE_INTERVAL_MS) {
            return;
        }
        lastPruneMs = now;
        // teamIdsScratch is exactly this frame's keep-set (every current teammate uuid, including
        // the capped-out ones), so it serves all prunes without being rebuilt.
        healthAnimators.keySet().retainAll(teamIdsScratch);
        absorptionAnimators.keySet().retainAll(teamIdsScratch);
        // Drop records for ex-teammates / disconnects; a returning teammate is simply re-added.
        entries.keySet().retainAll(teamIdsScratch);
        knownDown.retainAll(teamIdsScratch);
    }

    // Draws one teammate row: head, name, optional absorption plates and the health bar.
    private void drawRow(GuiGraphics g, Font font, Entry p, int x, int y,
                                int headW, int barW, int plateH, int lineH, int rowH) {
        boolean down = p.down;
        AbstractClientPlayer ent = p.entity;
        if (down) {
            // Alpha oscillates between 0.18 and 0.40, with a period of 2π·260 ≈ 1634 ms.
            float pulseAlpha = 0.18f + 0.11f * (1.0f + (float) Math.sin(System.currentTimeMillis() / 260.0));
            // Same width as contentW in render, so the glow covers the whole row.
            GlowEffect.drawGlowRect(g, x, y, headW + Math.max(barW, 1), rowH,
                    HudConfig.teamHudDownGlowColor, pulseAlpha, 3.0f);
        }

        if (HudConfig.teamHudShowHead) {
            // Head centred in the row. For example, rowH 17 gives headY = y + 1.
            int headY = y + (rowH - HEAD_SIZE) / 2;
            // Heads stay visible for downed teammates; the glow marks the state.
            if (ent != null) {
                PlayerHudOverlay.renderHead(g, ent, x, headY, HEAD_SIZE);
            } else {
                PlayerHudOverlay.renderHead(g, p.skin, x, headY, HEAD_SIZE);
            }
        }

        int textX = x + headW;
        int plateBlockH = plateH > 0 ? plateH + PLATE_GAP : 0;
        int textBlockH = lineH + 1 + plateBlockH + BAR_H;
        // Text block centred vertically. When the block is what sets rowH, the offset is 0.
        int textY = y + (rowH - textBlockH) / 2;

        UUID id = p.id;
        HudText.text(g, font, p.name, textX, textY, resolveNameColor(p.team), true);
        int cursorY = textY + lineH + 1;

        if (plateH > 0) {
            // A downed teammate's lingering entity must not draw absorption.
            float absorptionRaw = down || ent == null ? 0 : Math.max(0, ent.m_6103_());
            // The animator is kept while down, so plates ease out to 0 instead of vanishing.
            EasedAnimator absorbAnimator = absorptionAnimators.computeIfAbsent(
                    id, k -> new EasedAnimator(220f, EasedAnimator.Easing.QUINTIC_OUT));
            // Duration is set every frame so config changes apply without recreating animators.
            absorbAnimator.setDurationMs(HudConfig.absorptionAnimMs);
            absorbAnimator.setTarget(absorptionRaw);
            float animatedAbsorption = absorbAnimator.update();

            // Hides the near-zero tail of the ease-out.
            if (animatedAbsorption > 0.01f) {
                boolean customColor = HudConfig.absorptionColorMode == AbsorptionColorMode.CUSTOM;
                BarRender.plates(g, textX, cursorY, barW, plateH,
                        animatedAbsorption, HudConfig.segmentCount, HudConfig.pointsPerSegment,
                        customColor, HudConfig.absorptionCustomColor);
            }
            cursorY += plateBlockH;
        }

        // Downed or untracked teammates target 0, so their bar eases out.
        float target = 0;
        if (!down && ent != null) {
            // Max health floored at 1 to avoid dividing by zero. The ratio is clamped to 0..1.
            float maxHealth = Math.max(1, ent.m_21233_());
            target = Math.max(0, Math.min(1, ent.m_21223_() / maxHealth));
        }
        EasedAnimator animator = healthAnimators.computeIfAbsent(
                id, k -> new EasedAnimator(280f, EasedAnimator.Easing.QUINTIC_OUT));
        animator.setDurationMs(HudConfig.healthAnimMs);
        animator.setTarget(target);
        float current = animator.update();

        // Colour follows the target, not the animated value, so it switches immediately. For
        // example, 6/20 health is 30%, which is red at a threshold of 30, since the check is
        // inclusive.
        double percent = target <= 0 ? 0 : 100.0 * ent.m_21223_() / Math.max(1, ent.m_21233_());
        int barColor = (percent <= HudConfig.lowHealthThresholdPercent)
                ? BarRender.HEALTH_LOW
                : BarRender.HEALTH;
        BarRender.bar(g, textX, cursorY, barW, BAR_H, current, barColor);
    }

    /**
     * The team colour is used only when the option is on and the team's formatting has a colour.
     * Otherwise the configured colour is used. Alpha is always forced opaque.
     */
    private int resolveNameColor(Team team) {
        if (HudConfig.teamHudUseTeamColor) {
            ChatFormatting fmt = team != null ? team.m_7414_() : null;
            Integer tc = fmt != null ? fmt.m_126665_() : null;
            if (tc != null) {
                return 0xFF000000 | tc;
            }
        }
        return HudConfig.teamHudNameColor | 0xFF000000;
    }
}
