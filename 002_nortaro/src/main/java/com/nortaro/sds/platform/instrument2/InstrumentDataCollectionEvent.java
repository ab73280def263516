package com.nortaro.sds.platform.instrument2;

/**
 * The concrete generic data collection event for details on the current data collected
 * 
 *
 *
 */

public class InstrumentDataCollectionEvent extends InstrumentRunEvent {

	private static final long serialVersionUID=1434794704460074542L;
	private int mStageNumber; 
	private int mStepNumber;
	private int mRepetitionNumber;
	
	private String stageName; // used for HOLD or CYCLE
	private int sequenceNumber; // used to track series of steps over repetition


	/**
	 * @param src the source for the event
	 */
	public InstrumentDataCollectionEvent(IInstrument src){
		super(src);
	}
	public InstrumentDataCollectionEvent(IInstrument src,String runId){
		super(src, runId);
	}
	/**
	 * The cycle is stored as the repetition number and seqNo as the sequence number. Stage and
	 * step stay 0 and the stage name stays null.
	 */
	public InstrumentDataCollectionEvent(IInstrument src,String runId,int cycle, int seqNo){
		super(src, runId);
		setRepetitionNumber(cycle);
		setSequenceNumber(seqNo);
	}
	
	public void setStageName(String stage){
		stageName = stage;
	}
	
	public String getStageName(){
		return stageName;
	}
	

	public int getStageNumber(){
		return mStageNumber;
	}

	public void setStageNumber(int stage){
		mStageNumber = stage;
	}

	public int getStepNumber(){
		return mStepNumber;
	}

	public void setStepNumber(int step){
		mStepNumber = step;
	}
	
	public int getRepetitionNumber() {
		return mRepetitionNumber;
	}
	public void setRepetitionNumber(int cycle) {
		this.mRepetitionNumber = cycle;
	}
	/**
	 * The parameter is named for the collection point index, but the value is stored and read back
	 * as the sequence number.
	 */
	public void setSequenceNumber(int collectionPointIndex) {
		this.sequenceNumber = collectionPointIndex;
	}
	public int getSequenceNumber() {
		return sequenceNumber;
	}
}
