package com.fk189.fkcloud.utility.svg;

/**
 * Reads SVG path data from left to right for SvgPathParser. position is the index of the next
 * character to read. Whitespace and commas separate values.
 */
class PathTokenizer {
    private final String text;
    int position;

    PathTokenizer(String text, int position) {
        this.text = text;
        this.position = position;
    }

    private static boolean isSeparator(char c) {
        return c == ' ' || c == ',' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
    }

    void skipWhitespace() {
        while (position < text.length() && isSeparator(text.charAt(position))) {
            position++;
        }
    }

    /**
     * Steps over the command letter at position and the separators after it.
     */
    void skipSeparators() {
        if (position < text.length()) {
            position++;
        }
        skipWhitespace();
    }

    /**
     * Reads the next number, such as "-12", "3.5", ".5" or "1e-3". A sign, or a second decimal
     * point, ends the number before it, so "1-2" and "1.5.5" are two numbers each. Returns 0 where
     * no number stands.
     */
    float nextNumber() {
        skipWhitespace();
        int start = position;
        int n = text.length();
        boolean seenDot = false;
        boolean seenExp = false;
        if (position < n && (text.charAt(position) == '-' || text.charAt(position) == '+')) {
            position++;
        }
        while (position < n) {
            char c = text.charAt(position);
            if (c >= '0' && c <= '9') {
                position++;
            } else if (c == '.' && !seenDot && !seenExp) {
                seenDot = true;
                position++;
            } else if ((c == 'e' || c == 'E') && !seenExp && position > start) {
                seenExp = true;
                position++;
                if (position < n && (text.charAt(position) == '-' || text.charAt(position) == '+')) {
                    position++;
                }
            } else {
                break;
            }
        }
        float value = 0;
        if (position > start) {
            try {
                value = Float.parseFloat(text.substring(start, position));
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        skipWhitespace();
        return value;
    }
}
