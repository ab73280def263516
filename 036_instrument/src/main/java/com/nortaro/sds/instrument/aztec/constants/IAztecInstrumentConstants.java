/*
 * Collects, as interface constants, the text command strings sent to the instrument, the reply
 * prefixes expected back, file-system context names, event and state keywords, multiline reply
 * markers, and integer command codes. Many reply constants are built by joining a prefix such as
 * OK_RESPONSE to the query it answers, so a reply line can be matched against its command. The
 * integer codes fall into families bounded by MINIMUM and MAXIMUM values, so a code can be
 * classified by a range check. Every field is implicitly public, static and final.
 */
package com.nortaro.sds.instrument.aztec.constants;

public interface IAztecInstrumentConstants {

    String NEXT = "NEXT";
    /**
     * Unlike NEXT, this form carries a trailing space; NEXT alone is joined with an explicit space
     * in START_RUN_PROTOCOL_RESPONSE and RUN_UPGRADE_RESPONSE.
     */
    String NEXT_RESPONSE = "NEXT ";

    /**
     * Both reply prefixes end in a space, so joining one with a command gives a reply line such as
     * "OK SYST:SERial?".
     */
    String OK_RESPONSE = "OK ";
    String ERROR_RESPONSE = "ERRor ";

    String GET_INSTRUMENT_SERIAL_NUMBER = "SYST:SERial?";
    /**
     * Evaluates to "OK SYST:SERial?"; the error form on the next line evaluates to "ERRor
     * SYST:SERial?".
     */
    String OK_GET_INSTRUMENT_SERIAL_NUMBER = OK_RESPONSE + GET_INSTRUMENT_SERIAL_NUMBER;
    String ERROR_GET_INSTRUMENT_SERIAL_NUMBER = ERROR_RESPONSE + GET_INSTRUMENT_SERIAL_NUMBER;

    String GET_VERSION_SYSTEM = "SYST:VERS?";
    String OK_GET_VERSION_SYSTEM = OK_RESPONSE + GET_VERSION_SYSTEM;

    String GET_PRODUCT_SYSTEM = "SYST:PROD?";
    String OK_GET_PRODUCT_SYSTEM = OK_RESPONSE + GET_PRODUCT_SYSTEM;

    String GET_VERSION_UNIFRAME = "UNIF:VERS?";
    String OK_GET_VERSION_UNIFRAME = OK_RESPONSE + GET_VERSION_UNIFRAME;

    String GET_VERSION_SCANNER = "SCAN:VERS?";
    String OK_GET_VERSION_SCANNER = OK_RESPONSE + GET_VERSION_SCANNER;

    String GET_VERSION_TBC_BOOT = "TBC:BV?";
    String OK_GET_VERSION_TBC_BOOT = OK_RESPONSE + GET_VERSION_TBC_BOOT;

    String GET_VERSION_TBC_FV = "TBC:FV?";
    String OK_GET_VERSION_TBC_FV = OK_RESPONSE + GET_VERSION_TBC_FV;

    String GET_TBC_PROPERTIES = "TBC:PROP?";
    String OK_GET_TBC_PROPERTIES = OK_RESPONSE + GET_TBC_PROPERTIES;

    String GET_SCANNER_PROPERTIES = "SCAN:PROP?";
    String OK_GET_SCANNER_PROPERTIES = OK_RESPONSE + GET_SCANNER_PROPERTIES;

    String GET_VERSION_OS = "OS:VERS?";
    String OK_GET_VERSION_OS = OK_RESPONSE + GET_VERSION_OS;


    String START_RUN = "STARt";
    String START_RUN_PROTOCOL = "RunProtocol";
    /**
     * Evaluates to "NEXT RunProtocol"; the error constant below evaluates to "ERRor RunProtocol".
     */
    String START_RUN_PROTOCOL_RESPONSE = NEXT + " " + START_RUN_PROTOCOL;
    String START_RUN_PROTOCOL_ERROR = ERROR_RESPONSE + START_RUN_PROTOCOL;

