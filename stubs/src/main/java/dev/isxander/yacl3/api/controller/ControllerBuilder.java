// Stand-in for YACL's dev.isxander.yacl3.api.controller.ControllerBuilder: builds an option's control.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;

public interface ControllerBuilder<T> {
    Controller<T> build();
}
