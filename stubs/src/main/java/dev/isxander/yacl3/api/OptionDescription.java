// Stand-in for YACL's dev.isxander.yacl3.api.OptionDescription: the description lines shown for an option or group.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionDescription {
    public static final OptionDescription EMPTY = new OptionDescription(List.of());

    private final List<Component> text;

    private OptionDescription(List<Component> text) {
        this.text = text;
    }

    public static OptionDescription of(Component... lines) {
        return new OptionDescription(List.of(lines));
    }

    public List<Component> text() {
        return text;
    }
}
