package unnamed;

import java.util.regex.Pattern;

/**
 * Text with the minimum and maximum length of its value and a pattern compiled as one group from the given regex, in which '_' stands for a backslash.
 */
final class ReplacementPattern {
    String text;
    int minLength, maxLength;

    Pattern pattern;

    /**
     * The short form has no minimum length.
     */
    ReplacementPattern(String text, int maxLength, String regex) {
	this(text, 0, maxLength, regex);
    }

    ReplacementPattern(String text, int minLength, int maxLength, String regex) {
	this.text = text;
	this.minLength = minLength;
	this.maxLength = maxLength;
	// Every '_' becomes a backslash, e.g. "_d+" compiles as "(\d+)", and the whole regex is group
	// 1.
	pattern = Pattern.compile("(" + regex.replace('_', '\\') + ")");
    }
}