    String REQUEST_ACCESS = "ACCess";
    /**
     * Each access constant extends the ACCess keyword: the query appends "?" directly, giving
     * "ACCess?", while the level requests put a space first, for example "ACCess -exclusive
     * CONTROLLER".
     */
    String GET_CURRENT_ACCESS_LEVEL = REQUEST_ACCESS + "?";
    String FULL_ACCESS = REQUEST_ACCESS + " FULL";
    String CONTROLLER_ACCESS = REQUEST_ACCESS + " CONTROLLER";
    String CONTROLLER_ACCESS_EXCLUSIVE = REQUEST_ACCESS + " -exclusive CONTROLLER";
    String OBSERVER_ACCESS = REQUEST_ACCESS + " OBSERVER";
    String ADMINISTRATOR_ACCESS = REQUEST_ACCESS + " ADMINISTRATOR";

    String TYPE_EQUAL_FILE = "-type=files" ;
    String TYPE_EQUAL_FOLDER = "-type=folders" ;
    String TYPE_EQUAL_ALL = "-type=all" ;

    /**
     * Padded with spaces on both sides, so it can sit between other tokens without extra
     * separators.
     */
    String LIST_ALL_ITEMS = " -all " ;

    /**
     * Family prefixes end in a colon and take sub-commands appended directly, as in
     * "EXPeriment:LIST?".
     */
    String EXPERIMENT ="EXPeriment:" ;
    String TEMPLATE ="TEMPlate:" ;

    // These are the file systems names within the local file system of the instrument
    // they are used to differentiate between resources depending which stored file system
    // they occupy.


    String UPGRADE_CONTEXT = "upgrade:";

    /**
     * Context names end in a colon, and the matching *_FOLDER_PATH constants further down hold the
     * same name with a leading slash instead, for example "config:" and "/config".
     */
    String TEMPLATE_CONTEXT = "templates:";
    String EXPERIMENT_CONTEXT = "experiments:";
    String EXPERIMENTQUEUE_CONTEXT = "experimentqueue:";
    String CONFIG_CONTEXT = "config:";

    String CREATE_EXPERIMENTQUEUE_FILE = "EXPerimentQueue:SAVe";
    String EXISTS_EXPERIMENTQUEUE = "EXPerimentQueue:EXISts?";

    String CREATE_EXPERIMENT_FOLDER = EXPERIMENT + "MKDIR -createParents";
    /**
     * READ_IMAGE and READ_EXPERIMENT both evaluate to "EXPeriment:READ?".
     */
    String READ_IMAGE = EXPERIMENT + "READ?";

    String EXISTS_EXPERIMENT = EXPERIMENT + "EXISts?";
    String LIST_EXPERIMENTS = EXPERIMENT + "LIST?";
    /**
     * Evaluates to "EXPeriment:LIST? -verbose".
     */
    String LIST_EXPERIMENTS_VERBOSE = LIST_EXPERIMENTS + " -verbose";

    String LIST_TEMPLATES = TEMPLATE + "LIST?";


    String CREATE_EXPERIMENT = EXPERIMENT + "NEW";
    String WRITE_EXPERIMENT = EXPERIMENT + "WRITe";
    String READ_EXPERIMENT = EXPERIMENT + "READ?";
    String END_EXPERIMENT = EXPERIMENT + "END";

    String SET_EXPERIMENT_STATE = EXPERIMENT + "STATe";
    /**
     * Two of these state values match run-state keywords: "Collected" equals
     * RUN_COLLECTING_COMPLETE and "Ended" equals RUN_FINISH.
     */
    String EXPERIMENT_STATE_COLLECTED = "Collected";
    String EXPERIMENT_STATE_ENDED = "Ended";
    String EXPERIMENT_STATE_RUNNING = "Running";
    String EXPERIMENT_STATE_CREATED = "Created";
    String EXPERIMENT_STATE_TERMINATED= "Terminated";



    String CREATE_TEMPLATE = TEMPLATE + "NEW";
    String WRITE_TEMPLATE = TEMPLATE + "WRITe";
    String READ_TEMPLATE = TEMPLATE + "READ?";
    String EXISTS_TEMPLATE = TEMPLATE + "EXISts?";


