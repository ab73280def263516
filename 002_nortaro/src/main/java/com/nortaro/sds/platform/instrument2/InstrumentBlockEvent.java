/*
 * Carries an instrument block-movement notification. The operation is an int that is meant to hold
 * one of the OPERATION_ codes, but nothing checks it against them.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentBlockEvent extends InstrumentEvent {
    
    public static final int OPERATION_UNDEFINED = 0;
    public static final int OPERATION_UP = 1;
    public static final int OPERATION_DOWN = 2;
    public static final int OPERATION_RAISING = 3;
    public static final int OPERATION_LOWERING = 4;

	/**
	 * Leaves the operation at 0, OPERATION_UNDEFINED, until setBlockOperation is called.
	 */
	public InstrumentBlockEvent(IInstrument instrument){
		super(instrument);
	}

	public InstrumentBlockEvent(IInstrument instrument, int op){
		super(instrument);
		mBlockOperation = op;
	}

	private int mBlockOperation;
	public void setBlockOperation(int op){
		mBlockOperation = op;
	}
	public int getBlockOperation(){
		return mBlockOperation;
	}
}
