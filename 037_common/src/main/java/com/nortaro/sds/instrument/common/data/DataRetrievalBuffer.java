/*
 * Collects text pieces under a lock and lets other threads block until a collection run ends. A
 * producer calls startCollecting, appends text with addData, then calls endCollecting, which wakes
 * every thread waiting in waitUntilDoneCollectionData; the text can then be read back or decoded
 * from Base64. The second constructor lets the lock be shared with other objects.
 */
package com.nortaro.sds.instrument.common.data;

import java.io.Serializable;

import java.util.Base64;

public class DataRetrievalBuffer implements Serializable { 

    /**
     * Volatile because isCollecting reads it without taking the lock.
     */
    private volatile boolean collectingData;
    private boolean doneCollectingData;
    private boolean isLineBased;
    /**
     * Counts every character appended, including newlines added in line-based mode; volatile
     * because getBufferLen reads it without the lock.
     */
    private volatile int bufferLen;
    protected StringBuffer stringBuffer;
    protected final Object lock;

    public DataRetrievalBuffer() {
        lock = this;
        init();
    }

    public DataRetrievalBuffer(Object lock) {
        this.lock = lock;
        init();
    }

    private void init() {
        collectingData = false;
        doneCollectingData = false;
        isLineBased = false;

        bufferLen = 0;
        stringBuffer = new StringBuffer();    // init with default size
    }

    /**
     * Replaces the buffer instead of emptying it and leaves the collecting flags as they are, so a
     * finished run stays finished.
     */
    public void clearBuffer() {
        synchronized (lock) {
            bufferLen = 0;
            stringBuffer = new StringBuffer();    // init with default size
        }
    }

    public void startCollecting() {
        synchronized (lock) {
            collectingData = true;
            // Clearing the done flag makes later waiters block until the next endCollecting.
            doneCollectingData = false;
            lock.notifyAll();
        }
    }

    public void endCollecting() {
        synchronized (lock) {
            collectingData = false;
            doneCollectingData = true;
            lock.notifyAll();
        }
    }

    public boolean isCollecting() {
        return (collectingData);
    }

    public int getBufferLen() {
        return bufferLen;
    }

    /**
     * Returns at once if endCollecting has already run, since doneCollectingData stays true until
     * startCollecting. An interrupt ends the wait early and the interrupt status is restored.
     */
    public void waitUntilDoneCollectionData() {
        synchronized (lock) {
            while (!doneCollectingData) {
                try {
                    lock.wait();
                }
                catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        return;
    }

    public void addData(String imageLine) {
	synchronized (lock) {
	    stringBuffer.append(imageLine);		
	    bufferLen += imageLine.length();
	    // In line-based mode each piece gets a trailing newline, so adding "ab" stores "ab\n" and
	    // raises the length by 3.
	    if (isLineBased) {
		stringBuffer.append('\n');
		bufferLen++;
	    }
	}
	return;
    }

    /**
     * Unlike copyStringBuffer, this does not take the shared lock.
     */
    public String getStringBuffer() {
	return stringBuffer.toString();
    }

    public String copyStringBuffer() {
        synchronized (lock) {
            return new String(stringBuffer);
        }
    }	

    /**
     * Decodes the collected text as Base64. On malformed text the trace is printed and null is
     * returned.
     */
    public static byte[] decodeDataBuffer(DataRetrievalBuffer buffer) {
        // The MIME decoder ignores line separators and other characters outside the Base64
        // alphabet, so newlines added in line-based mode do not break decoding.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        byte[] bytes = null;

        String inString = buffer.getStringBuffer();
        try {
            bytes = decoder.decode(inString);
        } catch (IllegalArgumentException ioe) {
            ioe.printStackTrace();
        }
        return bytes;
    }

    /**
     * Not locked, and it affects only pieces added after the call.
     */
    public void setIsLineBased(boolean isIt) {
        isLineBased = isIt;
    }
}
