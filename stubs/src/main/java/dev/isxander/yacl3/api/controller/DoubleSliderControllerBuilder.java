// Stand-in for YACL's dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder: a slider over a range with a step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

public final class DoubleSliderControllerBuilder implements ControllerBuilder<Double> {
    private final Option<Double> option;
    private Double min;
    private Double max;
    private Double step;

    private DoubleSliderControllerBuilder(Option<Double> option) {
        this.option = option;
    }

    public static DoubleSliderControllerBuilder create(Option<Double> option) {
        return new DoubleSliderControllerBuilder(option);
    }

    public DoubleSliderControllerBuilder range(Double min, Double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public DoubleSliderControllerBuilder step(Double step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Double> build() {
        if (min == null || max == null || step == null) throw new IllegalStateException("slider needs a range and a step");
        return new Controller<>(option, "double_slider", min, max, step, null, null);
    }
}
