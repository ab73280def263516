/*
 * Opens and owns two TCP connections to the same address and port, one for commands and one for
 * data, each with its own reader thread and ISO-8859-1 writer. A "CreateSocket" event connects,
 * optionally retrying for a given wait time, then dispatches "ConnectInsPort" or publishes a
 * connect-failed message. "SendCmdOut" and "SendDataOut" write newline-terminated lines.
 * "ShutdownSocket", or any write failure, closes everything and dispatches "DisconnectInsPort".
 * The socket-up flag in the shared SocketParameters records the state between calls, and the
 * synchronized handlers keep connecting, writing and shutdown from overlapping.
 */
package com.nortaro.sds.instrument.aztec.threads.socketmanager;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.InstrumentMessageEvent;
import com.nortaro.sds.instrument.common.constants.IMsgEventDefinitionSDS;
import com.nortaro.sds.instrument.common.data.SocketParameters;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Logger;

public class CmdSocketManager extends DcThread{

	private static final Logger LOGGER = Logger.getLogger(CmdSocketManager.class);
	private static final String THREAD_NAME = "SocketManager";
	/**
	 * Read timeout in milliseconds, used when the configured value is negative; only the command
	 * socket is given a timeout.
	 */
	private static final int SOCKET_TIMEOUT = 15000;
	/**
	 * Charset shared by both writers and by DataReader.
	 */
	public static final String ENCODING = "ISO-8859-1";
	private Socket mSocket;
	private Socket mDataSocket;
	private LineReader mLineReader;
	private DataReader mDataReader;
	private BufferedInputStream mInputStream;
	private BufferedInputStream mDataInputStream;
	private BufferedWriter mWriter;
	private BufferedWriter mDataWriter;
	private final DaemonContext mDaemonContext;
	private final SocketParameters mSocketParameters;

	public CmdSocketManager(final DaemonContext daemonContext){
		super(THREAD_NAME, daemonContext);
		mDaemonContext = daemonContext;
		mSocketParameters = daemonContext.getSocketParameters();
		mEventDispatcher.registerListener("ShutdownSocket", this, "handleShutdownSocket");
		mEventDispatcher.registerListener("CreateSocket", this, "handleCreateSocket");
		mEventDispatcher.registerListener("SendCmdOut",this, "handleSendCmdOut");
		mEventDispatcher.registerListener("SendDataOut",this, "handleSendDataOut");
		mEventDispatcher.registerListener("ShutdownLineReader", this, "handleShutdownLineReader");
		mEventDispatcher.registerListener("UpgradeProcessStarted", this, "handleUpgradeProcessStarted");
	}

	/**
	 * With a Long parameter, attempts repeat with a 1 ms sleep until that many milliseconds have
	 * passed; for example, 5000 keeps trying until 5 s after the first attempt. An interrupt
	 * restores the flag and stops retrying. Without a parameter there is one attempt and a 1 s
	 * pause on failure, and "ConnectInsPort" is dispatched either way.
	 */
	public synchronized void handleCreateSocket(final DcEvent evt){
		if(evt.getParam() != null)
		{
			long currentTime = System.currentTimeMillis();
			// The parameter must be a Long, or this cast throws.
			long totalWaitTime = (Long)evt.getParam();
			long endTime = currentTime+totalWaitTime;
			boolean connected = CreateSocket();
			currentTime = System.currentTimeMillis();
			while (!connected && currentTime < endTime)
			{
				try{
					sleep(1);
					connected = CreateSocket();
				}catch(InterruptedException ie){
					Thread.currentThread().interrupt();
					break;
				}finally{
					currentTime = System.currentTimeMillis();
				}
			}
			if (!connected){
				InstrumentMessageEvent event = new InstrumentMessageEvent(mDaemonContext.getInstrumentParams().getInstrumentName(), "MEVT_ConnectFailed", IMsgEventDefinitionSDS.MEVTCODE_ConnectFailed, 0, "Could not connect to instrument");
				mDaemonContext.getDaemonUtilities().publishInstrumentMessageEvent(event);
			}else{
				mEventDispatcher.dispatchEvent("ConnectInsPort");
			}
		}else{
			if (!CreateSocket()){
				try{
					sleep(1000);
				}catch (Exception ie){}
			}
			mEventDispatcher.dispatchEvent("ConnectInsPort");
		}
	}

	/**
	 * Connects the command socket first, then the data socket, starting a reader thread for each.
	 * cmdOpened records that the command socket exists so a later failure closes it. The up flag
	 * is set only after full success.
	 */
	private boolean CreateSocket(){
		LOGGER.info("CreateSocket ");
		boolean cmdOpened = false;
		try {
			mSocket = new Socket(mSocketParameters.getIPAddress(), mSocketParameters.getPortNumber());
			cmdOpened = true;
			int socketTimeout = mSocketParameters.getSocketTimeout();
			System.out.println("Supplied socket timeout is: " + socketTimeout);
			// A negative value falls back to 15000 ms; zero passes through, which setSoTimeout
			// treats as no timeout.
			if (socketTimeout < 0)
				socketTimeout = SOCKET_TIMEOUT;
			mSocket.setSoTimeout(socketTimeout);
			LOGGER.info("----Created ASCII socket at address: " + mSocketParameters.getIPAddress() + " port " + mSocketParameters.getPortNumber() );
			//create the line reader
			InputStream iStream = mSocket.getInputStream();
			mInputStream = new BufferedInputStream(iStream);
			mLineReader = new LineReader(mInputStream, mDaemonContext);
			mLineReader.start();
			OutputStream oStream = mSocket.getOutputStream();
			OutputStreamWriter streamWriter = new OutputStreamWriter(oStream, ENCODING);
			mWriter = new BufferedWriter(streamWriter);
			// A second connection to the same address and port, used for data.
			mDataSocket = new Socket(mSocketParameters.getIPAddress(), mSocketParameters.getPortNumber());
			iStream = mDataSocket.getInputStream();
			mDataInputStream = new BufferedInputStream(iStream);
			mDataReader = new DataReader(mDataInputStream, mDaemonContext);
			mDataReader.start();
			oStream = mDataSocket.getOutputStream();
			streamWriter = new OutputStreamWriter(oStream, ENCODING);
			mDataWriter = new BufferedWriter(streamWriter);
			LOGGER.debug("----Will write to cmd port----");
			mSocketParameters.setSocketUp(true);
			return true;
		} catch (SocketException se) {
			LOGGER.error("Could not open socket: socket exception");
			if (cmdOpened)
				closeCmdSocket();
			return false;
		} catch (IOException ioe) {
			LOGGER.error("Could not open socket: io exception");
			if (cmdOpened)
				closeCmdSocket();
			return false;
		}         
	}

