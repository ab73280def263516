/*
 * Interprets each text line dispatched as "NewDataArrived" and turns instrument replies into
 * events or buffered data. Other handlers arm it first: "ExpectedDataResponse" stores a substring
 * the next awaited reply must contain, "ExpectedDataResponseObject" supplies a retrieval buffer,
 * and "InsImageResponse" caches image records that later image replies are matched against. A
 * matched reply either finishes at once, which posts "ExpectedDataResponseReceived", or opens a
 * multiline reply. The lines that follow go to the shared image buffer or to an error-text buffer
 * until the closing tag arrives. All handlers are synchronized on the instance, so the flags and
 * buffers change under one lock.
 */
package com.nortaro.sds.instrument.aztec.threads.instsidedatareader;

import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.data.SingleImageBuffer;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.data.DataRetrievalBuffer;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.platform.instrument.security.InstrumentSecurity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SocketInstSideDataReader extends DcThread {

	private static final Logger LOGGER = Logger.getLogger(SocketInstSideDataReader.class);
	private static final Logger DATA_LOGGER = Logger.getLogger(SocketInstSideDataReader.class.getName() + ".DATA");

	public static final String THREAD_NAME = "SocketInstSideDataReader"; 
	/**
	 * Substring awaited in the next reply; null means nothing is awaited. It is set only while
	 * null and is cleared once a line matches, so at most one expectation is held at a time.
	 */
	private String mExpectedDataResponse = null;
	/**
	 * True from the opening of a multiline reply until a line with the closing tag; while set,
	 * lines go to parseMultilineReply unless they match a pending expectation first.
	 */
	private boolean mProcessingMultilineReply;
	/**
	 * True while the lines of a multiline error are appended to mErrorTextBuffer;
	 * parseMultilineReply checks it before image collection.
	 */
	private boolean mCollectingErrorText;
	/**
	 * Records queued by "InsImageResponse", removed one by one as image replies match them, and
	 * emptied at every run start.
	 */
	private List<ImageRecord> mImageRecordList = Collections.synchronizedList(new LinkedList<ImageRecord>());
	/**
	 * Receives the next "OK ACCess" reply or ACCess error, is ended, then dropped.
	 */
	private DataRetrievalBuffer mRetrievalBuffer;
	private StringBuffer mErrorTextBuffer;
	private final SingleImageBuffer mImageBuffer;
	private final DaemonContext mDaemonContext;

	public SocketInstSideDataReader(DaemonContext daemonContext){
		super(THREAD_NAME, daemonContext);
		mDaemonContext = daemonContext;
		mImageBuffer = mDaemonContext.getImageBuffer();
		mDaemonContext.getEventDispatcher().registerListener("NewDataArrived", this, "handleNewDataArrived");
		mDaemonContext.getEventDispatcher().registerListener("ExpectedDataResponse", this, "handleExpectedDataResponse");
		mDaemonContext.getEventDispatcher().registerListener("ExpectedDataResponseObject", this, "handleExpectedDataResponseObject");
		mDaemonContext.getEventDispatcher().registerListener("InsImageResponse", this, "handleInsImageResponse");
		mDaemonContext.getEventDispatcher().registerListener("StartRunReceived", this, "handleStartRunReceived");
	}

	public synchronized void handleInsImageResponse(final DcEvent evt){
		ImageRecord imageRecord = (ImageRecord)evt.getParam(); 
		mImageRecordList.add(imageRecord);
	}

	public synchronized void handleStartRunReceived(final DcEvent evt){
		mImageRecordList.clear();
	}

	/**
	 * Routing order matters: a line matching the pending expectation is handled first, even in the
	 * middle of a multiline reply; otherwise an open multiline reply takes the line; otherwise
	 * only error lines are acted on and all other lines are ignored.
	 */
	public synchronized void handleNewDataArrived(final DcEvent evt){

		String inStr = (String)evt.getParam();
		if (DATA_LOGGER.isDebugEnabled()) {
			DATA_LOGGER.debug(inStr);
		}
		if (isExpectingDataResponse() 
				&& isExpectedDataResponse(inStr)){
			//Check for error response
			boolean okayToPostExpectedDataResponseReceived = false;
			// An error line also satisfies the expectation. A single-line error posts the received
			// event at once, while a multiline error posts it only when parseMultilineReply sees
			// the closing tag.
			if (isErrorResponse(inStr)){
				if (isMultilineError(inStr))
					processMultilineError(inStr);
				else{
					processErrorResponse(inStr);
					okayToPostExpectedDataResponseReceived = true;
				}
			}else{
				// parseDataResponse returns false only for "OK EXPeriment:READ?" replies, whose
				// completion is posted later by parseMultilineReply.
				okayToPostExpectedDataResponseReceived = parseDataResponse(inStr);
			}
			if (okayToPostExpectedDataResponseReceived)
				postExpectedDataResponseReceived();
		}else if (mProcessingMultilineReply){
			parseMultilineReply(inStr);
		}else if (isErrorResponse(inStr)){
			if (isMultilineError(inStr))
				processMultilineError(inStr);
			else
				processErrorResponse(inStr);
		}
	}

	private boolean isExpectingDataResponse(){
		return mExpectedDataResponse != null;
	}

	public synchronized void handleExpectedDataResponse(final DcEvent evt){
		LOGGER.debug("----SocketInstSideDataReader.handleExpectedDataResponse----");
		// A second expectation arriving while one is pending is ignored, not queued.
		if (mExpectedDataResponse == null){
			mExpectedDataResponse = (String)evt.getParam();
			LOGGER.debug("SocketInstSideDataReader.handleExpectedDataResponse: set mExpectedDataResponse = " + mExpectedDataResponse);
		}
	}

	public synchronized void handleExpectedDataResponseObject(final DcEvent evt){
		LOGGER.debug("----SocketInstSideDataReader.handleExpectedDataResponseObject----");
		// A parameter of any other type is ignored, leaving an earlier buffer in place.
		if (evt.getParam() instanceof DataRetrievalBuffer)
			mRetrievalBuffer = (DataRetrievalBuffer)evt.getParam();
	}

	private void postExpectedDataResponseReceived(){
		LOGGER.debug("----Dispatching ExpectedDataResponseReceived-------");
		DcEvent response = new DcEvent("ExpectedDataResponseReceived");
		mDaemonContext.getEventDispatcher().dispatchEvent(response);
	}

	/**
	 * Matches by plain substring, and any line containing "NEXT" also counts. Both matching paths
	 * clear the expectation, so callers check isExpectingDataResponse first; indexOf with a null
	 * argument would throw.
	 */
	private boolean isExpectedDataResponse(final String inStr){
		if (inStr.indexOf(mExpectedDataResponse) != -1){
			mExpectedDataResponse = null;
			return true;
		}
		if (inStr.indexOf("NEXT") != -1){
			mExpectedDataResponse = null;
			return true;
		}
		return false;
	}

	private boolean parseDataResponse(final String inStr){
		boolean dataResponseIsComplete = true;
		if (inStr.indexOf("OK EXPeriment:READ?") != -1){
			if (inStr.indexOf("images/") != -1){//it is an image
				// Takes the text between the first and last double quote; for example, a line
				// ending in "images/42" in quotes yields images/42.
				String imageReference = inStr.substring(inStr.indexOf('"') + 1, inStr.lastIndexOf('"'));
				ImageRecord imageRecord = getCachedImageRecord(imageReference);
				assert(imageRecord != null) : "No cached image for : " + imageReference;
				// Without a cached record the image buffer is not restarted, yet the reply below
				// is still treated as multiline.
				if (imageRecord == null)
					LOGGER.warn("No cached image for : " + imageReference);
				else {
				//new image is being sent;
				mImageBuffer.clearBuffer();
				mImageBuffer.startCollecting();
				mImageBuffer.setGenerateRealTimeEvent(imageRecord.getGenerateRealTimeEvent());
				mImageBuffer.setRunName(imageRecord.getRunName());
				mImageBuffer.setStageName(imageRecord.getStageName());
				mImageBuffer.setStageIndex(Integer.parseInt(imageRecord.getStageName()));
				mImageBuffer.setFilterName(imageRecord.getFilterName());
				mImageBuffer.setCycleNumber(imageRecord.getCycleNumber());
				mImageBuffer.setCollectionPointIndex(imageRecord.getCollectionPointIndex());
				mImageBuffer.setSampleTemperature(imageRecord.getStartSampleTemperature());
				mImageBuffer.setEndSampleTemperature(imageRecord.getEndSampleTemperature());
				LOGGER.debug("StartCollecting: cycleNumber = " + mImageBuffer.getCycleNumber() + " filterName = " + mImageBuffer.getFilterName() + " sequenceNumber = " + mImageBuffer.getCollectionPointIndex());
				}
			}
			// Every READ? reply, image or not, opens a multiline reply and defers the received
			// event.
			dataResponseIsComplete = false;
			mProcessingMultilineReply = true;
		}else if (inStr.indexOf("CHAL?") != -1){
			// The last token of the line and "CONTROLLER" go to computeAuthenticationResponse, and
			// the result is dispatched as "DataChallengeComplete".
			String challengeStr = mDaemonContext.getDaemonUtilities().getLastToken(inStr);
			String authStr = InstrumentSecurity.computeAuthenticationResponse(challengeStr, "CONTROLLER");
			DcEvent authEvent = new DcEvent("DataChallengeComplete");
			authEvent.setParam(authStr);
			mDaemonContext.getEventDispatcher().dispatchEvent(authEvent);
		}else if (inStr.indexOf("AUTH") != -1){
			mDaemonContext.getEventDispatcher().dispatchEvent("AuthenticationComplete");
		}else if (inStr.indexOf("OK ACCess") != -1){
			// Only the first such reply after a buffer is supplied is stored, because the field is
			// cleared afterwards.
			if (mRetrievalBuffer != null){
				mRetrievalBuffer.addData(inStr);
				mRetrievalBuffer.endCollecting();
				mRetrievalBuffer = null;
			}
		}else
			LOGGER.debug("parseDataResponse: " + inStr);
		return dataResponseIsComplete;
	}

	/**
	 * Linear, case-insensitive search in which the first match wins. Removing the match lets each
	 * record serve one image.
	 */
	private ImageRecord getCachedImageRecord(final String imageRef){
		for (int index = 0; index < mImageRecordList.size(); index ++){
			ImageRecord image = mImageRecordList.get(index);
			if (imageRef.equalsIgnoreCase(image.getImageReference())){
				mImageRecordList.remove(index);
				return image;
			}
		}
		return null;
	}

	private void parseMultilineReply(final String inStr){

		// The closing tag ends whatever is being collected: an image buffer is ended and handed to
		// the per-run buffer, or the error text gets the part before the tag and is reported. In
		// both cases the received event is then posted.
		if (inStr.indexOf("</multiline.reply>") != -1){
			int offset = inStr.indexOf("</multiline.reply>"); 
			mProcessingMultilineReply = false;
			if (mImageBuffer.isCollecting()){
				mImageBuffer.endCollecting();
				mDaemonContext.getImageBufferPerRun().addRawData(mImageBuffer);
			}else if (mCollectingErrorText){
				mCollectingErrorText = false;
				mErrorTextBuffer.append(inStr.substring(0, inStr.indexOf("</multiline.reply>")));
				processErrorResponse(mErrorTextBuffer.toString());
				mErrorTextBuffer = null;
			}
			postExpectedDataResponseReceived();
		}else if (mCollectingErrorText)
			mErrorTextBuffer.append(inStr);
		else if (mImageBuffer.isCollecting())
			mImageBuffer.addData(inStr);
		else if (inStr.indexOf("ERRor ") != -1){
		}
	}

	/**
	 * Case-sensitive substring test, and the trailing space is part of the pattern.
	 */
	private boolean isErrorResponse(final String inStr){
		return inStr.indexOf("ERRor ") != -1;
	}

	private boolean isMultilineError(final String inStr){
		return isErrorResponse(inStr) && isMultilineReply(inStr);
	}

	private boolean isMultilineReply(final String inStr){
		return inStr.indexOf("<multiline.reply>") != -1;
	}

	/**
	 * The first entry of KNOWN_ERROR_TOKENS found in the text wins, so the order of that array
	 * decides the token. ACCess errors complete the retrieval buffer instead of raising an event.
	 * Any other known token is reported as a warning, and no token at all as fatal.
	 */
	protected void processErrorResponse(final String inStr){
		LOGGER.debug("SocketInstSideDataReader:processErrorResponse: inStr = " + inStr);
		final int length = IAztecInstrumentConstants.KNOWN_ERROR_TOKENS.length;
		String token = null;
		for (int i = 0; i < length; ++i)
		{
			if (inStr.indexOf(IAztecInstrumentConstants.KNOWN_ERROR_TOKENS[i]) != -1)
			{
				token = IAztecInstrumentConstants.KNOWN_ERROR_TOKENS[i];break;
			}
		}
		// equalsIgnoreCase returns false for a null token, so unknown errors take the event
		// branch.
		if ("ACCess".equalsIgnoreCase(token)){
			if (mRetrievalBuffer != null){
				mRetrievalBuffer.addData(inStr);
				mRetrievalBuffer.endCollecting();
				mRetrievalBuffer = null;
			}
		}else{            
			ErrorEvent errEvent = new ErrorEvent();
			errEvent.setErrorToken(token);
			errEvent.setErrorText(inStr);
			if (token == null){
				LOGGER.debug("SocketInstSideDataReader.processErrorResponse: " + inStr + " DOES NOT include any known patterns!"); 
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_FATAL);
			}
			else
				errEvent.setErrorLevel(ErrorEvent.ERROR_LEVEL_WARNING);
			DcEvent errorEvent = new DcEvent("InsErrorReceived");
			errorEvent.setParam(errEvent);
			mDaemonContext.getEventDispatcher().dispatchEvent(errorEvent);
		}
	}

	/**
	 * Starts error-text collection, and the rest arrives line by line through parseMultilineReply.
	 * For example, "ERRor X<multiline.reply>abc" buffers "ERRor Xabc".
	 */
	private void processMultilineError(final String inStr){
		LOGGER.debug("SocketInstSideDataReader:processMultilineError: inStr = " + inStr);
		mCollectingErrorText = true;
		mErrorTextBuffer = new StringBuffer();
		// The <multiline.reply> tag is dropped from the line and the text around it is kept.
		int tagIndex = inStr.indexOf("<multiline.reply>");
		mErrorTextBuffer.append(inStr.substring(0, tagIndex));
		mErrorTextBuffer.append(inStr.substring(tagIndex + "<multiline.reply>".length()));
		mProcessingMultilineReply = true;
	}
}
