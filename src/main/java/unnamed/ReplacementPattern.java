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
     * The short form starts at 0 and takes start as the end position.
     */
    ReplacementPattern(String text, int start, String string) {
	this(text, 0, start, string);
    }

    ReplacementPattern(String text, int trimStart, int trimEnd, String string) {
	this.text = text;
	this.start = trimStart;
	this.end = trimEnd;
	// Every '_' becomes a backslash, e.g. "_d+" compiles as "(\d+)", and the whole regex is group
	// 1.
	pattern = Pattern.compile("(" + string.replace('_', '\\') + ")");
    }
}