    String EXISTS_FILE = "FILe:EXISts?";
    String READ_FILE = "FILe:READ?";
    String WRITE_FILE = "FILe:WRITe";
    String MAKE_DIR = "FILe:MKDIRectory";
    String DELETE_FILE = "FILe:REMove";
    String DELETE_DIRECTORY = "FILe:ReMoveDIRectory";
    String LIST_FILE = "FILe:LIST?";

    /**
     * EXISTS_UPGRADE and EXISTS_CONFIG are plain aliases of the generic "FILe:EXISts?" query, with
     * no context name appended.
     */
    String EXISTS_UPGRADE = EXISTS_FILE;
    /**
     * Evaluates to "FILe:MKDIRectory -createParents upgrade:", ending with the context name and no
     * trailing separator.
     */
    String CREATE_UPGRADE = MAKE_DIR + " -createParents " + UPGRADE_CONTEXT;
    String WRITE_UPGRADE = WRITE_FILE + " " + UPGRADE_CONTEXT;

    /**
     * Evaluates to "FILe:WRITe config:"; READ_CONFIG below follows the same pattern to give
     * "FILe:READ? config:".
     */
    String WRITE_CONFIG = WRITE_FILE + " " + CONFIG_CONTEXT;
    String EXISTS_CONFIG = EXISTS_FILE;
    String CREATE_CONFIG = MAKE_DIR + " -createParents " + CONFIG_CONTEXT;
    String READ_CONFIG = READ_FILE + " " + CONFIG_CONTEXT;

    String STOP_RUN = "StopRun";
    String ABORT_RUN = "AbortRun";
    String PAUSE_RUN = "PAUSe";
    String RESUME_RUN = "RESume";

    String SCAN_PROFILE_EXTENSION = ".scn";
    String SCAN_PROFILE_READ = "SCANner:PROFile?";
    String SCAN_PROFILE_DEFINE = "SCANner:PROFile+";
    String SCAN_PROFILE_SAVE = "SCANner:SAVe";
    String SCAN_PROFILE_DELETE = "SCANner:PROFile-";
    String SCAN_PROFILE_LOAD = "SCANner:LOAD";
    String SCAN_PROFILE_GET_CURRENT = "SCANner:PROFile*";

    /**
     * These are text fragments rather than commands; the two messages are plain sentences with no
     * OK or ERRor prefix.
     */
    String ERROR_DELIMITER = "-->";
	String PATH_DOES_NOT_EXIST_RESPONSE ="The system cannot find the path specified";
	String INVALID_PATH_NAME_RESPONSE = "The directory name is invalid";
	String NO_MATCH_RESPONSE = "[NoMatch]" ;
    String START_RUN_OK = "START_RUN_RECEIVED_OK";
    String START_RUN_FAILED = "START_RUN_FAILED";


    /**
     * Each of these names holds a string equal to its own field name.
     */
    String SDSAztecICFServiceProvider = "SDSAztecICFServiceProvider";
    String SDSAztecServerPublisher = "SDSAztecServerPublisher";
    String SDSAztecICFStatusTopic = "SDSAztecICFStatusTopic";
    String SDSAztecICFEventTopic =  "SDSAztecICFEventTopic";
    String FW_ERROR                 ="FWError";

    /**
     * The trailing space separates the command from the argument placed after it.
     */
    String SAVE_LOG_FILE = "LOGGer:SAVe " ;

    // Commands to query the instrument's folder paths
    String GET_DEFAULT_FOLDER_PATH = "FILe:PATH?" ;
    String GET_EXPERIMENT_FOLDER_PATH = "EXPeriment:PATH?" ;
    String GET_TEMPLATE_FOLDER_PATH = "TEMPlate:PATH?" ;


    String CONFIG_FOLDER_PATH = "/config";
    String TEMPLATES_FOLDER_PATH = "/templates";
    String EXPERIMENTS_FOLDER_PATH = "/experiments";
    String EXPERIMENTQUEUE_FOLDER_PATH = "/experimentqueue";
    String UPGRADE_FOLDER_PATH = "/upgrade";

