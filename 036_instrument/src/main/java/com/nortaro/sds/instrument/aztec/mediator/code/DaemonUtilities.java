package com.nortaro.sds.instrument.aztec.mediator.code;

import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.InstrumentMessageEvent;
import com.nortaro.sds.instrument.common.constants.IMsgEventDefinitionSDS;
import com.nortaro.sds.instrument.common.data.InstrumentParams;
import com.nortaro.sds.instrument.common.pubsub.IPubSubCall;
import com.nortaro.sds.instrument.common.type.BlockEvent;
import com.nortaro.sds.instrument.common.type.ContRampEvent;
import com.nortaro.sds.instrument.common.type.CoverEvent;
import com.nortaro.sds.instrument.common.type.CycleEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.instrument.common.type.ProtocolUpdateEvent;
import com.nortaro.sds.instrument.common.type.RealTimeDataEvent;
import com.nortaro.sds.instrument.common.type.RunCompleteEvent;
import com.nortaro.sds.instrument.common.type.RunStartEvent;
import com.nortaro.sds.instrument.common.type.StageEvent;
import com.nortaro.sds.instrument.common.utilities.Utilities;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Description:<p>
 * The DaemonUtilities class provides support for utility methods needed to interact with the Aztec instrument.
 *
 */
public class DaemonUtilities implements IAztecInstrumentConstants {

	private static final Logger LOGGER = Logger.getLogger(DaemonUtilities.class);

	/**
	 * Reference to the context in which this class instance will operate.
	 */
	private final DaemonContext daemonContext;

	/**
	 * Instrument configuration parameters.
	 */
	private final InstrumentParams instrumentParams;

	public DaemonUtilities(DaemonContext daemonContext) {
		this.daemonContext = daemonContext;
		// The parameters object is fetched once here. If the context later returns a different
		// InstrumentParams, this instance keeps using the one it captured.
		this.instrumentParams = daemonContext.getInstrumentParams();
	}

