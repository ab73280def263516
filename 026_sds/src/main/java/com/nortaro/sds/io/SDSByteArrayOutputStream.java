package com.nortaro.sds.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A ByteArrayOutputStream which keeps a list of byte arrays, and allows for the setting of
 * values at arbitrary locations.
 */
public class SDSByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * Chunks are kept in write order. These overrides never write the inherited buffer, so all
     * data lives here and mSize must equal the sum of chunk lengths.
     */
    final ArrayList list = new ArrayList();
    private int mSize = 0;

    public SDSByteArrayOutputStream() {
        super();
    }

    /**
     * Set the value of a byte at an arbitrary offset in this stream
     * @throws IOException if the offset is out of range
     */
    public void setByteAt(final int offset,final byte value) throws IOException {
        // Walks the chunks one by one, so cost grows with the number of writes. For example,
        // chunks of 4 and 3 bytes put offset 5 in the second chunk at index 1.
        int index = 0;
        final int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            final byte[] data = (byte[]) list.get(i);
            if (index <= offset && offset < index + data.length) {
                data[offset - index] = value;
                return;
            }
            index += data.length;
        }
        throw new IOException("Offset out of range");
    }

    /**
     * Get the value of a byte at an arbitrary offset
     * @throws IOException if the offset is out of range
     */
    public byte getByteAt(final int offset) throws IOException {
        int index = 0;
        final int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            final byte[] data = (byte[]) list.get(i);
            if (index <= offset && offset < index + data.length)
                return data[offset - index];

            index += data.length;
        }
        throw new IOException("Offset out of range");
    }

    /**
     * Determine the total size of the array
     */
    public synchronized int getSize() {
        return mSize;
    }

    /**
     * Return the data as a byte array
     */
    public synchronized byte[] toByteArray() {
        final byte[] data = new byte[mSize];
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            final byte[] b = (byte[]) list.get(i);
            System.arraycopy(b, 0, data, index, b.length);
            index += b.length;
        }
        return data;
    }

    /**
     * Append a range of an array to the list
     */
    public synchronized void write(final byte[] b, final int off, final int len) {
        byte[] chunk = b;
        // keep only the requested range so later reuse of the caller's buffer does not change the data
        if (b != null && off >= 0 && len >= 0) {
            chunk = new byte[len];
            System.arraycopy(b, off, chunk, 0, len);
        }
        list.add(chunk);
        mSize += len;
    }

    /**
     * Append a single byte to the list
     */
    public synchronized void write(final int i) {
        final byte[] b = new byte[1];
        b[0] = (byte) i;
        list.add(b);
        mSize++;
    }

    /**
     * Write array to stream
     */
    public synchronized void writeTo(final OutputStream out) throws IOException {
        // Each chunk is written separately rather than joined into one array first.
        for (int i = 0; i < list.size(); i++)
            out.write((byte[]) list.get(i));
    }
}