    String DEFAULT_TEMPLATES_FOLDER ="default" ;

    // Special folders to locate files in the corresponding local file system
    String IMAGES_FOLDER = "/images/";

    String DEFINE_PROTOCOL = "PROTocol";

    // event types

    String RUN_EVENT ="Run";
	String TIME_EVENT = "Time";
    String TBC_EVENT =  "TBC";
    String SYSTEM_EVENT = "System";
    String EXPERIMENT_EVENT = "Experiment";
    String EXPERIMENTQUEUE_EVENT = "ExperimentQueue";
    String TEMPERATURE_EVENT="Temperature";
    String UPGRADE_EVENT="Upgrade";
	String ERROR_EVENT="Error";
	String IMAGE_EVENT = "Image";

	/**
	 * Most subscriptions add "-timestamp", as in "SUBScribe -timestamp Time"; the Upgrade
	 * subscription omits it, and its removal uses the short form "SUBS- Upgrade".
	 */
	String SUBSCRIBE_TIME_EVENTS= "SUBScribe -timestamp " +TIME_EVENT;
	String SUBSCRIBE_ERROR_EVENTS= "SUBScribe -timestamp "+ERROR_EVENT;
	String SUBSCRIBE_RUN_EVENTS= "SUBScribe -timestamp " +RUN_EVENT;
    String SUBSCRIBE_TEMPERATURE_EVENTS= "SUBScribe -timestamp " +TEMPERATURE_EVENT;
    String SUBSCRIBE_UPGRADE_EVENTS = "SUBScribe " +UPGRADE_EVENT;
    String UNSUBSCRIBE_UPGRADE_EVENTS = "SUBS- " +UPGRADE_EVENT;
	String SUBSCRIBE_IMAGE_EVENTS= "SUBScribe -timestamp "+IMAGE_EVENT;
    String SUBSCRIBE_SYSTEM_EVENTS= "SUBScribe -timestamp " +SYSTEM_EVENT;

	/**
	 * The pair differs only in the final sign, "+" to turn monitoring on and "-" to turn it off.
	 */
	String MONITOR_ON="MONitor+";
	String MONITOR_OFF="MONitor-";

	// Challenge / authentication
	String REQUEST_CHALLENGE="CHAL?";
	String  AUTHENTICATE="AUTH";

	String QUERY_RUNTITLE="RUNTitle?";
	/**
	 * These RESPONSE_* constants use the literal "OK " rather than OK_RESPONSE, which holds the
	 * same value.
	 */
	String RESPONSE_RUNTITLE="OK "+QUERY_RUNTITLE;
	String QUERY_STAGE="STAGe?";
	String RESPONSE_STAGE="OK "+QUERY_STAGE;
	String QUERY_CYCLE="CYCLe?";
	String RESPONSE_CYCLE="OK "+QUERY_CYCLE;
	/**
	 * Evaluates to "LOGGer:READ? Image", and the reply below to "OK LOGGer:READ? Image".
	 */
	String QUERY_IMAGE_EVENTS="LOGGer:READ? Image";
	String RESPONSE_IMAGE_EVENTS="OK "+QUERY_IMAGE_EVENTS;

	String QUERY_PROTOCOL_NAME="PROTocol?";
	String RESPONSE_PROTOCOL_NAME="OK "+QUERY_PROTOCOL_NAME;

	/**
	 * Differs from QUERY_PROTOCOL_NAME only by a trailing space, so any text starting with
	 * RESPONSE_TCPROTOCOL also starts with RESPONSE_PROTOCOL_NAME, and a prefix test for the
	 * shorter one matches both.
	 */
	String QUERY_TCPROTOCOL="PROTocol? ";
	String RESPONSE_TCPROTOCOL="OK "+QUERY_TCPROTOCOL;
	String MESSAGE_RESPONSE = "MESSage";

