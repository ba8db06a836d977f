// Stand-in for YACL's dev.isxander.yacl3.api.controller.StringControllerBuilder: a text field for a String option.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

public final class StringControllerBuilder implements ControllerBuilder<String> {
    private final Option<String> option;

    private StringControllerBuilder(Option<String> option) {
        this.option = option;
    }

    public static StringControllerBuilder create(Option<String> option) {
        return new StringControllerBuilder(option);
    }

    @Override
    public Controller<String> build() {
        return new Controller<>(option, "string", null, null, null, null, null);
    }
}
