// Stand-in for YACL's dev.isxander.yacl3.api.ConfigCategory: a tab with a name, tooltip and its option groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class ConfigCategory {
    private final Component name;
    private final List<Component> tooltip;
    private final List<OptionGroup> groups;

    private ConfigCategory(Component name, List<Component> tooltip, List<OptionGroup> groups) {
        this.name = name;
        this.tooltip = List.copyOf(tooltip);
        this.groups = List.copyOf(groups);
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Component name() {
        return name;
    }

    public List<Component> tooltip() {
        return tooltip;
    }

    public List<OptionGroup> groups() {
        return groups;
    }

    public static final class Builder {
        private Component name;
        private final List<Component> tooltip = new ArrayList<>();
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder tooltip(Component... lines) {
            tooltip.addAll(List.of(lines));
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            if (name == null) throw new IllegalStateException("ConfigCategory needs a name");
            return new ConfigCategory(name, tooltip, groups);
        }
    }
}
