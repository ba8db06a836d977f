// Stand-in for YACL's dev.isxander.yacl3.api.YetAnotherConfigLib: a built config (title, categories, save function)
// that makes its screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class YetAnotherConfigLib {
    private final Component title;
    private final List<ConfigCategory> categories;
    private final Runnable saveFunction;

    private YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = List.copyOf(categories);
        this.saveFunction = saveFunction;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Component title() {
        return title;
    }

    public List<ConfigCategory> categories() {
        return categories;
    }

    public Runnable saveFunction() {
        return saveFunction;
    }

    public Screen generateScreen(Screen parent) {
        return new YACLScreen(this, parent);
    }

    public static final class Builder {
        private Component title = Component.m_237113_("");
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable save = () -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder category(ConfigCategory category) {
            categories.add(category);
            return this;
        }

        public Builder save(Runnable saveFunction) {
            this.save = saveFunction;
            return this;
        }

        /**
         * This stub builds with no categories and, when no title was set, with empty text as the
         * title; YACL's builder instead rejects a missing title or an empty category list.
         */
        public YetAnotherConfigLib build() {
            return new YetAnotherConfigLib(title, categories, save);
        }
    }
}
