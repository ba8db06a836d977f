// Stand-in for YACL's dev.isxander.yacl3.api.controller.ColorControllerBuilder: a colour picker for a Color option.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private final Option<Color> option;

    private ColorControllerBuilder(Option<Color> option) {
        this.option = option;
    }

    public static ColorControllerBuilder create(Option<Color> option) {
        return new ColorControllerBuilder(option);
    }

    @Override
    public Controller<Color> build() {
        return new Controller<>(option, "color", null, null, null, null,
                c -> Component.m_237113_(String.format(Locale.ROOT, "#%06X", c.getRGB() & 0xFFFFFF)));
    }
}
