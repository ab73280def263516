/*
 * Turns each line of instrument reply text, delivered by the NewResponseArrived event, into shared
 * run-info updates, filled retrieval buffers and dispatched named events. Each line is routed in a
 * fixed order: the reply to a pending command announced earlier through ExpectedResponse, then a
 * continuation of an open multiline reply, then an unsolicited MESSage notification, then an error
 * line, then anything else. Reply data goes into an optional DataRetrievalBuffer handed over
 * through ExpectedResponseObject and closed by finishWithRetrievalBuffer, which also posts
 * ExpectedResponseReceived. The pending-response text, the buffer and the multiline flags carry
 * state from one line to the next. All four public handlers are synchronized, so each instance
 * handles these events one at a time.
 */
package com.nortaro.sds.instrument.aztec.threads.instsideeventreader;

import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.mediator.code.DaemonUtilities;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;
import com.nortaro.sds.instrument.common.data.DataRetrievalBuffer;
import com.nortaro.sds.instrument.common.data.InstrumentStatus;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;
import com.nortaro.sds.instrument.common.pubsub.IPubSubCall;
import com.nortaro.sds.instrument.common.type.BlockEvent;
import com.nortaro.sds.instrument.common.type.ContRampEvent;
import com.nortaro.sds.instrument.common.type.CoverEvent;
import com.nortaro.sds.instrument.common.type.CycleEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.instrument.common.type.ProtocolUpdateEvent;
import com.nortaro.sds.instrument.common.type.StageEvent;
import com.nortaro.sds.instrument.common.utilities.Utilities;
import com.nortaro.sds.platform.instrument.security.InstrumentSecurity;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Receives its input only through the four dispatcher events registered in the constructor; the
 * private methods below are all reached from those handlers.
 */
public class SocketInstSideEventReader extends DcThread
{
    /**
     * Same text that the constructor passes to DcThread as the thread name.
     */
    public static final String THREAD_NAME = "SocketInstSideEventReader";
    
	// Error text used when the connection closes before the expected response arrives
	private static final String RESPONSE_NEVER_ARRIVES_ERROR = "Socket connection terminated unexpectedly!";
    /**
     * Token number passed to getNumberedToken to pick the run-message subtype (Cycle, Stage,
     * Starting and so on) in parseMessage; the SCANner:PROFile replies also use it, and PROFile*
     * uses one less.
     */
    private static final int RUN_TOKEN_POS = 4;
    /**
     * Token number passed to getNumberedToken for MESSage System lines; the token after it is read
     * as the block operator.
     */
    private static final int SYSTEM_TOKEN_POS = 4;

    /**
     * Token number read as the timestamp of an unsolicited MESSage line by getMessageTimeStamp.
     */
    private static final int TIMESTAMP_TOKEN_POS_MESSAGE = 3;
	/**
	 * Token number read as the timestamp of each logged image line inside a LOGGer:READ? Image
	 * reply.
	 */
	private static final int TIMESTAMP_TOKEN_POS_LOG = 2;

	private static final Logger LOGGER = Logger.getLogger(SocketInstSideEventReader.class);
	/**
	 * A separate category with a ".RESPONSE" suffix, so raw instrument traffic can be switched on
	 * or off apart from the class's own diagnostics.
	 */
	private static final Logger RESP_LOGGER =
                                           Logger.getLogger(SocketInstSideEventReader.class.getName() + ".RESPONSE");

    /**
     * Text that a line must contain to count as the reply to the pending command; null means
     * nothing is pending. It is set only while null, and cleared by a match, by any NEXT line or
     * by handleExpectedResponseWillNeverArrive.
     */
    private String mExpectedResponse = null;
    /**
     * Closing tag that ends the current multiline reply. isMultilineReply and several
     * parseResponse branches set it; parseMultilineReply and the logging test look for it.
     */
    private String mMultilineReplyTerminator;
    /**
     * Set by MESSage Run Aborted and Stopped, reset only by Run Starting, so they still hold after
     * Run Ended when processMultilineError checks them.
     */
    private boolean mRunAborted;
    private boolean mRunStopped;
    /**
     * While true, lines that are not the expected reply go to parseMultilineReply instead of the
     * MESSage, error and plain-line checks.
     */
    private boolean mProcessingMultilineReply;
	/**
	 * Marks the open multiline reply as an error; it makes every line of that reply get logged,
	 * and makes the terminator line's text after "-->" replace the buffer contents.
	 */
	private boolean mProcessingMultilineError;
    /**
     * Set only for a multiline LOGGer:READ? Image reply; its lines become image records, and its
     * terminator dispatches RetrieveImagesComplete.
     */
    private boolean mReceivingLoggedImageEvents;
    /**
     * True while multiline error text is being gathered in mErrorTextBuffer, to be passed whole to
     * processErrorResponse when the terminator arrives.
     */
    private boolean mCollectingErrorText;
		
	/**
	 * Set by handleTaggedResponse; parseMultilineReply then adds the terminator line unchanged,
	 * with line-based mode switched off.
	 */
	private boolean mHandlingTaggedMultilineResponse;
	
    private final DaemonContext       mDaemonContext;
    private final DaemonUtilities     mDaemonUtilities;
	
	/**
	 * Filled by reply lines and closed with endCollecting; null when no requester is waiting.
	 * finishWithRetrievalBuffer sets it back to null, so each buffer is closed once.
	 */
	private DataRetrievalBuffer mRetrievalBuffer;
	
    /**
     * Created fresh for each collected multiline error and set to null after it has been
     * processed.
     */
    private StringBuffer mErrorTextBuffer;
    
    /**
     * Filled from the last MESSage Run Scanned and attached to every image record after it. Both
     * arrays are allocated once, sized by the zone count at the first scan, and refilled in place
     * on later scans.
     */
    private double[] mSavedStartSampleTemperature;
    private double[] mSavedEndSampleTemperature;
	
    /**
     * The third argument of each registration names the method of this object that receives the
     * event, so these strings must match the public handler names below.
     */
    public SocketInstSideEventReader(final DaemonContext daemonContext)
    {
        super("SocketInstSideEventReader", daemonContext);
        mDaemonContext = daemonContext;
        mDaemonUtilities = daemonContext.getDaemonUtilities();
        
        daemonContext.getEventDispatcher().registerListener("NewResponseArrived", this, "handleNewResponseArrived");
		daemonContext.getEventDispatcher().registerListener("ExpectedResponseObject", this,
		                                                                       "handleExpectedResponseObject");
        daemonContext.getEventDispatcher().registerListener("ExpectedResponse", this, "handleExpectedResponse");
        daemonContext.getEventDispatcher().registerListener("ExpectedResponseWillNeverArrive", this,
			                                                              "handleExpectedResponseWillNeverArrive");
    }
	    
    /**
     * The branch order decides where a line goes. A pending reply is tested first, so a matching
     * line is taken as the reply even inside a multiline reply. An open multiline reply then
     * catches all other lines, including ones that contain MESSage or ERRor.
     */
    public synchronized void handleNewResponseArrived(final DcEvent evt)
    {
        final String inStr = (String)evt.getParam();
		
        // Logging of instrument responses.
        final boolean logIt = !mProcessingMultilineReply || mProcessingMultilineError
		                               || (mProcessingMultilineReply && (inStr.indexOf(mMultilineReplyTerminator) != -1));
		// Debug logs every eligible line; info logs them only while the daemon is not in the READY
		// state, which keeps idle traffic quiet.
		if (logIt && RESP_LOGGER.isDebugEnabled())
        {
            RESP_LOGGER.debug(inStr);    
        }
        else if (logIt && RESP_LOGGER.isInfoEnabled()
            && mDaemonContext.getCurrentDaemonState().getStateNumber() != DcDaemonConstants.INST_STATE_READY)
        {
            RESP_LOGGER.info(inStr);    
        }
		
        // Respond to the instrument tokens.
        if (isExpectingResponse() && isExpectedResponse(inStr))
        {
            // With no buffer the requester is told at once. With a buffer,
            // ExpectedResponseReceived is left to finishWithRetrievalBuffer(true), in whichever
            // branch completes the data.
            if (mRetrievalBuffer == null)
            {
                 postExpectedResponseReceived();
            }
           
			if (isErrorResponse(inStr))
			{    
				if (isMultilineError(inStr))
				{
					processMultilineError(inStr);
				}
				else
				{
					processErrorResponse(inStr);
				}
            }
			else
			{
                parseResponse(inStr);
            }
        }
		else if (mProcessingMultilineReply)
		{
                // Continuation of a reply opened by an earlier line; the terminator closes it.
                parseMultilineReply(inStr);
        }
		else if (inStr.indexOf("MESSage") != -1)
		{
			// Unsolicited notification; it does not consume the pending expected response.
			parseMessage(inStr);
        }
		else if (isErrorResponse(inStr))
		{
			// Error lines that are not the reply to the pending command are handled the same way
			// as those that are.
			if (isMultilineError(inStr))
			{
				processMultilineError(inStr);
			}
			else
			{
				processErrorResponse(inStr);
			}
        }
		else
		{
                // Lines that match nothing above; parseLine acts only on a few exact forms.
                parseLine(inStr);
        }
    }

