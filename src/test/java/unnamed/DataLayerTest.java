/*
 * Tests the data layer: Preferences values survive save and a fresh load from a temporary home
 * folder; DataSource splits delimited text, detects and keeps a delimiter until reset, and returns
 * null with an error message on bad input; FileProcessor reads a file into a header and rows and
 * reports a status code.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataLayerTest {

    @Test
    void stringArraysAndPreferencesSurviveSaveAndLoad(@TempDir Path home) {
        // Points the home at a sub folder of the temporary directory that does not exist yet.
        System.setProperty("unnamed.home", home.resolve("sub").toString());
        Preferences preferences = new Preferences();
        // Each value holds something the line format must escape: the delimiter, quotes, an empty
        // value or a line break.
        String[] values = {"a;b", "say \"hi\"", "", "line\nbreak", "plain"};
        preferences.setStringArray(503, values);
        preferences.put(500, 7);
        preferences.put(504, true);
        preferences.put(407, "x=y #z");
        preferences.save();

        Preferences loaded = new Preferences();
        loaded.load();
        assertArrayEquals(values, loaded.getStringArray(503));
        assertEquals(7, loaded.getInt(500, 0));
        assertTrue(loaded.getBoolean(504, false));
        assertEquals("x=y #z", loaded.get(407));
    }

    @Test
    void dataSourceParsesDetectsAndReports() {
        DataSource source = new DataSource('\0', '"');
        // The input mixes CRLF, a quoted value with a line break and doubled quotes, and a blank
        // line. Three rows means the blank line is dropped, and the tab taken from the header
        // keeps ";," as one value.
        ArrayList<String[]> rows = source.parse("Name\tNote\r\n\"Müller\"\t\"two\nlines \"\"quoted\"\"\"\n\nx\t;,\n");
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"Müller", "two\nlines \"quoted\""}, rows.get(1));
        assertArrayEquals(new String[]{"x", ";,"}, rows.get(2));
        assertEquals(1, source.findValue("Note", -1));
        assertEquals(-1, source.findValue("Missing", -1));

        // The detected tab is kept until reset.
        assertArrayEquals(new String[]{"a;b"}, source.parse("a;b").get(0));
        source.reset();
        assertArrayEquals(new String[]{"a", "b"}, source.parse("a;b").get(0));
        source.reset();
        assertArrayEquals(new String[]{"a", "b;c"}, source.parse("a,b;c").get(0));

        assertNull(source.parse("a,b\n1,2\n3,\"open\n4,5"));
        assertTrue(source.getErrorMessage().contains("3"), source.getErrorMessage());
        assertNull(source.parse("\n\n"));
        assertFalse(new DataSource('"', '"').isValid());
        assertFalse(new DataSource('\n', '"').isValid());
        assertTrue(new DataSource('\0', '\'').isValid());
    }

    @Test
    void fileProcessorReadsRowsOrReportsTheFailure(@TempDir Path dir) throws Exception {
        File file = dir.resolve("data.csv").toFile();
        Files.write(file.toPath(), "Nr;Text\n1;Größe\n2;x\n".getBytes("ISO-8859-1"));
        FileProcessor processor = new FileProcessor(new DataSource('\0', '"'), "ISO-8859-1");
        // Status 0 is success, 1 a missing file, 2 an unclosed quote. A column past the row's end
        // reads as "".
        assertEquals(0, processor.check(file));
        assertArrayEquals(new String[]{"Nr", "Text"}, processor.header);
        assertEquals("Größe", processor.rows.get(0).getValue(1));
        assertEquals("", processor.rows.get(1).getValue(5));
        assertEquals(1, processor.check(dir.resolve("missing.csv").toFile()));
        Files.write(file.toPath(), "a;\"b\n".getBytes());
        assertEquals(2, processor.check(file));
    }
}
