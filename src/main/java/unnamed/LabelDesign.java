/*
 * Reads a label design from XML into print settings and a list of label records. The parser does
 * not load external entities, external DTDs or XIncludes. parse reads the root attributes, takes
 * an optional print service name, and then maps each design cell position to an index in the
 * caller's field names, either through a fieldmap or one to one. Each data row becomes one
 * DataRow, added to labels as many times as its labels attribute says, or labelsPerRow times. Any
 * failure is rethrown unchanged and unchecked.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LabelDesign {
    private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    /**
     * The constructor sets design 1 and direction 1; print direction 2 means vertical.
     */
    int designNumber, printDirection;
    Point startPosition;
    String printServiceName;
    /**
     * Raw list of DataRow objects with one entry per label; a row printed several times appears
     * several times as the same object.
     */
    ArrayList labels;

    // no external entities or DTDs are loaded from design files
    static {
	// A feature the parser does not support throws; that failure is ignored and the feature is
	// left as it was.
	try {
	    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (Exception ignore) {
	}
	documentBuilderFactory.setXIncludeAware(false);
    }

    private LabelDesign() {
	designNumber = 1;
	startPosition = new Point(1, 1);
	printDirection = 1;
	printServiceName = "default";
	labels = new ArrayList(0);
    }

    private static LabelDesign parse(BufferedFileStream is, String fieldNames[]) {
	try {
	    LabelDesign ld = new LabelDesign();
	    DocumentBuilder builder = null;
	    try {
		builder = documentBuilderFactory.newDocumentBuilder();
	    } catch (Exception ignore) {
	    }
	    Element root = builder.parse(is).getDocumentElement();

	    // design
	    ld.designNumber = Math.max(Math.min(NumberParser.parseOr(root.getAttribute("designno"), 1), 3), 1);
	    int labelsPerRow = NumberParser.parseOr(root.getAttribute("labelsperrow"), 1);

	    // start pos
	    ld.startPosition.x = NumberParser.parseOr(root.getAttribute("startpositionx"), 1);
	    ld.startPosition.y = NumberParser.parseOr(root.getAttribute("startpositiony"), 1);

	    // print direction
	    ld.printDirection = "vertical".equals(root.getAttribute("printdirection")) ? 2 : 1;

	    // print service
	    String s;
	    NodeList nl = root.getElementsByTagName("printservice");
	    // Only the first printservice element counts, and only when its name attribute is not
	    // empty.
	    if (nl.getLength()!=0 && (s = ((Element) nl.item(0)).getAttribute("name")).length()!=0) ld.printServiceName = s;

	    // fieldmap
	    Map fieldMap = new HashMap(fieldNames.length);
	    nl = root.getElementsByTagName("fieldmap");
	    if (nl.getLength()!=0) { // fieldmap specified
		nl = ((Element) nl.item(0)).getElementsByTagName("field");
		// Key j is the position of the field element in the fieldmap, and the value is the index
		// of the matching name. Names not found get no key. With a duplicate name the highest
		// index wins: for fieldNames {"a","b","a"}, "a" maps to 2.
		for (int j = nl.getLength() - 1; j >= 0; j--) {
		    s = nl.item(j).getTextContent();
		    // designFieldIndex, dataFieldIndex
		    for (int i = fieldNames.length - 1; i >= 0; i--) {
			if (fieldNames[i].equals(s)) {
			    fieldMap.put(j, i);
			    break;
			}
		    }
		}
	    } else { // blind mapping
		// Blind mapping sends cell j to field j for every j below fieldNames.length.
		for (int i = fieldNames.length - 1; i >= 0; i--) {
		    fieldMap.put(i, i);
		}
	    }

	    // data
	    Element e;
	    nl = root.getElementsByTagName("data");
	    if (nl.getLength()!=0) { // table to parse
		nl = ((Element) nl.item(0)).getElementsByTagName("row");
		int rowLen = nl.getLength();
		// The capacity estimate assumes that each row yields labelsPerRow labels.
		ld.labels.ensureCapacity(rowLen * labelsPerRow);
		for (int i = 0; i < rowLen; i++) {
		    NodeList cellList = (e = (Element) nl.item(i)).getElementsByTagName("cell");
		    DataRow dataRow = new DataRow(); // warning: if row is changed then record must be copied for labels
		    // Cells with no key are skipped. For example, with the fieldmap [name, zip] and the
		    // fieldNames [zip, name], cell 0 goes to field 1 and cell 1 goes to field 0.
		    for (int j = cellList.getLength() - 1; j >= 0; j--) {
			// mapping in use
			Integer k;
			if ((k = (Integer) fieldMap.get(j))!=null) {
			    dataRow.setValue(k.intValue(), cellList.item(j).getTextContent());
			}
		    }
		    // A row's labels attribute overrides labelsPerRow; a value of 0 or less adds no label
		    // for that row.
		    int jl = NumberParser.parseOr(e.getAttribute("labels"), labelsPerRow);
		    for (int j = 0; j < jl; j++) {
			// The same DataRow object is added jl times, so changing it changes every one of those
			// labels.
			ld.labels.add(dataRow);
		    }
		}
	    }

	    return ld;
	} catch (Throwable t) {
	    // Any throwable, checked or not, leaves as it is.
	    throw rethrow(t);
	}
    }

    static LabelDesign load(File file, String fieldNames[]) {
	InputStream is = null;
	try {
	    BufferedFileStream bfs = new BufferedFileStream(file);
	    is = bfs;
	    return parse(bfs, fieldNames);
	} catch (Throwable t) {
	    throw rethrow(t);
	} finally {
	    try {
		// If the stream constructor threw, is is still null; the resulting NullPointerException is
		// caught here, so the first exception still propagates.
		is.close();
	    } catch (Exception ignore) {
	    }
	}
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// Casting to the inferred type lets a checked exception pass without a throws clause; the
	// return type lets callers write throw rethrow(t).
	throw (T) thrown;
    }
}
