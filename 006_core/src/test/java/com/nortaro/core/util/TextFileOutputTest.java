/*
 * Checks that TextFileOutput reports an unopenable file through checkError rather than by
 * throwing.
 */
package com.nortaro.core.util;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFileOutputTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileThatCannotBeOpenedIsReportedByCheckError()
    {
        // The "missing" directory is never created under the temporary folder, so the file cannot
        // be opened.
        TextFileOutput out = new TextFileOutput(new File(folder.getRoot(), "missing/out.txt").getPath());
        out.println("line");
        assertTrue(out.checkError());
        out.close();
    }
}
