/*
 * Runs a dedicated thread that reads ISO-8859-1 text lines from an instrument socket stream and
 * turns each line into a NewResponseArrived event on the daemon's event dispatcher. End of stream,
 * a read failure or a timeout that is not disregarded ends the loop after dispatching
 * ShutdownSocket and publishing a warning. End of stream also first dispatches
 * ExpectedResponseWillNeverArrive. The owner calls stopLineReader to end the thread and may call
 * disregardSocketTimeout so that read timeouts are simply retried.
 */
package com.nortaro.sds.instrument.aztec.threads.socketmanager;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

class LineReader extends Thread {
    private static final Logger LOGGER = Logger.getLogger(LineReader.class);
    private final DaemonContext mDaemonContext;
    private BufferedReader mBufferedReader;
    /**
     * Set by stopLineReader or after the first reported connection error, so the loop exits
     * instead of reading from a failed stream.
     */
    private boolean mDone = false;
    /**
     * When true, a read timeout is swallowed and the loop just reads again.
     */
    private boolean mDisregardTimeout = false;
    private static final String THREAD_NAME = "LineReader";

    public LineReader(final BufferedInputStream _inbuffIS, final DaemonContext daemonContext)
            throws UnsupportedEncodingException {
        super(THREAD_NAME);
        final DataInputStream _inIS = new DataInputStream(_inbuffIS);
        // ISO-8859-1 maps every byte to exactly one char, so no input byte can fail to decode;
        // naming the charset is why the constructor declares UnsupportedEncodingException.
        final InputStreamReader _inlineReader = new InputStreamReader(_inIS, "ISO-8859-1");
        mBufferedReader = new BufferedReader(_inlineReader);
        mDaemonContext = daemonContext;
    }

    /**
     * Dispatches ShutdownSocket with this thread's name as its parameter, then reports the cause
     * as a warning-level error message.
     */
    private void postConnectionError(final String errorText) {
        final DcEvent evt = new DcEvent("ShutdownSocket", getName());
        mDaemonContext.getEventDispatcher().dispatchEvent(evt);

        final ErrorEvent error = new ErrorEvent(errorText, "ShutdownSocket", null, ErrorEvent.ERROR_LEVEL_WARNING);
        mDaemonContext.getDaemonUtilities().publishErrorMessage(error);
    }

    @Override
    public void run() {
        LOGGER.debug("----LineReader is running----");
        while (!mDone && !interrupted()) {
            try {
                // The field is read once into a local because stopLineReader may set it to null
                // from another thread between the check and the read.
                final BufferedReader reader = mBufferedReader;
                if (reader == null) {
                    break;
                }
                // Blocks until a whole line arrives; the returned text excludes the line
                // terminator.
                final String inputLine = reader.readLine();

                // A null line means the peer closed the stream; throwing IOException reuses the
                // shutdown path in the catch below.
                if (inputLine == null) {
                    publishErrorResponseToPendingRequest();
                    throw new IOException("End of stream reached in LineReader when reading lines!");
                } else {
                    processInputLine(inputLine);
                }
            } catch (final SocketTimeoutException ste) {
                if (!mDisregardTimeout) {
                    LOGGER.debug("LineReader: Socket timed out exception", ste);
                    System.out.println("Socket timeout has occurred: " + ste.getMessage());
                    // The shutdown report is skipped when stopLineReader requested the stop, since
                    // it sets mDone and interrupts the thread.
                    if (!mDone && !interrupted()) {
                        postConnectionError(ste.getMessage());
                        mDone = true;
                    }
                }
            } catch (final IOException e) {
                LOGGER.debug("LineReader: Lost connection exception", e);
                if (!mDone && !interrupted()) {
                    postConnectionError(e.getMessage());
                    mDone = true;
                }
            }
        }
    }

    private void publishErrorResponseToPendingRequest() {
        final DcEvent evt = new DcEvent("ExpectedResponseWillNeverArrive");
        mDaemonContext.getEventDispatcher().dispatchEvent(evt);
    }

    private void processInputLine(final String inputLine) {
        final DcEvent evt = new DcEvent("NewResponseArrived", inputLine);
        mDaemonContext.getEventDispatcher().dispatchEvent(evt);
    }

    /**
     * Setting mDone before interrupting lets the catch blocks recognise a requested stop and skip
     * postConnectionError; the null reader makes the next loop pass break.
     */
    void stopLineReader() {
        mDone = true;
        mBufferedReader = null;
        this.interrupt();
    }

    void disregardSocketTimeout() {
        mDisregardTimeout = true;
    }
}
