/*
 * Holds shared display names for the four FNC codes and the 32 control characters, and a list of
 * charset names with matching readable labels. When the interface is initialised, it looks for the
 * platform default charset among the names and keeps its index.
 */
package unnamed;

import java.nio.charset.Charset;

public interface Constants {

    String fncNames[] = {"[*FNC1*]", "[*FNC2*]", "[*FNC3*]", "[*FNC4*]"};
    /**
     * Entry i names character code i, for codes 0 through 31.
     */
    String controlCharNames[] = {
	"[*NUL*]", "[*SOH*]", "[*STX*]", "[*ETX*]", "[*EOT*]", "[*ENQ*]", "[*ACK*]", "[*BEL*]", //
	"[*BS*]", "[*HT*]", "[*LF*]", "[*VT*]", "[*FF*]", "[*CR*]", "[*SO*]", "[*SI*]", //
	"[*DLE*]", "[*DC1*]", "[*DC2*]", "[*DC3*]", "[*DC4*]", "[*NAK*]", "[*SYN*]", //
	"[*ETB*]", "[*CAN*]", "[*EM*]", "[*SUB*]", "[*ESC*]", "[*FS*]", "[*GS*]", //
	"[*RS*]", "[*US*]"
    };
    String charsetNames[] = {
	"UTF-8", "UTF-16", "Windows-1252", "ISO-8859-1", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4", //
	"ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "ISO-8859-11", "ISO-8859-13", //
	"ISO-8859-15"
    };
    /**
     * Matches charsetNames entry by entry; both arrays have 15 entries.
     */
    String charsetLabels[] = {
	"UTF-8 (Unicode)", "UTF-16 (Unicode)", "Windows-1252 - Western European", //
	"ISO 8859-1 (Latin-1) - Western European", "ISO 8859-2 (Latin-2) - Central European", "ISO 8859-3 (Latin-3) - South European", "ISO 8859-4 (Latin-4) - North European", //
	"ISO 8859-5 - Latin/Cyrillic", "ISO 8859-6 - Latin/Arabic", "ISO 8859-7 - Latin/Greek", "ISO 8859-8 - Latin/Hebrew", "ISO 8859-9 (Latin-5) - Turkish", "ISO 8859-11 - Latin/Thai", "ISO 8859-13 (Latin-7) - Baltic Rim", //
	"ISO 8859-15 (Latin-9) - Western European with Euro Sign"
    };
    /**
     * -1 when the default charset is not in the list.
     */
    int defaultCharsetIndex = findDefaultCharsetIndex();

    static private int findDefaultCharsetIndex() {
	// The canonical name is compared ignoring case, so "utf-8" matches "UTF-8".
	String defaultCharset = Charset.defaultCharset().displayName();
	for (int i = charsetNames.length - 1; i >= 0; i--) {
	    if (defaultCharset.equalsIgnoreCase(charsetNames[i])) return i;
	}
	return -1;
    }
}
