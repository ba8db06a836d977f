// Stand-in for YACL's dev.isxander.yacl3.api.OptionGroup: a named, possibly collapsed, list of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionGroup {
    private final Component name;
    private final OptionDescription description;
    private final List<Option<?>> options;
    private final boolean collapsed;

    private OptionGroup(Component name, OptionDescription description, List<Option<?>> options, boolean collapsed) {
        this.name = name;
        this.description = description;
        this.options = List.copyOf(options);
        this.collapsed = collapsed;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public List<Option<?>> options() {
        return options;
    }

    public boolean collapsed() {
        return collapsed;
    }

    public static final class Builder {
        private Component name = Component.m_237113_("");
        private OptionDescription description = OptionDescription.EMPTY;
        private final List<Option<?>> options = new ArrayList<>();
        private boolean collapsed;

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public Builder options(Collection<? extends Option<?>> more) {
            options.addAll(more);
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        /**
         * This stub builds a group with no options, unlike YACL's builder, which rejects an empty
         * option list.
         */
        public OptionGroup build() {
            return new OptionGroup(name, description, options, collapsed);
        }
    }
}
