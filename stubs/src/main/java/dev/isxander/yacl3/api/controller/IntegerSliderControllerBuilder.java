// Stand-in for YACL's dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder: a slider over a range with a step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private final Option<Integer> option;
    private Integer min;
    private Integer max;
    private Integer step;

    private IntegerSliderControllerBuilder(Option<Integer> option) {
        this.option = option;
    }

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder(option);
    }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        if (min == null || max == null || step == null) throw new IllegalStateException("slider needs a range and a step");
        return new Controller<>(option, "integer_slider", min, max, step, null, null);
    }
}
