package com.nortaro.sds.platform.instrument2;

/**
 * Event for the start or end of a run stage, with the cycle number, stage number, stage state and
 * stage name set after construction.
 */
public class InstrumentStageEvent extends InstrumentRunEvent {
	private static final long serialVersionUID = 4050760511635077176L;
	
	public static final int START_STAGE = 0;
	public static final int END_STAGE = 1;
	
	private int mCycleNumber;
	private int mStageNumber;
	/**
	 * Holds START_STAGE or END_STAGE. The default of 0 equals START_STAGE, so an event whose state
	 * was never set reads as a stage start.
	 */
	private int mStageState;
	
	private String mStageName;
	
	public InstrumentStageEvent(IInstrument src) {
		super(src);
	}
	
	public InstrumentStageEvent(IInstrument src, String runId) {
		super(src, runId);
	}

	/**
	 * @param cycleNumber The cycleNumber to set.
	 */
	public void setCycleNumber(int cycleNumber) {
		mCycleNumber = cycleNumber;
	}

	/**
	 * @return Returns the cycleNumber.
	 */
	public int getCycleNumber() {
		return mCycleNumber;
	}

	/**
	 * @return Returns the stageName.
	 */
	public String getStageName() {
		return mStageName;
	}

	/**
	 * @param stageName The stageName to set.
	 */
	public void setStageName( String stageName ) {
		mStageName = stageName;
	}
	
	/**
	 * @return Returns the stageState.
	 */
	public int getStageState() {
		return mStageState;
	}

	/**
	 * @param stageState The stageState to set.
	 */
	public void setStageState(int stageState) {
		mStageState = stageState;
	}

	/**
	 * @return Returns the stageNumber.
	 */
	public int getStageNumber() {
		return mStageNumber;
	}

	/**
	 * @param number The stageNumber to set.
	 */
	public void setStageNumber( int number ) {
		mStageNumber = number;
	}
}
