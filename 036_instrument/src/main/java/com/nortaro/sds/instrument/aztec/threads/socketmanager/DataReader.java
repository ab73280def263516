/*
 * Reads the data connection line by line on its own thread, decoding ISO-8859-1. Each line is
 * dispatched as a "NewDataArrived" event whose parameter is the line text.
 */
package com.nortaro.sds.instrument.aztec.threads.socketmanager;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

class DataReader extends Thread{

	private static final Logger LOGGER = Logger.getLogger(DataReader.class);
	private static final String THREAD_NAME = "DataReader";

	private BufferedReader mBufferedReader;
	private final DaemonContext mDaemonContext;
	/**
	 * Set true by stopDataReader, and by run at end of stream or on a read failure.
	 */
	boolean mDone = false;
	
	public DataReader(BufferedInputStream inputStream, final DaemonContext daemonContext) throws UnsupportedEncodingException{
		super(THREAD_NAME);
		DataInputStream inStream = new DataInputStream(inputStream);
		InputStreamReader inStreamReader = new InputStreamReader(inStream, CmdSocketManager.ENCODING);
		mBufferedReader = new BufferedReader(inStreamReader);
		mDaemonContext = daemonContext;
	}

	@Override
	public void run(){
		LOGGER.debug("----" + THREAD_NAME + " is running----");
		// The loop ends on stopDataReader, on interrupt, at the end of the stream, or after the
		// first IOException, such as a read from a stream closed during shutdown.
		while (!mDone && !interrupted()){
			try{
				// A local copy is taken because stopDataReader may null the field from another
				// thread; a null ends the loop.
				BufferedReader reader = mBufferedReader;
				if (reader == null)
					break;
				String inputLine = reader.readLine();
				if (inputLine == null) {
					mDone = true;
				} else {
					processInputLine(inputLine);
				}
				
			}catch (IOException ioe){
				LOGGER.debug("DataReader: Lost connection exception", ioe);
				if (!mDone && !interrupted()){
					mDone = true;
				}
			}
		}
	}

	private void processInputLine(final String inputLine){
		
		DcEvent evt = new DcEvent("NewDataArrived", inputLine);
		mDaemonContext.getEventDispatcher().dispatchEvent(evt);
	}

	/**
	 * Sets the flag, drops the reader and interrupts the thread. CmdSocketManager closes the
	 * underlying stream right after, which ends a blocked readLine with an IOException.
	 */
	public void stopDataReader(){
		mDone = true;
		mBufferedReader = null;
		interrupt();
	}
}
