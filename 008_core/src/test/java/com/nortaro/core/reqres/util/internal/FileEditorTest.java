/*
 * FileEditor takes an input path, an output path and any number of name=value pairs. edit() writes
 * the input's text to the output with each pair's name replaced by its value, one pair after
 * another. The tests check the order of replacement, a plain copy without pairs, and rejection of
 * an empty value.
 */
package com.nortaro.core.reqres.util.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void rewritesEachGivenKeyInArgumentOrder() throws Exception {
        File in = write("in.properties", "host=@HOST@\nport=@PORT@\nurl=@HOST@:@PORT@\n");
        File out = new File(tmp.getRoot(), "out.properties");

        // The second pair rewrites text that the first one inserted.
        int rc = new FileEditor(new String[] { in.getPath(), out.getPath(),
                "@HOST@=server", "@PORT@=1099", "server:1099=server:2099" }).edit();

        // Traced: the first two pairs turn url into server:1099, then the third turns that into
        // server:2099, while host and port keep server and 1099; the input file stays as it was.
        assertEquals(0, rc);
        assertEquals("host=server\nport=1099\nurl=server:2099\n", read(out));
        assertEquals("host=@HOST@\nport=@PORT@\nurl=@HOST@:@PORT@\n", read(in));
    }

    @Test
    public void copiesUnchangedWithoutPairs() throws Exception {
        File in = write("in.txt", "a=b\n");
        File out = new File(tmp.getRoot(), "out.txt");

        new FileEditor(new String[] { in.getPath(), out.getPath() }).edit();

        assertEquals("a=b\n", read(out));
    }

    @Test
    public void rejectsPairWithoutValueAndWritesNothing() throws Exception {
        File in = write("in.txt", "key\n");
        File out = new File(tmp.getRoot(), "out.txt");

        try {
            new FileEditor(new String[] { in.getPath(), out.getPath(), "key=" }).edit();
            fail("a pair without a value must be rejected");
        } catch (Exception e) {
            assertEquals("Arguments after the first must be of the form <name>=<value>", e.getMessage());
        }
        // The pair is rejected before any output is written, so the output file is never created.
        assertFalse(out.exists());
    }
}
