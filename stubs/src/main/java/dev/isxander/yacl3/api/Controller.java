// Stand-in for YACL's dev.isxander.yacl3.api.Controller: the control an option is edited with (kind, range, step,
// enum class, value formatter), as its controller builder set it.
package dev.isxander.yacl3.api;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class Controller<T> {
    private final Option<T> option;
    private final String kind;
    private final Number min;
    private final Number max;
    private final Number step;
    private final Class<?> enumClass;
    private final Function<T, Component> formatter;

    public Controller(Option<T> option, String kind, Number min, Number max, Number step,
                      Class<?> enumClass, Function<T, Component> formatter) {
        this.option = option;
        this.kind = kind;
        this.min = min;
        this.max = max;
        this.step = step;
        this.enumClass = enumClass;
        this.formatter = formatter;
    }

    public Option<T> option() {
        return option;
    }

    /** e.g. "tickbox", "integer_slider", "integer_field", "double_slider", "double_field", "enum", "color", "string". */
    public String kind() {
        return kind;
    }

    public Number min() {
        return min;
    }

    public Number max() {
        return max;
    }

    public Number step() {
        return step;
    }

    public Class<?> enumClass() {
        return enumClass;
    }

    /** The option's pending value as the control shows it. */
    public Component formatValue() {
        T v = option.pendingValue();
        return formatter != null ? formatter.apply(v) : Component.m_237113_(String.valueOf(v));
    }
}
