// Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider: suggest helpers that keep
// the candidates starting with what is typed (case-insensitive).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            // Only prefix matches count here; the game also matches right after any underscore in
            // a candidate.
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) {
        return m_82970_(Arrays.asList(candidates), builder);
    }
}
