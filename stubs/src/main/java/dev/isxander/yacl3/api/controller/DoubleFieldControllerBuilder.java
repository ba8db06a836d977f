// Stand-in for YACL's dev.isxander.yacl3.api.controller.DoubleFieldControllerBuilder: a number field with optional bounds.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

public final class DoubleFieldControllerBuilder implements ControllerBuilder<Double> {
    private final Option<Double> option;
    private Double min;
    private Double max;

    private DoubleFieldControllerBuilder(Option<Double> option) {
        this.option = option;
    }

    public static DoubleFieldControllerBuilder create(Option<Double> option) {
        return new DoubleFieldControllerBuilder(option);
    }

    public DoubleFieldControllerBuilder min(Double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldControllerBuilder max(Double max) {
        this.max = max;
        return this;
    }

    @Override
    public Controller<Double> build() {
        return new Controller<>(option, "double_field", min, max, null, null, null);
    }
}
