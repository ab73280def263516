/*
 * Checks that both line readers of RtsDataInputStream return a final line that has no line
 * terminator, then null at the end.
 */
package com.nortaro.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RtsDataInputStreamTest
{
    @Test
    public void aLastLineWithoutLineEndIsReturned() throws Exception
    {
        // One byte per character, with a CR LF ending after "one" only.
        RtsDataInputStream bytes = new RtsDataInputStream(new ByteArrayInputStream("one\r\ntwo".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("one", bytes.readCharLine());
        assertEquals("two", bytes.readCharLine());
        assertNull(bytes.readCharLine());

        // Two bytes per character, big-endian, with a bare LF ending; read with readUCLine.
        RtsDataInputStream chars = new RtsDataInputStream(new ByteArrayInputStream("one\ntwo".getBytes(StandardCharsets.UTF_16BE)));
        assertEquals("one", chars.readUCLine());
        assertEquals("two", chars.readUCLine());
        assertNull(chars.readUCLine());
    }
}