	/**
	 * Publish notification of Error Messages.
	 * 
	 * @param errEvent
	 */
	public void publishErrorMessage(ErrorEvent errEvent) {
		// Each event name is paired with its own number, and the two are passed together in every
		// message built by this class.
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Daemon_Error", IMsgEventDefinitionSDS.MEVTCODE_Daemon_Error, errEvent, null);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish notification of Upgrade Messages.
	 * 
	 * @param upgradeMessage
	 */
	public void publishUpgradeMessage(String upgradeMessage) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Upgrade_Message", IMsgEventDefinitionSDS.MEVTCODE_Upgrade_Message, upgradeMessage, null);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Create notification of a run completion event.
	 * 
	 * @param timeStamp
	 *            The time the completion event occurred in msecs since the epoch.
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	private InstrumentMessageEvent createRunCompleteMessage(long timeStamp) {
		// The current run info must be set before any run start, pause, resume or complete message
		// is built, since the run ID is read from it.
		RunCompleteEvent runComplete = new RunCompleteEvent(daemonContext.getCurrentRunInfo().getCurrentRunID(), timeStamp);

		// Run complete state: 2 = aborted, 1 = stopped, 0 = completed
		if (daemonContext.getCurrentRunInfo().getRunAborted()) {
			runComplete.setRunCompleteState(RunCompleteEvent.RUN_COMPLETE_ABORTED);
		} else if (daemonContext.getCurrentRunInfo().getRunStopped()) {
			runComplete.setRunCompleteState(RunCompleteEvent.RUN_COMPLETE_STOPPED);
		} else {
			runComplete.setRunCompleteState(RunCompleteEvent.RUN_COMPLETE_NORMAL);
		}

		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Run_Complete", IMsgEventDefinitionSDS.MEVTCODE_Run_Complete, runComplete, null);

		return (event);
	}

	/**
	 * Create a cycle-event in the given format.
	 * 
	 * @param cycleEvent
	 *            The cycle-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createCycleEvent(CycleEvent cycleEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Cycle_State", IMsgEventDefinitionSDS.MEVTCODE_Cycle_State, cycleEvent, null);

		return (event);
	}

	/**
	 * Create a cover-event in the given format.
	 * 
	 * @param coverEvent
	 *            The cover-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createCoverEvent(CoverEvent coverEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Cover_Operation", IMsgEventDefinitionSDS.MEVTCODE_Cover_Operation, coverEvent, null);

		return (event);
	}

	/**
	 * Create a Continuous Ramp event in the given format.
	 * 
	 * @param contRampEvent
	 *            The continuous ramp-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createContRampEvent(ContRampEvent contRampEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Cont_Ramp", IMsgEventDefinitionSDS.MEVTCODE_Cont_Ramp, contRampEvent, null);

		return (event);
	}

	/**
	 * Create a block-event in the given format.
	 * 
	 * @param blockEvent
	 *            The block-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createBlockEvent(BlockEvent blockEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Block_Operation", IMsgEventDefinitionSDS.MEVTCODE_Block_Operation, blockEvent, null);

		return (event);
	}

	/**
	 * Create a protocol-update-event in the given format.
	 * 
	 * @param puEvent
	 *            The protocol update-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createProtocolUpdateEvent(ProtocolUpdateEvent puEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Protocol_Update", IMsgEventDefinitionSDS.MEVTCODE_Protocol_Update, puEvent, null);

		return (event);
	}

	/**
	 * Create a stage-event in the given format.
	 * 
	 * @param stageEvent
	 *            The stage-event used as the payload of the resultant instrument message-event
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createStageEvent(StageEvent stageEvent) {
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Stage_State", IMsgEventDefinitionSDS.MEVTCODE_Stage_State, stageEvent, null);

		return (event);
	}

	/**
	 * Create a real-time-data-event in the given format.
	 * 
	 * @param runId
	 *            The RTD runID
	 * @param cycle
	 *            The RTD cycle
	 * @param collectionPoint
	 *            The RTD collection point
	 * @param stageName
	 *            The RTD stage name
	 * @param timestamp
	 *            The RTD timestamp
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	public InstrumentMessageEvent createRealTimeDataMessage(String runId, int cycle, int collectionPoint, String stageName, long timestamp) {
		// RealTimeDataEvent takes the timestamp before cycle and point, an order that differs from
		// this method's parameters.
		RealTimeDataEvent rtd = new RealTimeDataEvent(runId, timestamp, cycle, collectionPoint, stageName);
		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Image_Ready", IMsgEventDefinitionSDS.MEVTCODE_Image_Ready, rtd, null);

		return (event);
	}

	/**
	 * Publish notification of a Run just beginning.
	 * 
	 * @param timeStamp
	 *            The time the start of run occurred in msecs since the epoch
	 */
	public void publishStartOfRunMessage(long timeStamp) {
		InstrumentMessageEvent event = createRunStartMessage(timeStamp);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish notification of a Run having been paused.
	 * 
	 * @param timeStamp
	 *            The time the pausing of run occurred in msecs since the epoch
	 */
	public void publishPauseOfRunMessage(long timeStamp) {
		InstrumentMessageEvent event = createRunPauseMessage(timeStamp);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish notification of a Run having been resumed.
	 * 
	 * @param timeStamp
	 *            The time the resuming of run occurred in msecs since the epoch
	 */
	public void publishResumeOfRunMessage(long timeStamp) {
		InstrumentMessageEvent event = createRunResumeMessage(timeStamp);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Create notification of a run start event.
	 * 
	 * @param timeStamp
	 *            The time the start-run event occurred in msecs since the epoch.
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	private InstrumentMessageEvent createRunStartMessage(long timeStamp) {
		RunStartEvent runStartEvent = new RunStartEvent(daemonContext.getCurrentRunInfo().getCurrentRunID(), timeStamp);

		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Run_StartInfo", IMsgEventDefinitionSDS.MEVTCODE_Run_StartInfo, runStartEvent, null);

		return (event);
	}

	/**
	 * Create notification of a run paused event.
	 * 
	 * @param timeStamp
	 *            The time the paused run event occurred in msecs since the epoch.
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	private InstrumentMessageEvent createRunPauseMessage(long timeStamp) {
		// Pause and resume reuse the RunStartEvent payload. Only the event name and number tell
		// them apart from a run start.
		RunStartEvent runStartEvent = new RunStartEvent(daemonContext.getCurrentRunInfo().getCurrentRunID(), timeStamp);

		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Run_Paused", IMsgEventDefinitionSDS.MEVTCODE_Run_Paused, runStartEvent, null);

		return (event);
	}

	/**
	 * Create notification of a run resumed event.
	 * 
	 * @param timeStamp
	 *            The time the resumed run event occurred in msecs since the epoch.
	 * 
	 * @return The resultant <i>InstrumentMessageEvent</i> message event
	 */
	private InstrumentMessageEvent createRunResumeMessage(long timeStamp) {
		RunStartEvent runStartEvent = new RunStartEvent(daemonContext.getCurrentRunInfo().getCurrentRunID(), timeStamp);

		InstrumentMessageEvent event = new InstrumentMessageEvent(instrumentParams.getInstrumentName(), "MEVT_Run_Resumed", IMsgEventDefinitionSDS.MEVTCODE_Run_Resumed, runStartEvent, null);

		return (event);
	}

	/**
	 * Publish notification of a Run just ending.
	 * 
	 * @param timeStamp
	 *            The time the end of run occurred in msecs since the epoch
	 */
	public void publishEndOfRunMessage(long timeStamp) {
		InstrumentMessageEvent event = createRunCompleteMessage(timeStamp);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish notification of RealTimeData.
	 * 
	 * @param runId
	 *            The RTD runID
	 * @param cycle
	 *            The RTD cycle
	 * @param collectionPoint
	 *            The RTD collection-point
	 * @param stageName
	 *            The RTD stage name
	 * @param timestamp
	 *            The RTD timestamp
	 */
	public void publishRealTimeDataMessage(String runId, int cycle, int collectionPoint, String stageName, long timestamp) {
		InstrumentMessageEvent event = createRealTimeDataMessage(runId, cycle, collectionPoint, stageName, timestamp);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish a stage-event with the given format.
	 * 
	 * @param stageEvent
	 *            The stage-event to publish
	 */
	public void publishStageEvent(StageEvent stageEvent) {
		InstrumentMessageEvent event = createStageEvent(stageEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given cycle-event.
	 * 
	 * @param cycleEvent
	 *            cycle-event to publish
	 */
	public void publishCycleEvent(CycleEvent cycleEvent) {
		InstrumentMessageEvent event = createCycleEvent(cycleEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given cover-event.
	 * 
	 * @param coverEvent
	 *            cover-event to publish
	 */
	public void publishCoverEvent(CoverEvent coverEvent) {
		InstrumentMessageEvent event = createCoverEvent(coverEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given continuous-ramp-event.
	 * 
	 * @param contRampEvent
	 *            continuous ramp-event to publish
	 */
	public void publishContRampEvent(ContRampEvent contRampEvent) {
		InstrumentMessageEvent event = createContRampEvent(contRampEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given block-event.
	 * 
	 * @param blockEvent
	 *            block event to publish
	 */
	public void publishBlockEvent(BlockEvent blockEvent) {
		InstrumentMessageEvent event = createBlockEvent(blockEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given protocol-update-event.
	 * 
	 * @param puEvent
	 *            protocol event to publish
	 */
	public void publishProtocolUpdateEvent(ProtocolUpdateEvent puEvent) {
		InstrumentMessageEvent event = createProtocolUpdateEvent(puEvent);
		publishInstrumentMessageEvent(event);
	}

	/**
	 * Publish the given instrument message event.
	 * 
	 * @param event
	 *            instrument message-event to publish.
	 */
	public void publishInstrumentMessageEvent(InstrumentMessageEvent event) {
		LOGGER.debug("--------- DaemonUtilities.publishInstrumentMessageEvent -----------");
		IPubSubCall pubsubCall = daemonContext.getPubSubMgr();
		// Every publish method in this class ends here, so all events share one publisher, topic
		// and "Informational" level. The instrument name is both the event source and a publish
		// argument.
		pubsubCall.publishInstrumentTopic("SDSAztecServerPublisher", "SDSAztecICFEventTopic", "SDS", "aztec", instrumentParams.getInstrumentName(), "Informational", event);
	}

	// This method implements a utility search on an input string (Aztec event string)
	// for a single token value (string of chars followed by whitespace on
	// both sides). The method returns the 1 based token position in the input
	// string if found or 0 if not found.
	private int getTokenPos(String inStr, String token) {
		String testToken = null;
		// The default StringTokenizer delimiters are space, tab, newline, carriage return and form
		// feed, so any run of these separates tokens.
		StringTokenizer st = new StringTokenizer(inStr);
		int currentToken = 0;
		int tokenPos = 0;
		while (st.hasMoreTokens()) {
			testToken = st.nextToken();
			++currentToken;
			// The match is exact and case-sensitive, and only the first matching position is
			// returned.
			if (testToken.equals(token)) {
				return (currentToken);
			}
		}
		return (0);
	}

	// This method implements a utility remove on a token (string of chars
	// that are followed by white space on either side). Every occurrence of
	// the token in the input string is removed. The input "inStr" string is
	// returned to the caller with the token (including possible whitespace) removed.
	public String removeToken(String inStr, String token) {
		int pos;

		// Each pass removes one occurrence and then rescans from the start, because positions
		// change after every removal.
		while ((pos = getTokenPos(inStr, token)) != 0) {
			inStr = removeToken(inStr, pos);
		}
		return (inStr);
	}

	// This method implements a utility remove on a token (string of chars
	// that are followed by white space on either side). The token is
	// the 1 based position in an input string "inStr". The token is
	// removed (including trailing whitespace) from the input
	// string. The input "inStr" string is returned to the caller with
	// the token (including possible whitespace) removed.
	public String removeToken(String inStr, int tokenNumber) {
		// The token's text is found with indexOf, starting after the end of the preceding token,
		// so the cut falls at the numbered token itself. For "a b c" and token 2: pos 2, nextPos 3,
		// firstPart "a ", secondPart " c" trimmed to "c", giving "a c".
		String token = getNumberedToken(inStr, tokenNumber);
		int pos = 0;
		for (int i = 1; i < tokenNumber; i++) {
			String prevToken = getNumberedToken(inStr, i);
			pos = inStr.indexOf(prevToken, pos) + prevToken.length();
		}
		pos = inStr.indexOf(token, pos);
		int nextPos = pos + token.length();
		// Only the right-hand piece is trimmed, so the space before the removed token stays and
		// acts as the separator for what follows.
		if (pos > 0) {
			String firstPart = inStr.substring(0, pos);
			if (nextPos >= inStr.length()) {
				return (firstPart.trim());
			}
			String secondPart = inStr.substring(nextPos);
			return (firstPart + secondPart.trim());
		}
		// pos 0 means the token opens the string, so only the trimmed remainder is kept: "a b"
		// with token 1 gives "b".
		return (inStr.substring(nextPos).trim());
	}

	// This method implements a utility method for extracting a token from
	// an input string (or Aztec event string). The method is provided with
	// an input string (inStr) and a token number (tokenNumber). The current
	// tokens are counted until the tokenNumber token is reached. If found
	// that token is returned to the caller else null is returned indicating error.
	public String getNumberedToken(String inStr, int tokenNumber) {
		String numberedToken = null;
		StringTokenizer st = new StringTokenizer(inStr);
		int currentToken = 0;
		while (st.hasMoreTokens()) {
			// A tokenNumber of zero or less returns null as soon as any token exists. An empty or
			// blank input also returns null. For example, "x y z" with 2 gives "y".
			if (currentToken < tokenNumber) {
				numberedToken = st.nextToken();
			} else {
				return (null);
			}
			++currentToken;
			if (currentToken == tokenNumber) {
				return (numberedToken);
			}
		}
		return (null);
	}

	// This method implements a utility method for extracting the last token of
	// an input string ( or Aztec event string). The method is provided with
	// an input string (inStr). The last token is extracted and returned
	// to the caller. If no token is found i.e. a blank string
	// is given, null is returned.
	public String getLastToken(String inStr) {
		String lastToken = null;
		StringTokenizer st = new StringTokenizer(inStr);
		// Walks every token and keeps the last one. Null means the input held no tokens.
		while (st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		return (lastToken);
	}

	// This method takes a string, and extracts the last word from the
	// string. The extracted word is returned to the caller. If no
	// word is found, null is returned. The word is extracted using
	// the given delimiter characters.
	public String getLastToken(String inStr, String token) {
		String lastToken = null;
		// The second argument is a set of delimiter characters, not a substring. For example,
		// "a/b.c" with "/." gives "c". Input made only of delimiters gives null.
		StringTokenizer st = new StringTokenizer(inStr, token);
		while (st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		return (lastToken);

	}

	// This method implements a thread wait in msec.
	// Returns false if the wait was interrupted.
	public boolean waitMsec(long msec) {
		try {
			// Any exception yields false, not just an interrupt. A negative msec makes
			// Thread.sleep throw IllegalArgumentException, which also returns false.
			Thread.sleep(msec);
			return (true);
		} catch (Exception e) {
			return (false);
		}
	}

	/** Parses an image event string into an image record. */
	public ImageRecord parseImageEvent(String imageEventString) {
		String runName = parseAztecEvent(imageEventString, "-runtitle=");
		String stageName = parseAztecEvent(imageEventString, "-stage=");
		String cycleNumberString = parseAztecEvent(imageEventString, "-cycle=");
		String collectionSequenceNumber = parseAztecEvent(imageEventString, "-point=");
		String filterString = parseAztecEvent(imageEventString, "-filter=");
		String imageRef = parseAztecEvent(imageEventString, "-filename=");
		ImageRecord imageRecord = new ImageRecord();
		imageRecord.setRunName(runName);
		imageRecord.setImageReference(imageRef);
		imageRecord.setStageName(stageName);
		imageRecord.setFilterName(filterString);

		// The cycle and point must be present and numeric. A missing key gives null and
		// Integer.parseInt throws NumberFormatException, so no record is returned.
		imageRecord.setCycleNumber(Integer.parseInt(cycleNumberString));
		imageRecord.setCollectionPointIndex(Integer.parseInt(collectionSequenceNumber));

		return (imageRecord);
	}

	// This method is used by the parse Aztec event method
	// to extract token from a Aztec event.
	private String extractStringFrom(String endEventString) {
		String stringValue = null;
		// A quoted value may contain spaces and is taken through the helper. An unquoted value
		// ends at the first whitespace.
		if (endEventString.charAt(0) == '"') {
			stringValue = Utilities.getQuotedSubstring(endEventString, 1, true);
		} else if (endEventString.charAt(0) == '\'') {
			stringValue = Utilities.getQuotedSubstring(endEventString, 1, false);
		} else {
			StringTokenizer t = new StringTokenizer(endEventString);
			// Leading whitespace is skipped, so "-cycle= 5" yields "5". If only whitespace follows
			// the key, nextToken throws NoSuchElementException.
			stringValue = t.nextToken();
			stringValue = Utilities.trimDoubleQuotes(stringValue);
		}
		return (stringValue);
	}

	// Method to fetch a token out of an Aztec event that
	// that contains information on the Aztec instrument state.
	// Such an event contains token-value pairs separated by space.
	public String parseAztecEvent(String eventString, String token) {
		String stringValue = null;
		// The key is matched as a plain substring at its first occurrence anywhere in the event,
		// so it should carry its leading dash and trailing '=' to avoid matching inside other
		// text.
		int pos = eventString.indexOf(token);
		String endEventString;
		if (pos >= 0) {
			// The value starts right after the key. extractStringFrom reads its first character,
			// so a key must be followed by at least one character.
			endEventString = eventString.substring(pos + token.length());
			stringValue = extractStringFrom(endEventString);
		}
		return (stringValue);
	}

	// Method to fetch the last occurrence of a token out of an Aztec event
	// that contains information on the Aztec instrument state.
	// Such an event contains token-value pairs separated by space.
	public String parseAztecEventFromEnd(String eventString, String token) {
		String stringValue = null;
		// lastIndexOf picks the final occurrence, for events in which the same key appears more
		// than once.
		int pos = eventString.lastIndexOf(token);
		String endEventString;
		if (pos >= 0) {
			endEventString = eventString.substring(pos + token.length());
			stringValue = extractStringFrom(endEventString);
		}
		return (stringValue);
	}

	/** request image file */
	public void requestImage(ImageRecord image) {
		daemonContext.getAztecInstrumentCommandSender().getImage(image);
	}
}