	private boolean isExpectingResponse()
	{
		return (mExpectedResponse != null);
    }
	
	private boolean isErrorResponse(String inStr)
	{
		return (inStr.indexOf("ERRor ") != -1);    	
	}
	
	private boolean isMultilineError(String inStr)
	{
		return isErrorResponse(inStr) && isMultilineReply(inStr);
	}

	/**
	 * Besides answering, this sets mMultilineReplyTerminator to the closing tag that matches the
	 * first opening tag found, tested in the order reply, outer, plain. "<multiline>" does not
	 * match "<multiline.reply>", because the character after "multiline" differs.
	 */
	private boolean isMultilineReply(String inStr)
	{
		boolean retValue = false;
		
		if (inStr.indexOf("<multiline.reply>") != -1)
		{
			retValue = true;
            mMultilineReplyTerminator = "</multiline.reply>";
		}
		else if (inStr.indexOf("<multiline.outer>") != -1)
		{
			retValue = true;
            mMultilineReplyTerminator = "</multiline.outer>";
		}
		else if (inStr.indexOf("<multiline>") != -1)
		{
			retValue = true;
            mMultilineReplyTerminator = "</multiline>";
		}

		return retValue;
    }
	
    /**
     * A second expectation that arrives while one is pending is ignored, so the first command's
     * reply text stays the one matched.
     */
    public synchronized void handleExpectedResponse(final DcEvent evt)
    {
		LOGGER.debug("----SocketInstSideEventReader.handleExpectedResponse----");
		
		if (mExpectedResponse == null)
		{    
			mExpectedResponse = (String)evt.getParam();
			LOGGER.debug("SocketInstSideEventReader.handleExpectedResponse: set mExpectedResponse = "
			                                                                                 + mExpectedResponse);
		}
    }
	
	/**
	 * The field is cleared before posting and before endCollecting. A buffer supplied again while
	 * the event is being handled is therefore not overwritten here, and endCollecting still
	 * reaches the old one. Callers must have a non-null buffer.
	 */
	private void finishWithRetrievalBuffer(boolean postResponseReceived)
	{
		final DataRetrievalBuffer localRef = mRetrievalBuffer;
		mRetrievalBuffer = null;
		if (postResponseReceived)
		{
			postExpectedResponseReceived();
		}
				
		localRef.endCollecting();
	}
	
    /**
     * Acts only when a command is pending and a buffer is waiting for it; otherwise the
     * expectation is left as it was.
     */
    public synchronized void handleExpectedResponseWillNeverArrive(final DcEvent evt)
	{
		LOGGER.debug("----SocketInstSideEventReader.handleExpectedResponseWillNeverArrive----");
		
		if (isExpectingResponse() && (mRetrievalBuffer != null))
		{
			// The synthetic line copies the instrument's error layout, "ERRor <expected> -->
			// text", so the reader of the buffer can extract the text after "-->" the same way it
			// does for a real error. No ExpectedResponseReceived is posted here, and
			// mExpectedResponse is cleared.
			final String errorResponse = "ERRor " + mExpectedResponse + ' ' + "-->" + ' ' + RESPONSE_NEVER_ARRIVES_ERROR;
			mExpectedResponse = null;

			// Partial data from the interrupted reply is discarded; collecting is started if
			// needed, the same clear, start and add order used by other branches.
			mRetrievalBuffer.clearBuffer();
			
			if (!mRetrievalBuffer.isCollecting())
			{
				mRetrievalBuffer.startCollecting();
			}
			
			mRetrievalBuffer.addData(errorResponse);
			// false keeps ExpectedResponseReceived from being posted, so the requester learns of
			// the failure only from the buffer contents.
			finishWithRetrievalBuffer(false);
		}
	}
	
    public synchronized void handleExpectedResponseObject(final DcEvent evt)
    {
		LOGGER.debug("----SocketInstSideEventReader.handleExpectedResponseObject----");
		
		// Parameters of any other type are ignored. A buffer still in use is replaced anyway, and
		// only an error is logged.
		if (evt.getParam() instanceof DataRetrievalBuffer)
		{
			if (mRetrievalBuffer != null)
			{
				LOGGER.error("Setting new value of retrieval buffer when old value is still in use!!!!!");
			}
            mRetrievalBuffer = (DataRetrievalBuffer)evt.getParam();
		}
    }
	
