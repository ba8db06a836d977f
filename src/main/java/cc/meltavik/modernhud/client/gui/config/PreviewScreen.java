package cc.meltavik.modernhud.client.gui.config;

import cc.meltavik.modernhud.config.ConfigRefresh;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.gui.YACLScreen;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The settings menu with a LIVE PREVIEW: every option change in this menu is pushed into the
 * real (backing) config values on each tick, so the HUD behind the menu changes as you adjust
 * sliders.
 *
 * <p>When the screen is removed, every option this screen touched is set back to its stored
 * value, and the HUD is rebuilt if anything changed.</p>
 */
@SuppressWarnings("unchecked")
final class PreviewScreen extends YACLScreen {

    /** Every live option paired with the entry (spec value) it binds to. */
    private final List<Pair> pairs;

    /**
     * One built control and the spec entry whose value it previews.
     */
    record Pair(SpecOptions.Entry entry, Option<?> option) {}

    PreviewScreen(YetAnotherConfigLib config, Screen parent, List<Pair> pairs) {
        super(config, parent);
        this.pairs = pairs;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Set after the superclass step. It stays true until m_7861_ clears it.
        ConfigPreview.setActive(true);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Push every pending control value into its spec value. Equality-checked, so
        // unchanged values cause no redundant rebuilds.
        pushPending();
    }

    private void pushPending() {
        boolean changed = false;
        for (Pair p : pairs) {
            ForgeConfigSpec.ConfigValue cv = p.entry().value();
            Object pending = SpecOptions.pendingSpecValue(p.option());
            // A null pending value is never written. All changes in one tick share a single
            // refresh.
            if (pending != null && !Objects.equals(pending, cv.get())) {
                cv.set(pending);
                changed = true;
            }
        }
        if (changed) ConfigRefresh.refreshAll();
    }

    @Override
    public void m_7861_() {
        // Roll the previewed values back to their stored values.
        super.m_7861_();
        // Cleared before the rollback, so the rebuild below already sees isActive() as false.
        ConfigPreview.setActive(false);
        boolean changed = false;
        for (Pair p : pairs) {
            ForgeConfigSpec.ConfigValue cv = p.entry().value();
            Object original = SpecOptions.storedValue(cv);
            // A null stored value leaves the previewed value in place.
            if (original != null && !Objects.equals(original, cv.get())) {
                cv.set(original);
                changed = true;
            }
        }
        if (changed) ConfigRefresh.refreshAll();
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // When either field is null, this falls back to the superclass background.
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            // Lighter than the vanilla darkening so the previewed HUD stays clearly visible.
            graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x66101010, 0x80101010);
        } else {
            // The gradient above has alpha 0x66 (about 40%) at the top and 0x80 (about 50%) at the
            // bottom.
            super.m_280273_(graphics);
        }
    }
}
