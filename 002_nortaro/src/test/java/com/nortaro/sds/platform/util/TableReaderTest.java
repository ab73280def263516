/*
 * Tests TableReader on tab-separated text read from a stream, with and without a marker line at
 * which reading starts. The cases cover non-ASCII text in UTF-8, a last line with no line end, and
 * a stream whose bytes arrive from two sources in turn.
 */
package com.nortaro.sds.platform.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Reading a tab-delimited table from a stream.
 */
public class TableReaderTest {

    private static TableReader read(String text, String startHere) throws IOException {
        // The text is encoded as UTF-8, and false and startHere are passed through unchanged. With
        // a null startHere, the first line is taken as the header.
        return TableReader.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false, startHere);
    }

    @Test
    public void accentedTextKeepsTheFieldsApart() throws IOException {
        // The accented bytes must not split fields: column 1 is named "Ct" and row 0, column 1
        // reads as 12.0.
        TableReader table = read("Réf\tCt\nCafé\t12\n", null);
        assertEquals("Ct", table.getColumnName(1));
        assertEquals(12.0, table.getRealAt(0, 1), 0.0);
        // With "Well" as the start marker, the temperature line before it is skipped and the Well
        // line becomes the header.
        table = read("Température 25 °C\nWell\tCt\nA1\t12\n", "Well");
        assertEquals(12.0, table.getRealAt(0, 1), 0.0);
    }

    @Test
    public void theLastValueIsWholeWithoutAFinalLineEnd() throws IOException {
        assertEquals(12.0, read("Well\tCt\nA1\t12", null).getRealAt(0, 1), 0.0);
    }

    @Test
    public void aStreamReadInPartsIsReadWhole() throws IOException {
        // SequenceInputStream delivers the header and the row from separate streams, and the table
        // is expected to come out the same as if read in one piece.
        TableReader table = TableReader.read(new SequenceInputStream(
                new ByteArrayInputStream("Well\tCt\n".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("A1\t12\n".getBytes(StandardCharsets.UTF_8))), false, null);
        assertEquals(12.0, table.getRealAt(0, 1), 0.0);
    }
}
