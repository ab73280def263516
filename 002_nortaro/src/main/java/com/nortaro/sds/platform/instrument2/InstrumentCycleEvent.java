package com.nortaro.sds.platform.instrument2;

/**
 * This the mother of all signals pertaining to cycle counting
 * 
 *
 *
 */
public class InstrumentCycleEvent extends InstrumentRunEvent {


	/**
	 * Both numbers default to 0, so a reading of 0 can mean stage or cycle 0, or a value that was
	 * never set.
	 */
	private static final long serialVersionUID=4050760511635077176L;
	private int mCycleNumber; 
	private int mStageNumber; 

	/**
	 * @param src the source for the event
	 */
	public InstrumentCycleEvent(IInstrument src){
		super(src);
	}
	public InstrumentCycleEvent(IInstrument src,String runId){
		super(src, runId);
	}
	public void setCycleNumber(int cycleNumber){
		mCycleNumber = cycleNumber;
	}
	public int getCycleNumber(){
		return mCycleNumber;
	}
	
	public void setStageNumber(int stageNumber){
		mStageNumber = stageNumber;
	}
	public int getStageNumber(){
		return mStageNumber;
	}
}
