// Stand-in for Brigadier's ArgumentCommandNode: a named argument node with its type and suggestion provider.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command,
                               SuggestionProvider<S> customSuggestions) {
        super(command);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    /**
     * When this is null, the stub's dispatcher suggests nothing, while Brigadier uses the argument
     * type's suggestions.
     */
    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }
}
