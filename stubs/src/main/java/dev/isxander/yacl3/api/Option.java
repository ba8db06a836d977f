// Stand-in for YACL's dev.isxander.yacl3.api.Option: one setting with its binding, control and a pending value
// that the screen edits (requestSet) and applies to the binding (applyValue).
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final Binding<T> binding;
    private Controller<T> controller;
    private T pendingValue;

    private Option(Component name, OptionDescription description, Binding<T> binding) {
        this.name = name;
        this.description = description;
        this.binding = binding;
        this.pendingValue = binding.getValue();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public Binding<T> binding() {
        return binding;
    }

    public Controller<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pendingValue;
    }

    public void requestSet(T value) {
        pendingValue = value;
    }

    public void requestSetDefault() {
        pendingValue = binding.defaultValue();
    }

    public void forgetPendingValue() {
        pendingValue = binding.getValue();
    }

    /** The pending value differs from what the binding holds. */
    public boolean changed() {
        return !Objects.equals(pendingValue, binding.getValue());
    }

    /** Writes a changed pending value through the binding's setter; true if it wrote. */
    public boolean applyValue() {
        if (!changed()) return false;
        binding.setValue(pendingValue);
        return true;
    }

    public static final class Builder<T> {
        private Component name;
        private OptionDescription description = OptionDescription.EMPTY;
        private Binding<T> binding;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(Binding<T> binding) {
            this.binding = binding;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            return binding(Binding.generic(defaultValue, getter, setter));
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            if (name == null || binding == null || controller == null) {
                throw new IllegalStateException("Option needs a name, a binding and a controller");
            }
            Option<T> option = new Option<>(name, description, binding);
            option.controller = controller.apply(option).build();
            return option;
        }
    }
}