	/**
	 * The markers form three open and close pairs that differ only in the tag name:
	 * multiline.reply, multiline.outer and multiline.
	 */
	String START_OF_MULTILINE_REPLY = "<multiline.reply>";
	String END_OF_MULTILINE_REPLY = "</multiline.reply>";

	String START_OF_MULTILINE_OUTER = "<multiline.outer>";
	String END_OF_MULTILINE_OUTER = "</multiline.outer>";
	String START_OF_MULTILINE = "<multiline>";
	String END_OF_MULTILINE = "</multiline>";

	String TEMP_BLOCK	="Block";
	String TEMP_COVER	="Cover";
	String TEMP_SAMPLE	="Sample";
	String TEMP_HEATSINK	="HeatSink";

	String DEFAULT_PROTOCOL_NAME="ExampleProtocol";

    // Stage/Cycle update keywords for protocol
    String RUN_STAGE="Stage";
    String RUN_CYCLE="Cycle";

    // Run State Events
    String RUN_STARTING="Starting";
    String RUN_STOPPED="Stopped";
    String RUN_ABORTED="Aborted";
    String RUN_SCANNED="Scanned";
    String RUN_FINISH="Ended";
    String RUN_RAMPING="Ramping";
    String RUN_RAMPED="Ramped";
    String RUN_HOLDING="Holding";
	String RUN_COLLECTING_COMPLETE = "Collected";
	String RUN_PAUSED = "Paused";
    String RUN_RESUMING = "Resuming";
    String RUN_METHOD_UPDATE = "Protocol";
    String RUN_UPGRADE = "UPGRade";
    /**
     * Evaluates to "NEXT UPGRade", and the completion reply below to "OK UPGRade".
     */
    String RUN_UPGRADE_RESPONSE = NEXT + " " + RUN_UPGRADE;
    String RUN_UPGRADE_COMPLETE = OK_RESPONSE + RUN_UPGRADE;

    String GET_DRAWER_STATE = "DRAWer?";

    // Time types
    String TIME_ELAPSED="Elapsed";
    String TIME_PAUSED="Pause";
    String TIME_DELAYED="Delayed";
    String TIME_REMAINING="Remaining";

    String PROTOCOL_FILE_NAME = "tcprotocol.xml";

    // Power control commands
    String QUERY_POWER = "POW?";
    /**
     * Evaluates to "OK POW?"; the two commands below switch between "POW ON" and "POW OFF".
     */
    String RESPONSE_POWER = "OK " + QUERY_POWER;

    String POWER_ON = "POW ON";
    String STAND_BY = "POW OFF";

    // Command tokens recognised in error messages
    String[] KNOWN_ERROR_TOKENS = {
        GET_VERSION_SYSTEM,
        GET_PRODUCT_SYSTEM,
        REQUEST_ACCESS,
        START_RUN_PROTOCOL,
        STOP_RUN,
        ABORT_RUN,
        DEFINE_PROTOCOL,
        READ_FILE,
        READ_EXPERIMENT,
        CREATE_EXPERIMENT,
        READ_IMAGE,
        WRITE_EXPERIMENT,
        WRITE_UPGRADE,
        WRITE_CONFIG,
        WRITE_FILE,
        WRITE_TEMPLATE,
        READ_TEMPLATE,
        LIST_FILE,
        LIST_EXPERIMENTS,
        LIST_TEMPLATES,
        DELETE_FILE,
        SCAN_PROFILE_DELETE,
        DELETE_DIRECTORY,
        SET_EXPERIMENT_STATE,
        END_EXPERIMENT,
        EXISTS_FILE,
        EXISTS_TEMPLATE,
        EXISTS_EXPERIMENT,
        EXISTS_EXPERIMENTQUEUE,
        EXISTS_UPGRADE,
        EXISTS_CONFIG,
        RUN_UPGRADE,
        GET_DRAWER_STATE,
        CREATE_EXPERIMENTQUEUE_FILE,
        GET_INSTRUMENT_SERIAL_NUMBER
    };