	/**
	 * Closes only the command-side reader and socket; it is used when an attempt fails partway.
	 */
	private void closeCmdSocket(){
		if (mLineReader != null){
			mLineReader.stopLineReader();
			mLineReader = null;
		}
		if (mSocket != null){
			try{
				mSocket.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mSocket = null;
		}
		mInputStream = null;
		mWriter = null;
	}

	public synchronized void handleShutdownSocket(final DcEvent evt){
		LOGGER.info("CmdSocketManager.handleShutdownSocket");
		// Returns early when already down, so a repeated request dispatches nothing.
		if (!mSocketParameters.isSocketUp()){
			LOGGER.info("-----Socket down, will return----");
			return;
		}
		LOGGER.info("handleShutdownSocket: socket " + getName() + " currently UP. Lets shut it down----");
		shutDownSocket();
	}

	public synchronized void handleShutdownLineReader(final DcEvent evt){
		LOGGER.info("CmdSocketManager.handleShutdownLineReader");
		mLineReader.stopLineReader();
	}

	public synchronized void handleUpgradeProcessStarted(final DcEvent evt){
		LOGGER.info("CmdSocketManager.handleUpgradeProcessStarted");
		mLineReader.disregardSocketTimeout();
	}

	/**
	 * Each reader is stopped before its stream is closed, command side first and then data side.
	 * Every reference is nulled so later sends only log a warning. The flag is cleared and
	 * "DisconnectInsPort" is dispatched even if some closes failed.
	 */
	private void shutDownSocket(){
		LOGGER.info("CmdSocketManager.shutDownSocket is called!");
		if (mLineReader != null){
			mLineReader.stopLineReader();
			mLineReader = null;
		}
		if (mInputStream != null){
			try{
				mInputStream.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mInputStream = null;
		}
		if (mWriter != null){
			try{
				mWriter.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mWriter = null;
		}
		if (mSocket != null){
			try{
				mSocket.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mSocket = null;
		}
		if (mDataReader != null){
			mDataReader.stopDataReader();
			mDataReader = null;
		}
		if (mDataInputStream != null){
			try{
				mDataInputStream.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mDataInputStream = null;
		}
		if (mDataWriter != null){
			try{
				mDataWriter.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mDataWriter = null;
		}
		if (mDataSocket != null){
			try{
				mDataSocket.close();
			}catch (IOException ioe){
				LOGGER.debug(ioe);
			}
			mDataSocket = null;
		}
		mSocketParameters.setSocketUp(false);
		LOGGER.info("shut down socket OK: SocketManager");
		mDaemonContext.getEventDispatcher().dispatchEvent("DisconnectInsPort");
	}

	public synchronized void handleSendCmdOut(final DcEvent evt){
		String cmdOut = (String)evt.getParam();
		LOGGER.debug("CmdSocketManager.handleSendCmdOut: " + cmdOut);
		sendStringOut(cmdOut);
	}

	public synchronized void handleSendDataOut(final DcEvent evt){
		String cmdOut = (String)evt.getParam();
		LOGGER.debug("CmdSocketManager.handleSendDataOut: " + cmdOut);
		sendDataStringOut(cmdOut);
	}

	/**
	 * Appends a newline if missing, so "ABC" is sent as "ABC\n", and flushes so the command leaves
	 * at once. A write failure tears down both connections.
	 */
	private void sendStringOut(String outString){
		if (mWriter != null){
			try{
				if (!outString.endsWith("\n")){
					outString += "\n";
				}
				mWriter.write(outString);
				mWriter.flush();
				LOGGER.debug("Cmd out < " + outString);
			}catch(IOException ioe){
				LOGGER.error("IOException in writing SocketManager", ioe);
				shutDownSocket();
			}
		} else {
			LOGGER.warn("Error: mWriter is null");
		}
	}

	/**
	 * Same framing on the data connection, and a failure here also shuts down the command
	 * connection.
	 */
	private void sendDataStringOut(String outString){
		if (mDataWriter != null){
			try{
				if (!outString.endsWith("\n")){
					outString += "\n";
				}
				mDataWriter.write(outString);
				mDataWriter.flush();
				LOGGER.debug("Data out < " + outString);
			}catch(IOException ioe){
				LOGGER.error("IOException in writing SocketManager", ioe);
				shutDownSocket();
			}
		} else {
			LOGGER.warn("Error: mDataWriter is null");
		}
	}
}
