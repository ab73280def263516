/*
 * Estimates free heap as the maximum heap minus the committed heap plus its unused part, and uses
 * that figure to decide whether a request fits, requesting collection first when it does not.
 * forceGC repeatedly requests collection until one round frees enough memory or a time limit
 * passes. preallocateWeakReferencedObject fills the heap with one-megabyte blocks held only
 * weakly, so the collector may reclaim them at any time.
 */
package com.nortaro.sds.platform.memory;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public final class MemoryUtils {

    public static final int MB = 1024*1024;

    /**
     * Treshold in MB for forcing Garbage Collection
     */
    public static final int GC_THRESHOLD = 20;

    private static final Runtime RUNTIME = Runtime.getRuntime();

    private static final long MAX_MMEORY_SIZE = RUNTIME.maxMemory();

    public static final Logger LOGGER = Logger.getLogger(MemoryUtils.class);

    private static final long SLEEPTIME_FOR_GC = 100;

    /**
     * Returns true at once when the current estimate exceeds the request; otherwise it requests
     * collection four times, 100 ms apart, and compares a fresh estimate.
     */
    public static boolean available(long numberOfBytes) {
        long freeMemory = freeMemory();
        LOGGER.info("Free memory: " + (freeMemory>>20) + "MB" + ", requesting " + (numberOfBytes>>20) + "MB");
        if (freeMemory <= numberOfBytes) {
            LOGGER.debug("Performing GC");
            for (int i = 0; i < 4; i++) {
                RUNTIME.gc();
                try {
                    Thread.sleep(SLEEPTIME_FOR_GC);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and stops further collection rounds; the
                    // estimate is still recomputed afterwards.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            freeMemory = MAX_MMEORY_SIZE - RUNTIME.totalMemory() + RUNTIME.freeMemory();
            LOGGER.info("Free memory after GC: " + (freeMemory >> 20) + "MB");
            return freeMemory > numberOfBytes;
        }
        return true;
    }

    public static long freeMemory() {
        return MAX_MMEORY_SIZE - RUNTIME.totalMemory() + RUNTIME.freeMemory();
    }

    public static Object preallocateWeakReferencedObject(long numberOfBytes) {
        // Integer division drops any remainder: 2621440 bytes gives two one-megabyte blocks, and
        // anything under one megabyte gives an empty array.
        WeakReference[] refs = new WeakReference[(int)(numberOfBytes / MB)];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new WeakReference(new byte[MB]);
        }
        LOGGER.debug("Preallocated weak referenced objects: " + refs.length + "MB");
        return refs;
    }

    public static void forceGC(int timeLimit) {
        forceGC(GC_THRESHOLD, timeLimit);
    }

    public static void forceGC(int memoryInMB, int timeLimit) {
        long startTime = System.currentTimeMillis();
        long endTime = 0;
        while (true) {
            long startFreeMemory =  RUNTIME.freeMemory();
            System.gc();
            try {
                Thread.sleep(SLEEPTIME_FOR_GC);
            }
            catch (InterruptedException ex) {
                break;
            }

            long endFreeMemory = RUNTIME.freeMemory();
            // Stops once a single round frees more than memoryInMB megabytes; the long cast keeps
            // the product from overflowing int.
            if ( (endFreeMemory - startFreeMemory) > (long) memoryInMB*MB )
                break;

            endTime = System.currentTimeMillis();
            if ( endTime - startTime > timeLimit)
                break;
        }
    }
}
