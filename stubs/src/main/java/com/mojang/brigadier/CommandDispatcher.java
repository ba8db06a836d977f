// Stand-in for Brigadier's CommandDispatcher: holds the command tree, executes a line and suggests completions.
// Words are separated by single spaces; a literal child wins over an argument child.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_OR_INCOMPLETE = "Unknown or incomplete command, see below for error";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line (no leading slash) and runs the command of the last matched node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier, this stub follows one path with no requirements, redirects or forks,
        // takes the first argument child that parses, and runs the command once, returning its
        // result.
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException(INCORRECT_ARGUMENT, input, reader.getCursor());
                }
                reader.skip();
                if (!reader.canRead()) {
                    break;
                }
            }
            int start = reader.getCursor();
            CommandNode<S> next = matchChild(node, reader, args);
            if (next == null) {
                reader.setCursor(start);
                String msg = node != root && node.getChildren().isEmpty() ? INCORRECT_ARGUMENT : UNKNOWN_OR_INCOMPLETE;
                throw new CommandSyntaxException(msg, input, start);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_OR_INCOMPLETE, input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /**
     * The completions for the last (partial) word of the input, filtered by what is typed: literal
     * children by prefix, argument children through their suggestion provider.
     */
    public List<String> suggest(String partialInput, S source) {
        // Brigadier has no such method; its completions come from getCompletionSuggestions as a
        // future of Suggestions, and an argument without a custom provider falls back to its
        // type's suggestions, which adds nothing here.
        List<String> out = new ArrayList<>();
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int cursor = 0;
        while (true) {
            int space = partialInput.indexOf(' ', cursor);
            if (space < 0) {
                break;
            }
            StringReader reader = new StringReader(partialInput.substring(0, space));
            reader.setCursor(cursor);
            CommandNode<S> next = matchChild(node, reader, args);
            if (next == null || reader.canRead()) {
                return out;
            }
            node = next;
            cursor = space + 1;
        }
        String typed = partialInput.substring(cursor).toLowerCase(Locale.ROOT);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> lit) {
                if (lit.getLiteral().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    out.add(lit.getLiteral());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(partialInput, cursor);
                    CommandContext<S> ctx = new CommandContext<>(source, partialInput, args);
                    for (Suggestion s : arg.getCustomSuggestions().getSuggestions(ctx, builder).join().getList()) {
                        out.add(s.getText());
                    }
                } catch (CommandSyntaxException ignored) {
                    // a provider that fails suggests nothing
                }
            }
        }
        return out;
    }

    /** Literal children first (exact word), then arguments; the word must end at a space or the end. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, Map<String, Object> args) {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> lit) {
                reader.setCursor(start);
                if (reader.readUnquotedString().equals(lit.getLiteral())) {
                    return child;
                }
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> arg) {
                reader.setCursor(start);
                try {
                    Object value = arg.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        args.put(arg.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException ignored) {
                    // try the next child
                }
            }
        }
        reader.setCursor(start);
        return null;
    }
}
