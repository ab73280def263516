package com.nortaro.sds.platform.instrument2;

/**
 * Describes a serious (excluding exceptions) error condition of the Instrument. Different InstrumentErrorEvents can
 * have different levels of consequence

 */
public class InstrumentErrorEvent
	extends InstrumentEvent
{
	// The error is only a warning; no requirement to terminate measurement.
	public static final int ERROR_LEVEL_WARNING = 0;	
	// The error is recoverable and only cause termination of current measurement.
	public static final int ERROR_LEVEL_RECOVERABLE = 1;
	// The error is non-recoverable, thus existing measurement and future measurement is aborted.
	// Ex: LED fail safe error, voltage supply error etc.
	public static final int ERROR_LEVEL_NON_RECOVERABLE = 2;

	/**
	 * Error type codes. Both constructors start the type at ERROR_TYPE_SYSTEM.
	 */
	public static final int ERROR_TYPE_SYSTEM = 0;
	public static final int ERROR_TYPE_RUN = 1;
	public static final int ERROR_TYPE_COMMAND = 2;
	
	public static final String ERROR_MESSAGE_SHUTDOWN_SOCKET = "ShutdownSocket";

	public static final long serialVersionUID = 4549889181430373991L;

	/**
	 * ErrorLevel int variable used to set and retrieve ErorLevel information.
	 */
	private int errorLevel; 
	/**
	 * Error Message used to set and retrieve the string-description of the error.
	 */
	private String errorMessage;	
	/**
	 * ErrorToken used to set and retrieve String error tokens.
	 * Error token can be used for debug messages.
	 */
	private String errorToken; 
	
	/**
	 * Id used to identify and handle the error
	 */
	private String errorId;

	/**
	 * Error type should map to the ERROR TYPE defined as
	 * define ERROR_TYPE_SYSTEM = 0
	 * define ERROR_TYPE_RUN = 1
	 * define ERROR_TYPE_COMMAND = 2	
	 */
	private int errorType;
	
	/**
	 * Strings start empty rather than null, so the getters return empty text until set.
	 */
	public InstrumentErrorEvent(final IInstrument source){
		super(source);
		// Initialize all the variables to their defaults.
		this.errorLevel = ERROR_LEVEL_WARNING; 
		this.errorType = ERROR_TYPE_SYSTEM;
		this.errorMessage = "";
		this.errorToken = "";
		this.errorId = "";
	}

	/**
	 * The message is stored as passed and may be null. The token and id start empty.
	 */
	public InstrumentErrorEvent(final IInstrument source, final int errLevel, final String errMessage){
		super(source);
		this.setErrorLevel(errLevel);
		this.setErrorMessage(errMessage);
		this.setErrorToken("");
		this.setErrorId("");		
		this.setErrorType(ERROR_TYPE_SYSTEM);		
	}

	public void setErrorLevel(final int errLevel){
		 this.errorLevel = errLevel; 
	}
	
	public int getErrorLevel(){
		return this.errorLevel;
	}
	
	public void setErrorMessage(final String errMsg){
		this.errorMessage = errMsg;
	}
	
	public String getErrorMessage(){
		return this.errorMessage;
	}
	
	public void setErrorToken(final String errTok){
		this.errorToken = errTok;
	}

	public String getErrorToken(){
		return this.errorToken;
	}
	
	public void setErrorId(final String errId){
		this.errorId = errId;
	}
	
	public String getErrorId() {
		return this.errorId;
	}
	
	public void setErrorType(final int eType) {
		this.errorType = eType;
	}
	
	public int getErrorType() {
		return this.errorType;
	}
	
	/**
	 * An id that is null, empty or only blanks counts as absent. For example, "  " gives false.
	 */
	public boolean hasErrorId() {
		return (this.errorId != null && this.errorId.trim().length() != 0);
	}
}
