// Stand-in for YACL's dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder: a number field with optional bounds.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

public final class IntegerFieldControllerBuilder implements ControllerBuilder<Integer> {
    private final Option<Integer> option;
    private Integer min;
    private Integer max;

    private IntegerFieldControllerBuilder(Option<Integer> option) {
        this.option = option;
    }

    public static IntegerFieldControllerBuilder create(Option<Integer> option) {
        return new IntegerFieldControllerBuilder(option);
    }

    public IntegerFieldControllerBuilder min(Integer min) {
        this.min = min;
        return this;
    }

    public IntegerFieldControllerBuilder max(Integer max) {
        this.max = max;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        return new Controller<>(option, "integer_field", min, max, null, null, null);
    }
}
