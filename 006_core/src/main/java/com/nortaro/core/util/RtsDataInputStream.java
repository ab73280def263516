package com.nortaro.core.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This extension of DataInputStream implements methods to read in lines of
 * text from the data input stream.
 */

public class RtsDataInputStream extends DataInputStream
{
static final char NL = '\n';
static final char CR = '\r';

public RtsDataInputStream (InputStream in)
{
    super(in);
}

/**
 * Each character is two bytes via readChar. A line ends at LF or CR LF, and the terminator is not
 * returned.
 */
public String
readUCLine() throws IOException
{
    char ch;
    boolean readComplete = false;
    StringBuffer inBuf = new StringBuffer(80);

    try {
        while (!readComplete) {
            ch = readChar();
            if      (ch == NL) { readComplete = true; }
            else if (ch == CR) {
                // A CR not followed by LF is dropped together with the character after it, and
                // reading continues.
                ch = readChar();
                if (ch == NL) { readComplete = true; }
            }
            else    {
                /* Add this character to our collector */
                inBuf.append(ch);
            }
        }
    }
    catch (EOFException e) { if (inBuf.length() == 0) inBuf = null; }
    // End of stream returns the characters of a last line without line end, or null when there are
    // none. An empty line returns "".
    if (inBuf == null) return null;
    else return inBuf.toString();
}

public String
readCharLine() throws IOException
{
    char ch;
    boolean readComplete = false;
    StringBuffer inBuf = new StringBuffer(80);

    try {
        while (!readComplete) {
            // Each byte becomes one char here. Line ending rules are the same as in readUCLine.
            ch = (char) readByte();
            if (ch == NL) { readComplete = true; }
            else if (ch == CR) {
                ch = (char) readByte();
                if (ch == NL) { readComplete = true; }
            }
            else    {
                inBuf.append(ch);
            }
        }
    }
    catch (EOFException e) { if (inBuf.length() == 0) inBuf = null; }
    if (inBuf == null) return null;
    else return inBuf.toString();
}

}
