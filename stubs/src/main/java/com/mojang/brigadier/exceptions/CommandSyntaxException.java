/** Stand-in for Brigadier's CommandSyntaxException: a syntax or bound error, with the input and the cursor where it happened. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return message;
        }
        return message + ": " + input.substring(0, Math.min(input.length(), cursor)) + " <--";
    }

    public int getCursor() {
        return cursor;
    }
}
