package unnamed;

import java.util.regex.Pattern;

/**
 * Text with a start and end position and a pattern compiled as one group from the given regex, in which '_' stands for a backslash.
 */
final class ReplacementPattern {
    String text;
    int start, end;

    Pattern pattern;

    /**
     * The short form starts at 0.
     */
    ReplacementPattern(String text, int end, String regex) {
	this(text, 0, end, regex);
    }

    ReplacementPattern(String text, int start, int end, String regex) {
	this.text = text;
	this.start = start;
	this.end = end;
	// Every '_' becomes a backslash, e.g. "_d+" compiles as "(\d+)", and the whole regex is group
	// 1.
	pattern = Pattern.compile("(" + regex.replace('_', '\\') + ")");
    }
}
