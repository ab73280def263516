/*
 * Names string events for upgrade, diagnostics, run control, connection setup and teardown,
 * response tracking, subscriptions, run-protocol loading, stage and cycle notices, recovery
 * parsing and outgoing instrument commands. Every value is the same text as its field name, so a
 * logged event name reads as the constant that produced it. As interface fields they are
 * implicitly public static final compile-time constants, so classes using them hold copies of the
 * values and must be recompiled if a value changes.
 */
package com.nortaro.sds.instrument.common.constants;

public interface EventDefinitionSDS
{
//  EVENTS

    String UpgradeProcessStarted = "UpgradeProcessStarted";
    String UpgradeEndedReceived = "UpgradeEndedReceived";
    String UpgradeMessageReceived = "UpgradeMessageReceived";
    String StartUpgradeReceived = "StartUpgradeReceived";
    String UpgradeStarted = "UpgradeStarted";

    String StartDiagnosticsReceived = "StartDiagnosticsReceived";
    String DiagnosticsStarted = "DiagnosticsStarted";
    String DiagnosticsEndedReceived = "DiagnosticsEndedReceived";

    String StartRunReceived = "StartRunReceived";
    String PauseRunReceived = "PauseRunReceived";
    String ResumeRunReceived = "ResumeRunReceived";
    String EndOfRun = "EndOfRun";

    String InsStartRun = "InsStartRun";
    String InsStopRun = "InsStopRun";
    String InsStartDiagnostic = "InsStartDiagnostic";
    String InsErrorReceived = "InsErrorReceived";
    String InsInformationReceived = "InsInformationReceived";
    String InsImageResponse = "InsImageResponse";
    /**
     * Several events form request and completion pairs by name only, such as CreateSocket with
     * CreateSocketDone and CreateConnection with CreateConnectionDone; nothing in this interface
     * links the two members of a pair.
     */
    String CreateSocket = "CreateSocket";
    String CreateSocketDone = "CreateSocketDone";
    String CreateConnection = "CreateConnection";
    String ShutdownConnection = "ShutdownConnection";
    String CreateConnectionDone = "CreateConnectionDone";
    String ChallengeComplete = "ChallengeComplete";
    String DataChallengeComplete = "DataChallengeComplete";
    String AuthenticationComplete = "AuthenticationComplete";
    String DataAuthenticationComplete = "DataAuthenticationComplete";
    String ShutdownSocket = "ShutdownSocket";
    String ShutdownLineReader = "ShutdownLineReader";
    String StartSocketReader = "StartSocketReader";
    String NewResponseArrived = "NewResponseArrived";
    String NewDataArrived = "NewDataArrived";
    String SendCmdOut = "SendCmdOut";
    String SendDataOut = "SendDataOut";
    /**
     * Each response event exists in a plain form and a Data form, e.g. ExpectedResponse and
     * ExpectedDataResponse; the two are different strings, so matching one name never matches the
     * other.
     */
    String ExpectedDataResponse = "ExpectedDataResponse";
    String ExpectedResponse = "ExpectedResponse";
    String ExpectedResponseWillNeverArrive = "ExpectedResponseWillNeverArrive";
    String ExpectedResponseObject = "ExpectedResponseObject";
    String ExpectedDataResponseObject = "ExpectedDataResponseObject";
    String ExpectedResponseReceived = "ExpectedResponseReceived";
    String ExpectedDataResponseReceived = "ExpectedDataResponseReceived";
    /**
     * SubscribeInstrumentEvents pairs with SubscriptionComplete, and QueryInstrumentState with
     * QueryInstrumentStateComplete, again only by name.
     */
    String SubscribeInstrumentEvents = "SubscribeInstrumentEvents";
    String SubscriptionComplete = "SubscriptionComplete";
    String QueryInstrumentState = "QueryInstrumentState";
    String QueryInstrumentStateComplete = "QueryInstrumentStateComplete";
    String RetrieveImagesComplete = "RetrieveImagesComplete";
    String InsRunModuleReceived = "InsRunModuleReceived";
    String InsRunModuleLoaded = "InsRunModuleLoaded";
    String InsLoadRunModule = "InsLoadRunModule";
    String InsRunStartedReceived = "InsRunStartedReceived";
    String InsRunPausedReceived = "InsRunPausedReceived";
    String InsRunResumedReceived = "InsRunResumedReceived";
    String InsRunEndedReceived = "InsRunEndedReceived";
    String InsRunProtocolUpdateEvent = "InsRunProtocolUpdateEvent";
    String InsRealTimeDataReady = "InsRealTimeDataReady";
    String InsStageEvent = "InsStageEvent";
    /**
     * StageStart here is not the same text as START_STAGE ("StartStage") in
     * IMsgEventDefinitionSDS, so values from the two sets never compare equal.
     */
    String StageStart = "StageStart";
    String StageEnd = "StageEnd";
    String InsCycleEvent = "InsCycleEvent";
    String InsCoverEvent = "InsCoverEvent";
    String InsBlockEvent = "InsBlockEvent";
    String InsContRampEvent = "InsContRampEvent";
    String CycleStart = "CycleStart";
    String CycleEnd = "CycleEnd";
    String ParseRecoveryFiles = "ParseRecoveryFiles";
    String ParseRecoveryFileDynamic = "ParseRecoveryFileDynamic";
    String DecodeMissedEventListDone = "DecodeMissedEventListDone";
    /**
     * These send events differ only by port word and suffix, so the whole string decides which one
     * is meant; a prefix match on SendInstCmdPortString would also catch SendInstCmdPortStringNR
     * and SendInstCmdPortStringNDR.
     */
    String SendInstCmdPortString = "SendInstCmdPortString";
    String SendInstDataPortString = "SendInstDataPortString";
    String SendInstCmdPortStringNR = "SendInstCmdPortStringNR";
    String SendInstCmdPortStringNDR = "SendInstCmdPortStringNDR";
    String SendInstDataPortStringNDR = "SendInstDataPortStringNDR";
    String SendInstCmdFileCmd = "SendInstCmdFileCmd";
    String SendInstCmdUpdateCycles = "SendInstCmdUpdateCycles";
    String SendInstCmdScanProfile = "SendInstCmdScanProfile";
    String SendInstCmdRequestAccess = "SendInstCmdRequestAccess";
    String SendInstCmdRequestDataAccess = "SendInstCmdRequestDataAccess";
    String SendInstCmdTemplateCmd = "SendInstCmdTemplateCmd";
    String SendInstCmdUpgradeCmd = "SendInstCmdUpgradeCmd";
    String SendInstCmdConfigCmd = "SendInstCmdConfigCmd";
    String SendInstCmdExperimentCmd = "SendInstCmdExperimentCmd";
    String SendInstCmdGenericCmdReplyExpected = "SendInstCmdGenericCmdReplyExpected";
    String DaemonInitComplete = "DaemonInitComplete";

    /**
     * ICFStopImmediately has the same text as the IInstrumentControl method of that name, so an
     * event name can be compared directly with that method's name.
     */
    String ICFStopImmediately = "ICFStopImmediately";
    String ICFStopAfterCurrentCycle = "ICFStopAfterCurrentCycle";
    String ConnectInsPort = "ConnectInsPort";
    String DisconnectInsPort = "DisconnectInsPort";

    // aztec
    String SendICFEventAztec   = "SendICFEventAztec";
    String SendICFStatusAztec  = "SendICFStatusAztec";

    String SendStatus = "SendStatus";
}
