/*
 * Keeps a single static reserve byte array: allocateIfNeedded creates it once when the heap allows
 * it, and freeMemory releases it for collection.
 */
package com.nortaro.sds.platform.memory;

public final class MemoryHedge {

    private static byte[] mBytes;

    public static final int DEFAULT_SIZE = 4194304;

    public static void allocateIfNeedded() {
        allocateIfNeedded(DEFAULT_SIZE);
    }

    public static void allocateIfNeedded(int numberOfBytes) {
        if (numberOfBytes < 0) {
            throw new IllegalArgumentException("Number of bytes must be non-negative: " + numberOfBytes);
        }
        // Skips allocation when a reserve already exists; the default 4194304 bytes needs more
        // than 6291456 bytes free.
        if (mBytes == null && MemoryUtils.available(numberOfBytes + 2*1048576)) {  // requested size + 2mb headroom
            mBytes = new byte[numberOfBytes];
        }
    }

    public static void freeMemory() {
        mBytes = null;
    }

}
