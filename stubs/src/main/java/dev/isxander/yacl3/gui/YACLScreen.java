// Stand-in for YACL's dev.isxander.yacl3.gui.YACLScreen: the settings screen of a built config. Save
// (finishOrSave) applies every changed option and runs the save function; closing returns to the parent screen.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;
    protected final Screen parent;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    public Screen parent() {
        return parent;
    }

    /** Every option of every category and group, in screen order. */
    public List<Option<?>> allOptions() {
        List<Option<?>> out = new ArrayList<>();
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) {
                out.addAll(group.options());
            }
        }
        return out;
    }

    public boolean pendingChanges() {
        for (Option<?> option : allOptions()) {
            if (option.changed()) return true;
        }
        return false;
    }

    /** The Save / Done button: with changes, apply them and save; without, close to the parent. */
    public void finishOrSave() {
        boolean any = false;
        for (Option<?> option : allOptions()) {
            any |= option.applyValue();
        }
        config.saveFunction().run();
        if (!any) {
            m_7379_();
        }
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