	/**
	 * The line counts as tagged when token number 2, as counted by getNumberedToken, has only
	 * digits. For example "42" is tagged and "FILe:READ?" is not; an empty token passes because
	 * the loop never runs.
	 */
	private boolean isTaggedResponse(final String inStr)
	{
		String secondToken = mDaemonUtilities.getNumberedToken(inStr, 2);
                                              
		for (int charCount = secondToken.length() - 1; charCount >= 0; charCount--)
		{
			if (!Character.isDigit(secondToken.charAt(charCount)))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Removes the numeric tag and hands the rest of the line to the buffer. If the rest opens a
	 * multiline reply, the buffer becomes line-based, keeps this first line and starts collecting,
	 * and the flags route the following lines to parseMultilineReply. Otherwise the buffer is
	 * finished at once.
	 */
	private void handleTaggedResponse(String inStr)
	{
		// Callers reach here only through a tagged reply or tagged error, and the buffer is
		// expected to be set by then.
		assert (mRetrievalBuffer != null);
		
		final String tokenToRemove = mDaemonUtilities.getNumberedToken(inStr, 2);
		inStr = mDaemonUtilities.removeToken(inStr, tokenToRemove);
				
		mRetrievalBuffer.clearBuffer();
		
		if (isMultilineReply(inStr))
		{
			mRetrievalBuffer.setIsLineBased(true);
			mRetrievalBuffer.addData(inStr);
			
			mHandlingTaggedMultilineResponse = true;
			mProcessingMultilineReply = true;
			// Collecting starts after the opening line has been added, so that line is the first
			// item in the buffer.
			mRetrievalBuffer.startCollecting();
		}
		else
		{
			mRetrievalBuffer.addData(inStr);
			finishWithRetrievalBuffer(true);
		}
	}
	
	/**
	 * Each branch tests whether the line contains a fixed text, and the first match wins, so the
	 * order of the tests matters. A tagged reply goes to the buffer before any of these text
	 * tests.
	 */
	private void parseResponse(String inStr)
	{
		if (this.isTaggedResponse(inStr))
		{
			handleTaggedResponse(inStr);
		}
        else if (inStr.indexOf("NEXT RunProtocol") != -1)
		{
            // A NEXT RunProtocol reply marks the run as started in the shared run info.
            mDaemonContext.getCurrentRunInfo().setCurrentRunState("STARTED");
        }
		else if (inStr.indexOf("SUBScribe -timestamp Time") != -1)
		{
            mDaemonContext.getEventDispatcher().dispatchEvent("SubscriptionComplete");
        }
		else if (inStr.indexOf("OK CYCLe?") != -1)
		{
			// The last token is the cycle number; "-" means no cycle and leaves the stored value
			// unchanged. Any other non-numeric token makes parseInt throw.
			final String currentCycle = mDaemonUtilities.getLastToken(inStr);
			
			if (!currentCycle.equals("-"))
			{
                mDaemonContext.getCurrentRunInfo().setCurrentCycleNumber(Integer.parseInt(currentCycle));
			}
        }
		else if (inStr.indexOf("OK STAGe?") != -1)
		{
			// "-" means no stage; any other value is stored as it is, and that includes names such
			// as PRERun.
			final String currentStage = mDaemonUtilities.getLastToken(inStr);
			
			if (!currentStage.equals("-"))
			{
				mDaemonContext.getCurrentRunInfo().setCurrentStage(currentStage);
			}
        }
		else if (inStr.indexOf("OK PROTocol?") != -1)
		{
			// A multiline protocol body is gathered line by line until the terminator; a
			// single-line reply carries the name as its last token.
			if (inStr.indexOf("<multiline.reply>") != -1)
			{
				mProcessingMultilineReply = true;
				mMultilineReplyTerminator = "</multiline.reply>";
				if (mRetrievalBuffer != null)
				{
                mRetrievalBuffer.clearBuffer();
                
                mRetrievalBuffer.startCollecting();
				}
			}
            else
			{
                String protocolName = mDaemonUtilities.getLastToken(inStr);
                
                // "-" is stored as the empty name, and in that case nothing is added, so the
                // buffer finishes empty.
                if(protocolName.equals("-"))
				{
                    protocolName = "";
				}
				
                mDaemonContext.getCurrentRunInfo().setCurrentProtocolName(protocolName);

				if (mRetrievalBuffer != null)
				{
                    if (!protocolName.equals(""))
                    {    
                        mRetrievalBuffer.addData(protocolName);
                    }
                    
					// This is not attached to multiline reply, therefore store the value
					// and finish collecting.
                   finishWithRetrievalBuffer(true);
				}
            }
        }
		else if (inStr.indexOf("OK SYST:SERial?") != -1)
		{
            // With a buffer the serial number goes to the requester; without one it is stored as
            // the current-serial-number property, and the state query is reported complete.
            final String serNum = mDaemonUtilities.getLastToken(inStr);
			
            if (mRetrievalBuffer != null)
			{
                mRetrievalBuffer.addData(mDaemonUtilities.getLastToken(inStr));
				finishWithRetrievalBuffer(true);
            } 
            else
            {
				mDaemonContext.getInstrumentParams().getInstrumentProperties().setProperty("current-serial-number",
				                                                                                             serNum);
				mDaemonContext.getEventDispatcher().dispatchEvent("QueryInstrumentStateComplete");
            }
        }
		else if (inStr.indexOf("OK RUNTitle?") != -1)
		{
			// A quoted run title is preferred, so titles with spaces stay whole. When there is no
			// quoted part the last token is used, and "-" leaves the run ID and name unchanged.
			String currentRun = Utilities.getQuotedSubstring(inStr, 1, true);
			if (currentRun.equals(""))
			{
                currentRun = mDaemonUtilities.getLastToken(inStr);
			}
			
			if (!currentRun.equals("-"))
			{
                mDaemonContext.getCurrentRunInfo().setCurrentRunID(currentRun);
				mDaemonContext.getCurrentRunInfo().setCurrentRunName(currentRun);
			}
        }
		else if (inStr.indexOf("CHAL?") != -1)
		{
			String challengeStr = mDaemonUtilities.getLastToken(inStr);
			// The challenge is the last token. The computed answer is posted as the
			// ChallengeComplete parameter for whatever sends it back.
			String authStr = InstrumentSecurity.computeAuthenticationResponse(challengeStr, "CONTROLLER");
			postEvent("ChallengeComplete", authStr, 0);
        }
		else if (inStr.indexOf("AUTH") != -1)
		{
            // Any reply containing AUTH that none of the earlier tests matched counts as
            // authentication complete.
            mDaemonContext.getEventDispatcher().dispatchEvent("AuthenticationComplete");
        }
		else if (inStr.indexOf("PROTocol ExampleProtocol") != -1)  //Run module upload OK, could be a false positive
		{
			LOGGER.debug("SocketInstSideEventReader: received run module defined OK");

                // While processing, the module line opens the buffer. In any other state
                // InsRunModuleReceived is posted instead. In both cases the lines after it are
                // treated as a multiline reply up to "</multiline.outer>".
                if (mDaemonContext.getCurrentDaemonState().getStateNumber() == DcDaemonConstants.INST_STATE_PROCESSING)
                {
                    if (mRetrievalBuffer != null)
                    {
                        mRetrievalBuffer.clearBuffer();
                        mRetrievalBuffer.startCollecting();

                        mRetrievalBuffer.addData(inStr);
                    }        
                }
                else
                {
                    postEvent("InsRunModuleReceived", null, 0);
                }

            mProcessingMultilineReply = true;
            mMultilineReplyTerminator = "</multiline.outer>";
		}		
        else if (inStr.indexOf("OK LOGGer:READ? Image") != -1)
        {
            // A multiline reply makes parseMultilineReply turn each line into an image record. A
            // single-line reply means there are no images, so retrieval completes at once.
            if (inStr.indexOf("<multiline.reply>") != -1)
            {
                mProcessingMultilineReply = true;
				mReceivingLoggedImageEvents = true;
                mMultilineReplyTerminator = "</multiline.reply>";
            }
			else
			{
                mDaemonContext.getEventDispatcher().dispatchEvent("RetrieveImagesComplete");
            }
        }
		else if ((inStr.indexOf("OK FILe:READ?") != -1)
		                        || (inStr.indexOf("OK TEMPlate:READ?") != -1)
		                        || (inStr.indexOf("OK EXPeriment:READ?") != -1))
        {
			// Read replies carry their body on the following lines; the buffer is cleared and
			// opened so parseMultilineReply can append each one.
			if (mRetrievalBuffer != null)
			{
				mRetrievalBuffer.clearBuffer();
				mRetrievalBuffer.startCollecting();
			}

            mProcessingMultilineReply = true;
			mMultilineReplyTerminator = "</multiline.reply>";
		}
		//OK EXPeriment:WRITe 0&<44897cf7-4d09-3598-e053-8408000a9d4b>&SIMPLE.eam&SIMPLE&R1&none&100&0&22&0&0&none
        //OK FILe:WRITe config:0&<44d8bd36-6112-ea82-e053-8408000a9d4b>&dwx.config.xml
        //OK TEMPlate:WRITe 43f89270-ad87-5fb4-e053-8408000a9d4b&SIMPLE.TEMPLATE.xml
        //OK FILe:WRITe 43f876f4-9c1e-b526-e053-8408000a9d4b&APL_SAE.eam
        else if ((inStr.indexOf("OK EXPeriment:WRITe") != -1)
                    || (inStr.indexOf("OK FILe:WRITe config:") != -1)
                    || (inStr.indexOf("OK TEMPlate:WRITe") != -1)
                    || (inStr.indexOf("OK FILe:WRITe") != -1)
                    || (inStr.indexOf("OK FILe:WRITe upgrade:") != -1)
                    || (inStr.indexOf("OK EXPerimentQueue:SAVe") != -1))
        {
			if (mRetrievalBuffer != null)
			{
				mRetrievalBuffer.clearBuffer();
				mRetrievalBuffer.startCollecting();
			}

            // Otherwise the body follows on later lines until "</multiline>".
            if (inStr.indexOf("</multiline>") != -1)
			{
				// The whole reply arrived on a single line.
                if (mRetrievalBuffer != null)
                {
                    int endIndex = inStr.indexOf("</multiline>");
                    // For "<multiline>ab</multiline>" the start is 0 + 11 = 11 and the end is 13,
                    // so "ab" is stored.
                    int startIndex = inStr.indexOf("<multiline>") + "<multiline>".length();

                    mRetrievalBuffer.addData(inStr.substring(startIndex, endIndex));
                    finishWithRetrievalBuffer(true);
                }    
            }
			else
			{
                mProcessingMultilineReply = true;
				mMultilineReplyTerminator = "</multiline>";
			}
		}
		else if (inStr.indexOf("OK SCANner:PROFile?") != -1)
		{
			if (mRetrievalBuffer != null)
			{
				// The buffer gets the line from the first occurrence of that token's text to the
				// end; indexOf finds the first place that text appears in the line.
				final String token = mDaemonUtilities.getNumberedToken(inStr, RUN_TOKEN_POS);
				
				int tokenPos = inStr.indexOf(token);
				final String data = inStr.substring(tokenPos, inStr.length());
				
				// This is a single line ACHIVE_CONTENTS file.
				mRetrievalBuffer.addData(data);
				finishWithRetrievalBuffer(true);
			}
		}
		else if (inStr.indexOf("OK SCANner:PROFile*") != -1)
		{
			if (mRetrievalBuffer != null)
			{
				// One token earlier than the PROFile? case. A null token finishes the buffer with
				// nothing added.
				final String token = mDaemonUtilities.getNumberedToken(inStr, RUN_TOKEN_POS - 1);
                if (token != null)
                {
                    int tokenPos = inStr.indexOf(token);
                    final String data = inStr.substring(tokenPos, inStr.length());

                    // This is a single line ACHIVE_CONTENTS file.
                    mRetrievalBuffer.addData(data);
                }
				finishWithRetrievalBuffer(true);
			}
		}
		else if ((inStr.indexOf("OK ACCess") != -1)
                || (inStr.indexOf("OK EXPeriment:NEW") != -1)
                || (inStr.indexOf("OK TEMPlate:NEW") != -1)
		        || (inStr.indexOf("OK FILe:MKDIRectory -createParents upgrade:") != -1)
		        || (inStr.indexOf("OK FILe:MKDIRectory -createParents config:") != -1)
		        || (inStr.indexOf("OK EXPeriment:EXISts?") != -1)  
		        || (inStr.indexOf("OK EXPerimentQueue:EXISts?") != -1)		
		        || (inStr.indexOf("OK TEMPlate:EXISts?") != -1)		
		        || (inStr.indexOf("OK FILe:EXISts?") != -1)	
		        || (inStr.indexOf("OK FILe:EXISts?") != -1)
		        || (inStr.indexOf("OK FILe:EXISts?") != -1)	
		        || (inStr.indexOf("OK FILe:ReMoveDIRectory") != -1) 
		        || (inStr.indexOf("OK FILe:REMove") != -1)	
		        || (inStr.indexOf("OK SCANner:PROFile-") != -1) // SCANner:PROFile-base_name
		        || (inStr.indexOf("OK SCANner:PROFile+") != -1) // SCANner:PROFile+base_name
		        || (inStr.indexOf("OK EXPeriment:STATe") != -1)
		        || (inStr.indexOf("OK EXPeriment:END") != -1)
		        || (inStr.indexOf("OK DRAWer?") != -1)
				|| (inStr.indexOf("OK SCAN:PROP?") != -1)
				|| (inStr.indexOf("OK TBC:PROP?") != -1))
		{
            // These replies go to the requester whole, so it can read the result from the line
            // itself; without a buffer nothing happens.
            if (mRetrievalBuffer != null)
            {    
                mRetrievalBuffer.addData(inStr);
                finishWithRetrievalBuffer(true);
            }
		}
		// Version and power queries: the value is the last token of the reply.
		else if ((inStr.indexOf("OK SYST:VERS?") != -1)
				|| (inStr.indexOf("OK SYST:PROD?") != -1)
				|| (inStr.indexOf("OK TBC:BV?") != -1)
				|| (inStr.indexOf("OK TBC:FV?") != -1)
				|| (inStr.indexOf("OK UNIF:VERS?") != -1)
				|| (inStr.indexOf("OK POW?") != -1))
		{
			// Only the value reaches the buffer; without a buffer the reply is dropped.
			if (mRetrievalBuffer != null)
			{
				mRetrievalBuffer.addData(mDaemonUtilities.getLastToken(inStr));
				finishWithRetrievalBuffer(true);
            }
		}
        //OK EXPeriment:LIST?
        //<multiline.reply>
        //S!peZTest_2&<1899d90a-8f5f-1732-e053-0100007f26c0>&SIMPLE.eam&SIMPLE&R1&none&100
        //S!peZTest_1&<1899c748-b92b-1156-e053-0100007f26c0>&SIMPLE.eam&SIMPLE&R1&none&100
        //</multiline.reply>
		else if ((inStr.indexOf("OK EXPeriment:LIST?") != -1)
		        || (inStr.indexOf("OK TEMPlate:LIST?") != -1)
		        || (inStr.indexOf("OK FILe:LIST?") != -1))
		{
			// A multiline list is gathered line by line; a single-line reply means an empty list,
			// and the buffer is finished with nothing added.
			if (inStr.indexOf("<multiline.reply>") != -1)
			{
				if (mRetrievalBuffer != null)
				{
					mRetrievalBuffer.clearBuffer();
					mRetrievalBuffer.startCollecting();
				}

                mProcessingMultilineReply = true;
				mMultilineReplyTerminator = "</multiline.reply>";
			}
			else
			{
				if (mRetrievalBuffer != null)
				{
					// This is a single line ACHIVE_CONTENTS file.
					finishWithRetrievalBuffer(true);
				}
			}
		}
	    else if (inStr.indexOf("NEXT UPGRade") != -1) 
	    {
	    	// An accepted upgrade; its completion is reported later, by parseLine on "OK UPGRade"
	    	// or by an UPGRade error.
	    	postEvent("UpgradeStarted", null, 0);	    	
	    }
		else
		{
		    // Replies that match no test change no state and are only logged.
		    LOGGER.debug("parseResponse: " + inStr);
		}
    }
	
	/**
	 * Called only while a response is pending, so mExpectedResponse is non-null here. It matches
	 * by substring anywhere in the line and clears the expectation on success, so a line is
	 * accepted only once.
	 */
	private boolean isExpectedResponse(final String inStr)
    {
		LOGGER.debug("SocketInstSideEventReader.isExpectedResponse: mExpectedResponse = " + mExpectedResponse +
		                                                                      ", actualResponse = " + inStr);
		
        if (inStr.indexOf(mExpectedResponse) != -1)
        {
            mExpectedResponse = null;
            return true;
        }
        
        // Any NEXT line is accepted and clears the expectation, even one for a different command.
        // For example, while FILe:READ? is pending, "NEXT RunProtocol" consumes it.
        if (inStr.indexOf("NEXT") != -1)
        {
            // We don't know, therefore want to process it.
            mExpectedResponse = null;
            return true;
        }
        
        return false;
    }
	
	private void postExpectedResponseReceived()
	{
		// Post the Expected Response Received event.
		LOGGER.debug("------Dispatching ExpectedResponseReceived------");
		// Timestamp 0 leaves the event's timestamp as DcEvent sets it.
		postEvent("ExpectedResponseReceived", null, 0);
	}	
	
	/**
	 * RunProtocol errors are collected unless the run was already stopped or aborted. PROTocol
	 * errors skip error text and go raw into the buffer. All other errors are collected. In every
	 * case the following lines are treated as a multiline error reply.
	 */
	private void processMultilineError(String inStr)
	{
		LOGGER.debug("SocketInstSideEventReader:processMultilineError: inStr = " + inStr);
		
		boolean collectTheError = true;
		
		if (inStr.indexOf("RunProtocol") != -1)
		{
			if (mRunStopped || mRunAborted)
			{
				// Suppress InsRunEndedReceived if Stopped or Aborted already 
				// posted.
				collectTheError = false;
			}
    }
	else if (inStr.indexOf("PROTocol") != -1)
	{
		collectTheError = false;
		
    if (mRetrievalBuffer != null)
    {
			mRetrievalBuffer.clearBuffer();
			mRetrievalBuffer.startCollecting();
			mRetrievalBuffer.addData(inStr);
		}
    }

		if (collectTheError)
		{
			mCollectingErrorText = true;
	
			mErrorTextBuffer = new StringBuffer();
			// Drops the first 17 characters, the length of "<multiline.reply>", before the text is
			// collected.
			mErrorTextBuffer.append(inStr.substring("<multiline.reply>".length()));
		}
		
		// Both flags are set in every case: the next lines go to parseMultilineReply, and every
		// line of the reply is logged.
		mProcessingMultilineReply = true;
		mProcessingMultilineError = true;
    }
	
	private String extractErrorResponse(final String fromStr)
	{
		// "-->" separates the command part of an error line from its message text; the same layout
		// is built for a reply that never arrives.
		return Utilities.extractSubstringFromToken(fromStr, "-->");
	}
	
	/**
	 * Also handles the joined text of a multiline error after parseMultilineReply has collected
	 * it. Tagged errors go to the buffer like tagged replies. AbortRun and StopRun errors are
	 * dropped. Otherwise the first known error token found in the line picks the handling.
	 */
	private void processErrorResponse(String inStr)
	{
		LOGGER.debug("SocketInstSideEventReader:processErrorResponse: inStr = " + inStr);
		
		if (this.isTaggedResponse(inStr))
		{
			handleTaggedResponse(inStr);
			return;
		}
		
		final boolean nonTaggedRunProtocolError = (inStr.indexOf("AbortRun") != -1) || (inStr.indexOf("StopRun") != -1);

		if (nonTaggedRunProtocolError)
		{
			// This error is followed by the actual error with the tag in a multiline reply,
			// so use that instead.
			
			return;
	    }
		
		final int length = IAztecInstrumentConstants.KNOWN_ERROR_TOKENS.length;
		String token = null;
		
		// The first entry of KNOWN_ERROR_TOKENS found in the line wins, so when one token contains
		// another, such as FILe:WRITe and "FILe:WRITe config:", the order of the array decides
		// which one is reported.
		for (int i = 0; i < length; i++)
		{
			if (inStr.indexOf(IAztecInstrumentConstants.KNOWN_ERROR_TOKENS[i]) != -1)
			{
				token = IAztecInstrumentConstants.KNOWN_ERROR_TOKENS[i];
				break;
			}
		}
		
		if (token != null && token.equalsIgnoreCase("SYST:SERial?"))
		{
			// Without a buffer the serial number is stored as empty, so the state query can still
			// complete.
			if (mRetrievalBuffer != null)
			{
				mRetrievalBuffer.addData(inStr);
				finishWithRetrievalBuffer(true);
			} 
            else
			{
				mDaemonContext.getInstrumentParams().getInstrumentProperties().setProperty("current-serial-number", 
				                                                                                             "");
				mDaemonContext.getEventDispatcher().dispatchEvent("QueryInstrumentStateComplete");
			}
		}
		else if (token != null && (token.equalsIgnoreCase("ACCess")
                                    || token.equalsIgnoreCase("EXPeriment:NEW")
                                    || token.equalsIgnoreCase("TEMPlate:NEW")
		                            || token.equalsIgnoreCase("FILe:ReMoveDIRectory")
		                            || token.equalsIgnoreCase("FILe:REMove") 
		                            || token.equalsIgnoreCase("SCANner:PROFile-") // SCANner:PROFile-base_name
		                            || token.equalsIgnoreCase("EXPeriment:LIST?")
		                            || token.equalsIgnoreCase("TEMPlate:LIST?")
		                            || token.equalsIgnoreCase("FILe:LIST?") 
		                            || token.equalsIgnoreCase("EXPeriment:EXISts?")
		                            || token.equalsIgnoreCase("EXPerimentQueue:EXISts?")
		                            || token.equalsIgnoreCase("FILe:EXISts?")
		                            || token.equalsIgnoreCase("TEMPlate:EXISts?") 
		                            || token.equalsIgnoreCase("FILe:EXISts?") 
		                            || token.equalsIgnoreCase("FILe:EXISts?")
		                            || token.equalsIgnoreCase("EXPeriment:END")
		                            || token.equalsIgnoreCase("DRAWer?")))
        {
            // The raw error line goes to the requester, which sees the failure in the data; no
            // ErrorEvent is posted for these commands.
            if (mRetrievalBuffer != null)    
            {    
                mRetrievalBuffer.addData(inStr);
                finishWithRetrievalBuffer(true);
            }    
        }    
		else
		{		
			// TODO: how do we ensure that all errors come in the context of an error event?
	
	    	final ErrorEvent errEvent = new ErrorEvent();
			// May be null here; the null case is replaced with "" below.
			errEvent.setErrorToken(token);
			
			final String errorText = extractErrorResponse(inStr);
			errEvent.setErrorText(errorText);
	
			if (token == null)
			{
				// This is not an error - it is the response that an actual error response message
				// is coming.
				LOGGER.debug("SocketInstSideEventReader.processErrorResponse: " + inStr +
				                                                                " DOES NOT include any known errors!");
				// InsErrorReceived is posted only inside the known-token branch below. For an
				// unknown token the only effect is that a waiting buffer is finished.
				errEvent.setErrorToken("");
				
				if (mRetrievalBuffer != null)
				{
					finishWithRetrievalBuffer(true);
				} 
			
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_FATAL);
			}
			else
			{
				errEvent.setErrorType(ErrorEvent.ERROR_TYPE_COMMAND);
								
				// For file, template and experiment transfers the buffer is closed without data,
				// so the requester stops waiting, and the error is posted as a warning.
				if (token.equalsIgnoreCase("FILe:READ?") || token.equalsIgnoreCase("EXPeriment:READ?")
				|| token.equalsIgnoreCase("EXPeriment:WRITe") || token.equalsIgnoreCase("FILe:WRITe upgrade:") || token.equalsIgnoreCase("FILe:WRITe")
				 || token.equalsIgnoreCase("TEMPlate:WRITe") || token.equalsIgnoreCase("FILe:WRITe config:")|| token.equalsIgnoreCase("TEMPlate:READ?")
				|| token.equalsIgnoreCase("EXPerimentQueue:SAVe"))
				{
					if (mRetrievalBuffer != null)
					{
						finishWithRetrievalBuffer(true);
					}
		
					errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);
				}
				else if (token.equalsIgnoreCase("RunProtocol"))
				{
					errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);
			// A RunProtocol error marks the shared run state FAILED.
			mDaemonContext.getCurrentRunInfo().setCurrentRunState("FAILED");
			}
			else
			{
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);
			}
	
			postEvent("InsErrorReceived", errEvent, 0);
	
			// An UPGRade error also ends the upgrade, after the error event has been posted.
			if (token != null && token.equalsIgnoreCase("UPGRade"))
			{
				dispatchUpgradeEndedReceived();
			}
		}
	}
	}

	/**
	 * "OK UPGRade" ends an upgrade; a bare "OK " and every other line are ignored.
	 */
	private void parseLine(String inStr)
	{
        if (inStr.indexOf("OK UPGRade") != -1) 
        {
            dispatchUpgradeEndedReceived();
        } 
		else if (inStr.equals("OK "))
		{
			// Plain acknowledgement; nothing to do.
		}
    }
	
	private void dispatchUpgradeEndedReceived()
	{
		postEvent("UpgradeEndedReceived", null, 0);
	}
	
	/**
	 * realTimeEvent is true for a live MESSage Image and false for a logged image. The
	 * temperatures from the last Scanned message are attached and may still be null. Both events
	 * carry the same record and timestamp.
	 */
	private void handleImageResponse(String inStr, long messageTimeStamp, boolean realTimeEvent)
	{
        ImageRecord imageRecord = mDaemonContext.getDaemonUtilities().parseImageEvent(inStr);
        imageRecord.setGenerateRealTimeEvent(realTimeEvent);
        imageRecord.setStartSampleTemperature(mSavedStartSampleTemperature);
        imageRecord.setEndSampleTemperature(mSavedEndSampleTemperature);
        
        postEvent("InsImageResponse", imageRecord, messageTimeStamp);
        postEvent("InsRealTimeDataReady", imageRecord, messageTimeStamp);
	}

	/**
	 * On the terminator line the collected data is closed according to the active mode. Other
	 * lines are appended to the error text, to the buffer, or parsed as logged images, in that
	 * order of priority.
	 */
	private void parseMultilineReply(String inStr)
	{
		if (inStr.indexOf(mMultilineReplyTerminator) != -1)
		{
			final int endMultilineIndex = inStr.indexOf(mMultilineReplyTerminator);

			// Cleared before processing the collected text, so lines handled during that
			// processing are no longer routed back here.
			mProcessingMultilineReply = false;
			
			if (mCollectingErrorText)
			{
				mCollectingErrorText = false;

				// Add inStr to the error buffer, stripping '</multiline.reply>' first.
				mErrorTextBuffer.append(inStr.substring(0, inStr.indexOf("</multiline.reply>")));

				// The joined error text is handled as one error line, so its known token and "-->"
				// text are read from the whole reply.
				processErrorResponse(mErrorTextBuffer.toString());

                mErrorTextBuffer = null;
			}
			else if ((mRetrievalBuffer != null) && mRetrievalBuffer.isCollecting())
			{
				// These modes only apply while a buffer is collecting; otherwise the terminator
				// just closes the reply or ends image retrieval.
				if (mHandlingTaggedMultilineResponse)
				{
					// The terminator line of a tagged reply is added whole, terminator included,
					// and line-based mode is switched off first.
					mRetrievalBuffer.setIsLineBased(false);
					mRetrievalBuffer.addData(inStr);

					mHandlingTaggedMultilineResponse = false;
				}
				else if (mProcessingMultilineError)
				{
					// For a multiline error only the message after "-->" in the terminator line is
					// kept; earlier lines are cleared away.
					final String errorText = extractErrorResponse(inStr);
					
					mRetrievalBuffer.clearBuffer();
					mRetrievalBuffer.addData(errorText);
				}
				else
				{
					// Avoid StringIndexOutOfBounds error - when parsing a multiline response,
					// the end terminator (e.g. "</multiline.reply>") may occur AFTER the data,
					// on the same line.
					if (endMultilineIndex > 0)
					{
						mRetrievalBuffer.addData(inStr.substring(0, endMultilineIndex));
					}
				}

				finishWithRetrievalBuffer(true);
			}
			else if (mReceivingLoggedImageEvents)
			{
				mReceivingLoggedImageEvents = false;
                mDaemonContext.getEventDispatcher().dispatchEvent("RetrieveImagesComplete");
            }
			
			// Cleared on every terminator, whichever branch ran.
			mProcessingMultilineError = false;
		}
		else if (mCollectingErrorText)
		{
			// Error text lines are joined with no separator.
			mErrorTextBuffer.append(inStr);
		}
		else if ((mRetrievalBuffer != null) && mRetrievalBuffer.isCollecting())
		{
			mRetrievalBuffer.addData(inStr);
		}
        else if (mReceivingLoggedImageEvents)
        {
            // Logged images are not real-time and take their timestamp from their own line.
            handleImageResponse(inStr, getMessageTimeStamp(inStr, TIMESTAMP_TOKEN_POS_LOG), false);
		}
		else if (inStr.indexOf("ERRor ") != -1)
		{
			// Error line outside any collected reply; ignored.
		}
    }
	
    /**
     * The token must parse as a double, or the current time is used. The dot is then removed and
     * the digits joined as a long, so "1234.567" becomes 1234567; the fraction is not scaled. A
     * missing token also yields the current time.
     */
    private long getMessageTimeStamp(String inStr, int tokenPos)
    {
        String timeStampStr = mDaemonUtilities.getNumberedToken(inStr, tokenPos);
        
        if (timeStampStr != null)
        {
            try
            {
               Double.parseDouble(timeStampStr);
            }
            catch (NumberFormatException nfe)
            {
               return System.currentTimeMillis();
            }            

            final int dotLoc = timeStampStr.indexOf('.');
            
            if (dotLoc != -1)
            {
                timeStampStr = timeStampStr.substring(0, dotLoc) + timeStampStr.substring(dotLoc + 1);
            }
            final long timeStamp = Long.parseLong(timeStampStr);
    
            return timeStamp;
        }
        
        return System.currentTimeMillis();
    }
    
    /**
     * A timestamp of 0 means none was given, so DcEvent's own timestamp is kept.
     */
    private void postEvent(final String eventIdentifier, final Object eventParameter, final long timestamp)
    {
		final DcEvent insEvent = new DcEvent(eventIdentifier, eventParameter);
		
		if (timestamp != 0)
		{
			insEvent.setTimestamp(timestamp);
		}
		
		mDaemonContext.getEventDispatcher().dispatchEvent(insEvent);
    }
    
	/**
	 * The timestamp is taken once per line and shared by every event that the line produces.
	 */
	private void parseMessage(final String inStr)
	{
		// MESSage Temperature -time=247230469 -active=1  -sample=20.90,37.10,45.00 -cover=98.90 -block=5.80,5.80,5.80,5.80 -sampleOverride=20.90,37.10,45.00,20.90 -coverOverride=98.90 -airOverride=25.00,25.00,25.00 -blockOverride=5.80,5.80,5.80
		
        long messageTimeStamp = getMessageTimeStamp(inStr, TIMESTAMP_TOKEN_POS_MESSAGE);
        
		if (inStr.indexOf("MESSage Temperature") != -1)
		{
			// Sample and block lists are read into an InstrumentStatus sized by the zone count;
			// values beyond that count are ignored. With one zone, "-sample=20.90,37.10,45.00"
			// stores only 20.90. A missing sample value skips the whole status update.
			String temperatureStr = mDaemonUtilities.parseAztecEvent(inStr, "-sample=");
            int numZones = getNumZones();
			
			if (temperatureStr != null)
			{
                InstrumentStatus instStatus = new InstrumentStatus(numZones);
                instStatus.setTimestamp(messageTimeStamp);
                double[] temps = instStatus.getSampleTemperature();
			
				// Commas and whitespace both separate values, so "20.90, 37.10" splits the same
				// way as "20.90,37.10".
				StringTokenizer st = new StringTokenizer(temperatureStr, ", \t\n\r\f");
				int currentToken = 0;
                
                while (st.hasMoreTokens() && (currentToken < numZones))
				{
					temps[currentToken++] = Double.parseDouble(st.nextToken());
				}

    	        // Extract data from aztec datagram.
    			// Save the values.
    			
				temperatureStr = mDaemonUtilities.parseAztecEvent(inStr, "-cover=");
                instStatus.setCoverTemperature(Double.parseDouble(temperatureStr));
                temperatureStr = mDaemonUtilities.parseAztecEvent(inStr, "-block=");
                temps = instStatus.getBlockTemperature();
				
                st = new StringTokenizer(temperatureStr, ", \t\n\r\f");
				currentToken = 0;
                
                while (st.hasMoreTokens() && (currentToken < numZones))
				{
					temps[currentToken++] = Double.parseDouble(st.nextToken());
				}

                try {
                  // A publishing failure is logged and dropped, so the message stream keeps being
                  // handled.
                  IPubSubCall notifier = mDaemonContext.getPubSubMgr();
                  notifier.publishInstrumentTopic("SDSAztecServerPublisher",
                                                  "SDSAztecICFStatusTopic",
                                                  "SDS",
                                                  "aztec",
                                                  mDaemonContext.getInstrumentParams().getInstrumentName(),
                                                  "Status",
                                                  instStatus);
                } catch (Exception ee) {
                    LOGGER.error("Environment exception when publishing status",ee);
                }

			}
		}
		else if (inStr.indexOf("MESSage Image") != -1)
		{
            handleImageResponse(inStr, messageTimeStamp, true);
		}
		else if (inStr.indexOf("MESSage Run") != -1)
		{
			// A line with no subtype token is ignored.
			final String runToken = mDaemonUtilities.getNumberedToken(inStr, RUN_TOKEN_POS);

			if (runToken == null)
			{
				return;
			}
			else if (runToken.equalsIgnoreCase("Cycle"))
			{
				// MESSage Run Cycle -number=2 -point=0 -stage=1
				
				String currentStage = mDaemonContext.getCurrentRunInfo().getCurrentStage();
				
				// Cycle messages during pre-run and post-run stages, or with no current stage, are ignored.
				if ((currentStage == null) || currentStage.equalsIgnoreCase("PRERun")
				                                         || currentStage.equalsIgnoreCase("POSTRun"))
				{
					// Pre-Run and Post-Run cycle numbers are always 0 - don't allow.
			
					return;
				}
				
				// The current stage must be a number here; stage names other than PRERun and
				// POSTRun were stored by Stage messages and reach this parse.
				int prevCycleNumber = mDaemonContext.getCurrentRunInfo().getCurrentCycleNumber();
				int stageNumber = Integer.parseInt(currentStage);
				
				try
				{
					int nextCycleNumber = -1;

					// Cycle Number is a -number=2 for example
					// Instrument sends a cycle number of -1 at the end 
					// of each run, although this cycle number makes no sense
					nextCycleNumber = Integer.parseInt(mDaemonUtilities.getLastToken(inStr));
					
					// Traces: prev 2 and next 3 give CycleEnd 2 then CycleStart 3; prev -1 and
					// next 1 give only CycleStart 1; prev -1 and next -1 give nothing; prev 2 and
					// next -1 give CycleEnd 2, CycleStart -1, and -1 is stored.
					if ((prevCycleNumber != -1) || (prevCycleNumber != nextCycleNumber))
					{
						if (prevCycleNumber != -1)
						{
							final CycleEvent cycleEvent = new CycleEvent();
							cycleEvent.setTimestamp(messageTimeStamp);
							cycleEvent.setCycleNumber(prevCycleNumber);
							cycleEvent.setCycleState("CycleEnd");
							cycleEvent.setStage(stageNumber);
							
							postEvent("InsCycleEvent", cycleEvent, messageTimeStamp);							
						}
						
                        mDaemonContext.getCurrentRunInfo().setCurrentCycleNumber(nextCycleNumber);
						
						final CycleEvent cycleEvent = new CycleEvent();
						cycleEvent.setTimestamp(messageTimeStamp);
						cycleEvent.setCycleNumber(nextCycleNumber);
						cycleEvent.setCycleState("CycleStart");
						cycleEvent.setStage(stageNumber);
						
						postEvent("InsCycleEvent", cycleEvent, messageTimeStamp);
					}
				}
				catch (NumberFormatException nfe)
				{
					// This really is the cycle end event, coming from Aztec as -1.
					final CycleEvent cycleEvent = new CycleEvent();
					// A non-numeric last token also ends the previous cycle and resets the stored
					// cycle to -1, with no CycleStart.
					cycleEvent.setTimestamp(messageTimeStamp);
					cycleEvent.setCycleNumber(prevCycleNumber);
					cycleEvent.setCycleState("CycleEnd");
					cycleEvent.setStage(stageNumber);
					
					postEvent("InsCycleEvent", cycleEvent, messageTimeStamp);
					mDaemonContext.getCurrentRunInfo().setCurrentCycleNumber(-1);
				}
			}
			else if (runToken.equalsIgnoreCase("Stage"))
			{
				// MESSage Run Stage -number=1 -title=WritePauses
				// Pre-run and post-run stages are only recorded as the current
				// stage name; no stage event is posted for them.
				String nextStage = mDaemonUtilities.getLastToken(inStr);

				if (nextStage.equalsIgnoreCase("PRERun") || nextStage.equalsIgnoreCase("POSTRun"))
				{
					mDaemonContext.getCurrentRunInfo().setCurrentStage(nextStage);

					return;
				}

				String prevStage = mDaemonContext.getCurrentRunInfo().getCurrentStage();

				// The "-" that follows a pre-run or post-run stage just clears the stored stage,
				// with no event.
				if (nextStage.equals("-") && ("PRERun".equalsIgnoreCase(prevStage)
						|| "POSTRun".equalsIgnoreCase(prevStage)))
				{
					mDaemonContext.getCurrentRunInfo().setCurrentStage(null);

					return;
				}
				
				// An event is posted only when the stage changes. "-" posts EndStage for the
				// previous stage and leaves the stored stage as it was, so a second "-" posts
				// EndStage again.
				if ((prevStage == null) || !prevStage.equals(nextStage))
				{
					StageEvent stageEvent = new StageEvent();
					stageEvent.setTimestamp(messageTimeStamp);

      			    if (!nextStage.equals("-"))
					{
						mDaemonContext.getCurrentRunInfo().setCurrentStage(nextStage);
						
                        stageEvent.setStage(nextStage);
						stageEvent.setStageState("StartStage");
                        stageEvent.setRunID(mDaemonContext.getCurrentRunInfo().getCurrentRunID());
					}
          				else
					{
                        stageEvent.setStage(prevStage);
						stageEvent.setStageState("EndStage");
                        stageEvent.setRunID(mDaemonContext.getCurrentRunInfo().getCurrentRunID());
					}
					
                    postEvent("InsStageEvent", stageEvent, messageTimeStamp);
				}
			}
			else if (runToken.equalsIgnoreCase("Starting"))
			{
				// MESSage Run Starting -title=Cardio
				
				mRunAborted = false;
				mRunStopped = false;

            // The stop and abort flags and the time counters are reset here, at run start, not at
            // Run Ended.
            mDaemonContext.getCurrentRunInfo().setCurrentTimeRemaining(0);
            mDaemonContext.getCurrentRunInfo().setCurrentTimeIntoRun(0);
				
				// The quoted title becomes both the run ID and the run name, and it is the
				// parameter of InsRunStartedReceived.
				final String runName = Utilities.getQuotedSubstring(inStr, 1, true);
                mDaemonContext.getCurrentRunInfo().setCurrentRunID(runName);
				mDaemonContext.getCurrentRunInfo().setCurrentRunName(runName);

				postEvent("InsRunStartedReceived", runName, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Ended"))
			{
				// MESSage Run Ended
			
                mDaemonContext.getCurrentRunInfo().setCurrentTimeRemaining(0);
                mDaemonContext.getCurrentRunInfo().setCurrentTimeIntoRun(0);
				// The stop and abort flags are not reset here, so processMultilineError can still
				// suppress a RunProtocol error that arrives after the run has ended.
				mDaemonContext.getCurrentRunInfo().setCurrentProtocol(null);
				
				postEvent("InsRunEndedReceived", null, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Stopped"))
			{
				// A stop or abort is only recorded in the flags and the run info; no event is
				// posted for it.
				mRunStopped = true;
				mDaemonContext.getCurrentRunInfo().setRunStopped(true);
			}
			else if (runToken.equalsIgnoreCase("Aborted"))
			{
				mRunAborted = true;
				mDaemonContext.getCurrentRunInfo().setRunAborted(true);
			}
		    // MESSage Run Protocol "ProtocolName"
			else if (runToken.equalsIgnoreCase("Protocol"))
			{   
				// Send a protocol update event for the current run.
				String protocolName = mDaemonUtilities.getNumberedToken(inStr, 5);
				// This could contain spaces, etc., so need to trim quotes
				if (protocolName.charAt(0) == '"')
				{
					protocolName = Utilities.trimDoubleQuotes(protocolName);
				}
	
					// The protocol update is posted under the run ID that is current when the
					// message arrives.
					ProtocolUpdateEvent pue = new ProtocolUpdateEvent(messageTimeStamp,
				                             mDaemonContext.getCurrentRunInfo().getCurrentRunID(), protocolName);
					postEvent("InsRunProtocolUpdateEvent", pue, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Scanned"))
			{
				// save start and end sample temperatures until next image data	
                // MESSage Run Scanned -startTemperature=(air=25.000, sample=75.700, block=75.800,80.000, cover=98.900) -endTemperature=(air=25.300, sample=89.000, block=89.600,87.100, cover=99.000)

    			final String startTempStr = mDaemonUtilities.parseAztecEvent(inStr, "-startTemperature=");
    			final String endTempStr = mDaemonUtilities.parseAztecEvent(inStr, "-endTemperature=");
    			
    			// Saved for the image records that follow; handleImageResponse attaches them to
    			// each one.
    			extractStartSampleTemperatures(startTempStr);
    			extractEndSampleTemperatures(endTempStr);
			} 
			else if (runToken.equalsIgnoreCase("Collected"))
			{
				// Received when a collection point of a cycle is complete.
				// MESSage Run Collected -cycle=2 -point=3 -stage=1 -run=alDNA-databaseTest
                
                final String cycleStr =  mDaemonUtilities.parseAztecEvent(inStr, "-cycle=");
                final String collectionPointStr =  mDaemonUtilities.parseAztecEvent(inStr, "-point=" );
                final String stageStr =  mDaemonUtilities.parseAztecEvent(inStr, "-stage=");
				// The run name is read from the end of the line; the completed collection point is
				// added to that run's image buffer.
				final String runStr  = mDaemonUtilities.parseAztecEventFromEnd(inStr, "-run=");
				// add to image buffer!
				mDaemonContext.getImageBufferPerRun().addCollectingCompleteEvent(runStr, Integer.parseInt(cycleStr), 
                Integer.parseInt(collectionPointStr), stageStr, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Paused"))
			{
				postEvent("InsRunPausedReceived", null, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Resuming"))
			{
				postEvent("InsRunResumedReceived", null, messageTimeStamp);
			}
			else if (runToken.equalsIgnoreCase("Ramping"))
			{                  
				//MESSage Run Ramping -cycle=1 -point=0 -stage=1 -run=ram -messageid=RunRamping
				//MESSage Run Ramped -cycle=1 -point=0 -stage=1 -run=ram -messageid=RunRamped -zones=Block -targets=98.900 -rates=1.000 -continuous=False
				//MESSage Run Ramping -cycle=0 -point=0 -stage=0 -run=MyTestRun2 -messageid=RunRamping -zones=Cover -targets=85.000 -rates=1.000 -continuous=False
				//MESSage Run Ramped -cycle=1 -point=0 -stage=2 -run=test -messageid=RunRamped -zones=Cover -targets=98.900 -rates=1.000 -continuous=False
				
				final String zoneValue = mDaemonUtilities.parseAztecEvent(inStr, "-zones=");

				// A Cover zone posts a set-point CoverEvent. Other zones are posted only for
				// continuous ramps, with one rate per zone. A line without "-zones=" is ignored.
				if (zoneValue != null)
				{
					if (zoneValue.equalsIgnoreCase("Cover"))
					{
					//Handle cover ramping event
					final String coverSetTempStr =  mDaemonUtilities.parseAztecEvent(inStr, "-targets=" );
					double coverSetTemp = Double.parseDouble(coverSetTempStr);
					CoverEvent coverEvt = new CoverEvent(messageTimeStamp, coverSetTemp);
					coverEvt.setRunID(mDaemonContext.getCurrentRunInfo().getCurrentRunID());
					coverEvt.setEventOperation(CoverEvent.OPERATION_SET);
					postEvent("InsCoverEvent", coverEvt, messageTimeStamp);
                    }
					else
					{	//Handle ramping event for one or more zones (e.g. sample, block, etc.)  
						final String continuousFlag = mDaemonUtilities.parseAztecEvent(inStr, "-continuous=");

						if ("True".equalsIgnoreCase(continuousFlag))
						{
							// This is a continuous ramp event.
							final String rateValue =  mDaemonUtilities.parseAztecEvent(inStr, "-rates=");

                            double[] rampRates = new double[getNumZones()];
                            extractDoubleArray(rateValue, rampRates);
						    // Logs only the first zone's rate.
						    LOGGER.info("Received continuous ramp rate = " + rampRates[0]);

							ContRampEvent contRampEvt = new ContRampEvent(messageTimeStamp, rampRates);
							contRampEvt.setRunID(mDaemonContext.getCurrentRunInfo().getCurrentRunID());

							postEvent("InsContRampEvent", contRampEvt, messageTimeStamp);
						}
					} //END handle ramping event for one or more zones (e.g. sample, block, etc.)
                }
			}
			else if (runToken.equalsIgnoreCase("Ramped"))
			{
				//MESSage Run Ramped -cycle=1 -point=0 -stage=1 -run=ram -messageid=RunRamped -zones=Block -targets=98.900 -rates=1.000 -continuous=False
				//MESSage Run Ramping -cycle=0 -point=0 -stage=0 -run=MyTestRun2 -messageid=RunRamping -zones=Cover -targets=85.000 -rates=1.000 -continuous=False
				//MESSage Run Ramped -cycle=1 -point=0 -stage=2 -run=test -messageid=RunRamped -zones=Cover -targets=98.900 -rates=1.000 -continuous=False
				final String zoneValue = mDaemonUtilities.parseAztecEvent(inStr, "-zones=");
				
				// Only cover ramped events are handled here.
				if (zoneValue != null)
				{
						// Only a Cover zone reaching its target posts an event; ramps of other
						// zones are ignored here.
						if (zoneValue.equalsIgnoreCase("Cover"))
						{
						//Handle cover ramped event
	        	    		final String coverSetTempStr =  mDaemonUtilities.parseAztecEvent(inStr, "-targets=" );
	                		double coverSetTemp = Double.parseDouble(coverSetTempStr);
						CoverEvent coverEvt = new CoverEvent(messageTimeStamp, coverSetTemp);
						coverEvt.setRunID(mDaemonContext.getCurrentRunInfo().getCurrentRunID());
						coverEvt.setEventOperation(CoverEvent.OPERATION_REACHED);
						postEvent("InsCoverEvent", coverEvt, messageTimeStamp);
					}
				}
			}
	        else if (runToken.equalsIgnoreCase("Error"))
			{
    			String errText = "";
    			// The text is everything after the second double quote, trimmed. For Run Error "x"
    			// boom it is "boom"; with fewer than two quotes it stays empty.
    			int pos = inStr.indexOf('"');
				if (pos != -1)
				{
	    			pos = inStr.indexOf('"', pos + 1);
   				
	    			if(pos != -1)
					{
		    			errText = inStr.substring(pos+1).trim();
                	}
            	}

                final ErrorEvent errEvent = new ErrorEvent();
				errEvent.setErrorType(ErrorEvent.ERROR_TYPE_RUN);
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_FATAL);
				errEvent.setTimestamp(messageTimeStamp);
                errEvent.setErrorText(errText);
				postEvent("InsErrorReceived", errEvent, messageTimeStamp);
            }
		} 
		else if (inStr.indexOf("MESSage Upgrade") != -1)
		{
			// The raw line is the event parameter, so listeners read the details from it
			// themselves.
			postEvent("UpgradeMessageReceived", inStr, messageTimeStamp);
        }
		else if (inStr.indexOf("MESSage System") != -1)
		{
			final String systemToken = mDaemonUtilities.getNumberedToken(inStr, SYSTEM_TOKEN_POS);
			
			if ( systemToken == null)
			{
				return;
			}
			else if (systemToken.equalsIgnoreCase("Drawer"))
			{
				// Drawer events are ignored.
			}
			else if (systemToken.equalsIgnoreCase("Block"))
			{
				// The token after the subtype is passed to BlockEvent as the operator.
				final String operatorToken = mDaemonUtilities.getNumberedToken(inStr, SYSTEM_TOKEN_POS+1);
				
				final BlockEvent blockEvent = new BlockEvent(messageTimeStamp, operatorToken);
				postEvent("InsBlockEvent", blockEvent, messageTimeStamp);
			}
        }
		else if (inStr.indexOf("MESSage Error") != -1)
		{
			// Any MESSage Error line that mentions Aborted or Stopped is dropped, since the stop
			// or abort is already reported by its own Run message.
			if ((inStr.indexOf("Aborted") != -1) || (inStr.indexOf("Stopped") != -1))
			{
				// Suppress Errors when stopping or aborting runs.
				
				return;
			}

			final ErrorEvent errEvent = new ErrorEvent();
			// Determine error level from Aztec severity level. Values are
			// "Fatal"
			// "Error"
			// "Warning"
			final String severity = mDaemonUtilities.parseAztecEvent(inStr, "-severity=");

			// An empty severity and Warning map to warning, Fatal maps to fatal, and anything
			// else, including Error or a missing value, maps to recoverable.
			if (severity != null && severity.equals(""))
            {
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);                
            }
			else if (severity != null && severity.equalsIgnoreCase("Fatal"))
            {
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_FATAL);
            }
            else if (severity != null && severity.equalsIgnoreCase("Warning"))
            {
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);
            }
            else
            {    
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_RECOVERABLE);
            }
			
			final String subsystem = mDaemonUtilities.parseAztecEvent(inStr, "-subsystem=");
			errEvent.setErrorToken(subsystem);
			
			final String text = mDaemonUtilities.parseAztecEvent(inStr, "-text=");
			errEvent.setErrorText(text);
			
			final String id = mDaemonUtilities.parseAztecEvent(inStr, "-id=");
			errEvent.setErrorId(id);
			
			postEvent("InsErrorReceived", errEvent, messageTimeStamp);
        }
		else if (inStr.indexOf("MESSage Time") != -1)
		{
			// Elapsed and remaining times are stored only when present; each must be a whole
			// number for parseLong.
			String timeValue = mDaemonUtilities.parseAztecEvent(inStr, "-elapsed=");

			long timeVal = 0;

			if (timeValue != null)
			{
            	// Time Into Run
            	timeVal = Long.parseLong(timeValue);

            	mDaemonContext.getCurrentRunInfo().setCurrentTimeIntoRun(timeVal);
			}

			timeValue =  mDaemonUtilities.parseAztecEvent(inStr, "-remaining=");

			if (timeValue != null)
			{
				timeVal = Long.parseLong(timeValue);

            mDaemonContext.getCurrentRunInfo().setCurrentTimeRemaining(timeVal);
            
            LOGGER.info("Run time remaining: " + mDaemonContext.getCurrentRunInfo().getCurrentTimeRemaining());
            }

            timeValue = mDaemonUtilities.parseAztecEvent(inStr, "-active=");
        }
    }

    /**
     * Gets relevant properties describing the block being controlled.
     *
     * @return Number of zones being controlled.
     */
    private int getNumZones()
    {
        // With no BLOCK_NUMBER_OF_ZONES property one zone is assumed; a non-numeric value makes
        // parseInt throw.
        final String numZonesStr = mDaemonContext.getInstrumentParams().getInstrumentProperties().getProperty(
            "BLOCK_NUMBER_OF_ZONES", "1");

        return Integer.parseInt(numZonesStr);
    }

    /**
     * Extract start sample temperatures.
     *
     * @param tempStr String containing the temperatures.
     **/
    private void extractStartSampleTemperatures(final String tempStr)
    {
        if (mSavedStartSampleTemperature == null)
        {
            // Sized on the first scan only; a later change to the zone count does not resize the
            // saved array.
            mSavedStartSampleTemperature = new double[getNumZones()];
        }
        
        extractDoubleArray(tempStr, mSavedStartSampleTemperature);
    }

    /**
     * Extract end sample temperatures.
     *
     * @param tempStr String containing the temperatures.
     **/
    private void extractEndSampleTemperatures(final String tempStr)
    {
        if (mSavedEndSampleTemperature == null)
        {
            mSavedEndSampleTemperature = new double[getNumZones()];
        }
        
        extractDoubleArray(tempStr, mSavedEndSampleTemperature);
    }

    /**
     * Extract an array of typed double values from a given string.
     *
     * @param tempStr String from which to extract data.
     * @param tempArray Array into which the data will be placed.
     */
    private void extractDoubleArray(final String tempStr, final double[] tempArray)
    {
        // Fills at most tempArray.length values. Extra values are ignored, and when fewer are
        // given the remaining entries keep their old contents, which for the saved arrays are the
        // previous scan's values.
        final StringTokenizer st = new StringTokenizer(tempStr, ", \t\n\r\f");
        int currentToken = 0;
        
        while (st.hasMoreTokens() && (currentToken < tempArray.length))
        {
            tempArray[currentToken++] = Double.parseDouble(st.nextToken());
        }
    }
}
