/** Stand-in for Brigadier's Suggestions: the collected completions. */
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Holds no range, unlike Brigadier's Suggestions.
 */
public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }
}
