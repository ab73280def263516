/*
 * Runs the Aztec instrument state machine on a DcThread. The constructor builds one object per
 * state, starts in Offline and registers handleAllEvents for every event name the machine handles.
 * Each event is routed by reflection to a public handle<EventName>(DcEvent) method on the current
 * state, or on DefaultHandlerAztec when the state lacks one, and the integer that method returns
 * is passed to setState. setState exits the old state, records and publishes the new state number,
 * then calls the new state's stateEntry and follows whatever state that returns, so one event can
 * pass through several states. A return of 0 or of the current state number leaves the machine
 * where it is.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.InstrumentMessageEvent;
import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;
import com.nortaro.sds.instrument.common.constants.IMsgEventDefinitionSDS;
import com.nortaro.sds.instrument.common.data.CurrentDaemonState;
import com.nortaro.sds.instrument.common.data.InstrumentParams;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;
import com.nortaro.sds.instrument.common.type.StateChangeEvent;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class InstrumentStateManagerAztec extends DcThread {
    private static final Logger LOGGER = Logger.getLogger(InstrumentStateManagerAztec.class);
    /**
     * State numbers start at 1 because setState reserves 0 to mean no transition; handlers return
     * these constants to request a move.
     */
    public static final int INITIALIZING_STATE = 1;
    public static final int IDLE_STATE = 2;
    public static final int READY_STATE = 3;
    public static final int PREPROCESSING_STATE = 4;
    public static final int PROCESSING_STATE = 5;
    public static final int UPGRADE_STATE = 6;
    public static final int OFFLINE_STATE = 7;

    /**
     * The current state object and its number must change together; init and setState keep them
     * paired.
     */
    protected DcState mCurrentState;
    protected DefaultHandlerAztec mDefaultHandler;
    protected InitializingStateAztec mInitializingStateAztec;
    protected IdleStateAztec mIdleStateAztec;
    protected ReadyStateAztec mReadyStateAztec;
    protected PreProcessingStateAztec mPreprocessingStateAztec;
    protected ProcessingStateAztec mProcessingStateAztec;
    protected OffLineStateAztec mOffLineStateAztec;
    protected UpgradeState mUpgradeState;
    protected int mCurrentStateNum = OFFLINE_STATE;
    /**
     * setState records each new state number here.
     */
    private final CurrentDaemonState mCurrentDaemonState;
    private final InstrumentParams mInstrumentParams;

    public InstrumentStateManagerAztec(final DaemonContext daemonContext) {
        super("InstrumentStateManagerAztec", daemonContext);

        mCurrentDaemonState = daemonContext.getCurrentDaemonState();
        mInstrumentParams = daemonContext.getInstrumentParams();

        init(daemonContext);
    }

    /**
     * Called from the constructor through init, so an override in a subclass runs before that
     * subclass's own field initializers. The state objects are built once and reused on every
     * entry.
     */
    protected void createStateObjects(final DaemonContext daemonContext) {
        mDefaultHandler = new DefaultHandlerAztec(daemonContext);
        mInitializingStateAztec = new InitializingStateAztec(daemonContext);
        mIdleStateAztec = new IdleStateAztec(daemonContext);
        mReadyStateAztec = new ReadyStateAztec(daemonContext);
        mProcessingStateAztec = new ProcessingStateAztec(daemonContext);
        mPreprocessingStateAztec = new PreProcessingStateAztec(daemonContext);
        mOffLineStateAztec = new OffLineStateAztec(daemonContext);
        mUpgradeState = new UpgradeState(daemonContext);
    }

    /**
     * Every name here is routed to the single handleAllEvents entry point, which builds the
     * handler name from the event name. An event that is not registered never reaches any state,
     * even if a matching handler method exists.
     */
    protected void registerEvents() {
        mEventDispatcher.registerListener("DaemonInitComplete", this, "handleAllEvents");
        LOGGER.debug("----DaemonInitComplete registered----");

        mEventDispatcher.registerListener("StartRunReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("PauseRunReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("ResumeRunReceived", this, "handleAllEvents");
        LOGGER.debug("-----StartRunReceived registered----");

        mEventDispatcher.registerListener("SubscriptionComplete", this, "handleAllEvents");
        LOGGER.debug("-----SubscriptionComplete registered----");

        mEventDispatcher.registerListener("InsRunModuleReceived", this, "handleAllEvents");
        LOGGER.debug("-----InsRunModuleReceived registered----");

        mEventDispatcher.registerListener("InsRunStartedReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("InsRunPausedReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("InsRunResumedReceived", this, "handleAllEvents");
        LOGGER.debug("----InsRunStartedReceived registered----");

        mEventDispatcher.registerListener("InsRunEndedReceived", this, "handleAllEvents");
        LOGGER.debug("-----InsRunEndedReceived registered----");

        mEventDispatcher.registerListener("InsRealTimeDataReady", this, "handleAllEvents");
        LOGGER.debug("----InsRealTimeDataReady registered----");

        mEventDispatcher.registerListener("InsStageEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("InsCoverEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("InsContRampEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("InsBlockEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("InsRunProtocolUpdateEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("ICFStopImmediately", this, "handleAllEvents");

        mEventDispatcher.registerListener("ICFStopAfterCurrentCycle", this, "handleAllEvents");
        LOGGER.debug("----ICFStopImmediately, ICFStopAfterCurrentCycle registered----");

        mEventDispatcher.registerListener("InsCycleEvent", this, "handleAllEvents");

        mEventDispatcher.registerListener("ConnectInsPort", this, "handleAllEvents");
        mEventDispatcher.registerListener("DisconnectInsPort", this, "handleAllEvents");

        mEventDispatcher.registerListener("InsErrorReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("InsInformationReceived", this, "handleAllEvents");

        mEventDispatcher.registerListener("CreateSocketDone", this, "handleAllEvents");
        mEventDispatcher.registerListener("ChallengeComplete", this, "handleAllEvents");
        mEventDispatcher.registerListener("DataChallengeComplete", this, "handleAllEvents");
        mEventDispatcher.registerListener("AuthenticationComplete", this, "handleAllEvents");

        mEventDispatcher.registerListener("SendInstCmdFileCmd", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdUpdateCycles", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdScanProfile", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdRequestAccess", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdRequestDataAccess", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdTemplateCmd", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdUpgradeCmd", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdConfigCmd", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdExperimentCmd", this, "handleAllEvents");
        mEventDispatcher.registerListener("SendInstCmdGenericCmdReplyExpected", this, "handleAllEvents");

        mEventDispatcher.registerListener("QueryInstrumentStateComplete", this, "handleAllEvents");
        mEventDispatcher.registerListener("RetrieveImagesComplete", this, "handleAllEvents");

        mEventDispatcher.registerListener("StartUpgradeReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("UpgradeStarted", this, "handleAllEvents");
        mEventDispatcher.registerListener("UpgradeEndedReceived", this, "handleAllEvents");
        mEventDispatcher.registerListener("UpgradeMessageReceived", this, "handleAllEvents");

        LOGGER.debug("---InstrumentStateManagerAztec registered all events-----");
    }

    protected void setState(final int newStateNum) {
        // A request for the current state does nothing, so stateExit and stateEntry are not run
        // again; 0 is how handlers say stay in place.
        if (mCurrentStateNum == newStateNum || newStateNum == 0) {

        } else {
            final DcState newState = mapStateNumToStateObj(newStateNum);
            mCurrentState.stateExit();
            mCurrentState = newState;
            // Built before mCurrentStateNum is overwritten so that it captures both the new and
            // the previous state numbers.
            final StateChangeEvent sce = new StateChangeEvent(newStateNum, mCurrentStateNum);
            mCurrentStateNum = newStateNum;
            mCurrentDaemonState.setStateNumber(mCurrentStateNum);
            // The message text carries the display name; for example, moving to 5 gives System
            // Status: Processing.
            final InstrumentMessageEvent event =
                    new InstrumentMessageEvent(
                            mInstrumentParams.getInstrumentName(),
                            "MEVT_Inst_Driver_State",
                            IMsgEventDefinitionSDS.MEVTCODE_Inst_Driver_State,
                            sce,
                            "System Status: " + mapStateNumToICFPrimarySubStateName(newStateNum)
                    );
            ((DaemonContext) mDaemonContext).getDaemonUtilities().publishInstrumentMessageEvent(event);
            // Entry may itself choose a next state, and the recursive call follows that chain. For
            // example, Initializing returning 2 enters Idle, whose entry returns 3 and enters
            // Ready. The chain stops once an entry returns 0 or the state that is already current.
            final int yetAnotherState = newState.stateEntry();
            setState(yetAnotherState);
        }
    }

    /**
     * Returns the object built in createStateObjects for states 1 to 7. Any other number trips the
     * assertion only when assertions are enabled, and otherwise returns null.
     */
    private DcState mapStateNumToStateObj(final int statenum) {
        DcState thestate;

        switch (statenum) {
            case OFFLINE_STATE:
                thestate = mOffLineStateAztec;
                break;
            case INITIALIZING_STATE:
                thestate = mInitializingStateAztec;
                break;
            case IDLE_STATE:
                thestate = mIdleStateAztec;
                break;
            case READY_STATE:
                thestate = mReadyStateAztec;
                break;
            case PREPROCESSING_STATE:
                thestate = mPreprocessingStateAztec;
                break;
            case PROCESSING_STATE:
                thestate = mProcessingStateAztec;
                break;
            case UPGRADE_STATE:
                thestate = mUpgradeState;
                break;
            default:
                assert (false) : "Can't identify enumerant of new state";
                return null;
        }
        return thestate;
    }

    /**
     * Also names two DcDaemonConstants states that have no state object. Java rejects duplicate
     * case labels, so those two constants cannot equal 1 to 7 or each other. Any number not listed
     * maps to None and is logged at debug level.
     */
    private String mapStateNumToICFPrimarySubStateName(final int statenum) {
        String statename;

        switch (statenum) {
            case OFFLINE_STATE:
                statename = "Offline";
                break;
            case INITIALIZING_STATE:
                statename = "Initializing";
                break;
            case IDLE_STATE:
                statename = "Idle";
                break;
            case READY_STATE:
                statename = "Ready";
                break;
            case PREPROCESSING_STATE:
                statename = "Preprocessing";
                break;
            case PROCESSING_STATE:
                statename = "Processing";
                break;
            case UPGRADE_STATE:
                statename = "Upgrade";
                break;
            case DcDaemonConstants.INST_STATE_DIAGNOSTIC:
                statename = "Diagnostic";
                break;
            case DcDaemonConstants.INST_STATE_PAUSE:
                statename = "Pause";
                break;
            default:
                statename = "None";
                LOGGER.debug("Can't map state number to name, state num: " + statenum);
        }
        return statename;
    }

    /**
     * Creation must come before the Offline assignment, which uses an object it builds, and
     * registration comes last so that a current state exists before any event is dispatched.
     */
    private void init(final DaemonContext daemonContext) {
        createStateObjects(daemonContext);
        mCurrentState = mOffLineStateAztec;
        mCurrentStateNum = OFFLINE_STATE;
        registerEvents();
    }

    // Dispatches to "handle<EventName>" on the current state, falling back to the default handler.
    public synchronized void handleAllEvents(final DcEvent e) {
        // For example, an event named InsBlockEvent looks for handleInsBlockEvent(DcEvent).
        // Because the method is synchronized, events are handled one at a time, and a transition
        // chain finishes before the next event is looked up.
        final String handlerName = "handle" + e.getName();

        Method method = null;
        Integer result;

        // getMethod also finds public methods inherited from DcState, so a state takes over from
        // the default handler just by declaring a public method of the same name.
        Object objectToInvoke = mCurrentState;

        try {
            Class theclass = mCurrentState.getClass();

            method = theclass.getMethod(handlerName, DcEvent.class);
        } catch (final NoSuchMethodException ex) {
            try {
                final Class theclass = mDefaultHandler.getClass();

                method = theclass.getMethod(handlerName, DcEvent.class);
                objectToInvoke = mDefaultHandler;
            } catch (final NoSuchMethodException ex2) {
                // no handler for this event; it is ignored
            }
        } catch (final SecurityException ex) {
            // A refused reflective lookup abandons only this event.
            LOGGER.error("Cannot invoke method " + handlerName, ex);
            return;
        }

        if (method == null) {
            return;
        }
        try {
            // Exceptions thrown by the handler (arriving wrapped by invoke) and results that are
            // not an Integer are logged at error level, and the state stays as it is.
            result = (Integer) method.invoke(objectToInvoke, new Object[]{e});
        } catch (final Exception ex) {
            LOGGER.error("Handler " + handlerName + " failed", ex);
            return;
        }

        // A handler result of 0 or of the current state number makes setState return without a
        // transition.
        final int nextState = result.intValue();
        setState(nextState);
    }

}