    // file commands
    int COMMAND_FILE_MINIMUM = 1;
    /**
     * The file family spans codes 1 to 6, with MINIMUM equal to the first code and MAXIMUM to the
     * last, so a code c belongs to it when 1 <= c <= 6; for example 4 (delete) is inside and 7 is
     * not.
     */
    int COMMAND_FILE_WRITE = 1;
    int COMMAND_FILE_READ = 2;
    int COMMAND_FILE_MKDIR = 3;
    int COMMAND_FILE_DELETE = 4;
    int COMMAND_FILE_DELETE_DIRECTORY = 5;
    int COMMAND_FILE_LIST = 6;
    int COMMAND_FILE_MAXIMUM = 6;


    // run commands
    int COMMAND_CYCLE_UPDATE = 7;

    // scan profile commands
    int COMMAND_SCAN_PROFILE_MINIMUM = 8;
    /**
     * The scan profile family spans 8 to 12 inclusive, with MINIMUM and MAXIMUM repeating the
     * first and last codes.
     */
    int COMMAND_SCAN_PROFILE_GET_CURRENT = 8;
    int COMMAND_SCAN_PROFILE_SET_CURRENT = 9;
    int COMMAND_SCAN_PROFILE_DEFINE = 10;
    int COMMAND_SCAN_PROFILE_DELETE = 11;
    int COMMAND_SCAN_PROFILE_GET_PROFILE_DATA = 12;
    int COMMAND_SCAN_PROFILE_MAXIMUM = 12;

    // instrument access
    int COMMAND_REQUEST_ACCESS = 13;
    int COMMAND_REQUEST_DATA_ACCESS = 14;

    // experiment commands
    int COMMAND_EXPERIMENT_MINIMUM = 15;
    /**
     * The experiment family spans 15 to 19 inclusive, and the synchronous write takes its own code
     * next to the ordinary write.
     */
    int COMMAND_EXPERIMENT_CREATE = 15;
    int COMMAND_EXPERIMENT_WRITE  = 16;
    int COMMAND_EXPERIMENT_WRITE_SYNC  = 17;
    int COMMAND_EXPERIMENT_READ = 18;
    int COMMAND_EXPERIMENT_LIST = 19;
    int COMMAND_EXPERIMENT_MAXIMUM = 19;


    /**
     * Code 20 sits between the experiment and template ranges and belongs to neither.
     */
    int COMMAND_GENERIC_COMMAND = 20;

    // template commands
    int COMMAND_TEMPLATE_MINIMUM = 21;
    /**
     * The template family spans 21 to 24 inclusive.
     */
    int COMMAND_TEMPLATE_CREATE = 21;
    int COMMAND_TEMPLATE_WRITE  = 22;
    int COMMAND_TEMPLATE_READ = 23;
    int COMMAND_TEMPLATE_LIST = 24;
    int COMMAND_TEMPLATE_MAXIMUM = 24;

    // upgrade commands
    int COMMAND_UPGRADE_MINIMUM = 25;
    /**
     * The upgrade family spans 25 to 28 inclusive, again with a separate synchronous write code.
     */
    int COMMAND_UPGRADE_CREATE = 25;
    int COMMAND_UPGRADE_WRITE = 26;
    int COMMAND_UPGRADE_WRITE_SYNC = 27;
    int COMMAND_UPGRADE_LIST = 28;
    int COMMAND_UPGRADE_MAXIMUM = 28;

    // config commands
    int COMMAND_CONFIG_MINIMUM = 29;
    /**
     * The config family spans 29 to 32 inclusive; apart from the MINIMUM and MAXIMUM aliases, no
     * two command codes in this interface share a value.
     */
    int COMMAND_CONFIG_CREATE = 29;
    int COMMAND_CONFIG_WRITE = 30;
    int COMMAND_CONFIG_READ = 31;
    int COMMAND_CONFIG_LIST = 32;
    int COMMAND_CONFIG_MAXIMUM = 32;

    /**
     * Code 33 comes after the config range and belongs to no family, so a new code added here must
     * not reuse any value from 1 to 33.
     */
    int COMMAND_CREATE_EXPERIMENTQUEUE_FILE = 33;



}
