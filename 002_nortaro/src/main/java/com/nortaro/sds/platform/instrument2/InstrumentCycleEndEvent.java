package com.nortaro.sds.platform.instrument2;

/**
 * Cycle-end signal. Stage and cycle numbers stay 0 unless they are passed here or set later
 * through the inherited setters.
 */
public class InstrumentCycleEndEvent extends InstrumentCycleEvent{

	private static final long serialVersionUID=-5512904745246266835L;

	/**
	 * @param src
	 */
	public InstrumentCycleEndEvent(IInstrument src){
		super(src);		
	}

	/**
	 * @param src
	 * @param runId
	 */
	public InstrumentCycleEndEvent(IInstrument src,String runId){
		super(src,runId);
	}

	/**
	 * @param src
	 * @param runId
	 * @param stageNumber
	 */
	public InstrumentCycleEndEvent(IInstrument src,String runId,int stageNumber){
		// Only the stage is set here. The cycle number stays 0 unless the four-argument form is
		// used.
		super(src, runId);
		setStageNumber(stageNumber);
		}

	/**
	 * @param src
	 * @param runId
	 * @param stageNumber
	 * @param cycleNumber
	 */
	public InstrumentCycleEndEvent(IInstrument src,String runId,int stageNumber,int cycleNumber){
		super(src,runId);
		setStageNumber(stageNumber);
		setCycleNumber(cycleNumber);
	}
}
