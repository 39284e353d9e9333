/** Stand-in for Minecraft's TextHandler (class_5225): widths, trimming and word wrapping at 6 px per character; § codes take no room. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    private static final int CHAR_WIDTH = 6;

    public float method_27482(String text) {
        return strip(text).length() * CHAR_WIDTH;
    }

    public String method_27494(String text, int maxWidth, class_2583 style) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7') {
                i = Math.min(text.length(), i + 2);
                continue;
            }
            width += CHAR_WIDTH;
            if (width > maxWidth) {
                break;
            }
            i++;
        }
        return text.substring(0, i);
    }

    public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
        // Styles held in the text are dropped by going through its plain string.
        return this.method_27498(text.getString(), maxWidth, style);
    }

    /** Breaks at the last space that fits (the space is dropped), else mid-word; a newline always breaks. */
    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        // § codes are stripped first, so the lines lose their formatting and the style argument is
        // unused; Minecraft keeps styles in wrapped lines.
        String s = strip(text);
        List<class_5348> lines = new ArrayList<>();
        int start = 0;
        int width = 0;
        int lastSpace = -1;
        boolean newlineLast = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int breakAt = -1;
            if (c == '\n') {
                breakAt = i;
            } else {
                if (c == ' ') {
                    lastSpace = i;
                }
                width += CHAR_WIDTH;
                if (width > maxWidth && i > start) {
                    breakAt = lastSpace != -1 ? lastSpace : i;
                }
            }
            if (breakAt >= 0) {
                lines.add(class_5348.method_29430(s.substring(start, breakAt)));
                char at = s.charAt(breakAt);
                newlineLast = at == '\n';
                start = at == '\n' || at == ' ' ? breakAt + 1 : breakAt;
                i = start - 1;
                width = 0;
                lastSpace = -1;
            }
        }
        if (start < s.length()) {
            lines.add(class_5348.method_29430(s.substring(start)));
        } else if (newlineLast) {
            lines.add(class_5348.method_29430(""));
        }
        return lines;
    }

    private static String strip(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                builder.append(text.charAt(i));
            }
        }
        return builder.toString();
    }
}
