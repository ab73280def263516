package com.nortaro.sds.platform.instrument2;

import java.io.File;

/**
 * <p>
 * Title: InstrumentRunCompleteEvent
 * </p>
 * 
 */
public class InstrumentRunCompleteEvent extends InstrumentRunEvent
{
	/**
	 * Classified as INSTRUMENT_RUN_COMPLETE_EVENT, one of the types shown to the user with a
	 * localized description.
	 */
	private static final long serialVersionUID = 3257286941660886578L;
	private int mCycleNumber;
	private File mCompletedFile = null;
	private boolean mRunWasStopped;

	/**
	 * Construct the InstrumentRunCompleteEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run complete event.
	 */
	public InstrumentRunCompleteEvent(IInstrument src)
	{
		super(src);
	}

	/**
	 * Construct the InstrumentRunCompleteEvent with the given source and experiment name.
	 * 
	 * @param src The {@link IInstrument} raising the run complete event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 */
	public InstrumentRunCompleteEvent(IInstrument src, String runId)
	{
		super(src, runId);
	}
	
	public File getCompletedFile()
	{
		// Null unless setCompletedFile was called.
		return mCompletedFile;
	}

	public void setCompletedFile(File completedFile)
	{
		mCompletedFile = completedFile;
	}
	
	/**
	 * One-way flag: nothing clears it, so it reads false only for events never marked as stopped.
	 */
	public void setRunWasStopped()
	{
		mRunWasStopped = true;
	}
	
	public boolean getRunWasStopped()
	{
		return mRunWasStopped;
	}
}
