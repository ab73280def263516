package com.nortaro.algorithms.sds.expression;

import com.nortaro.algorithms.sds.expression.event.GenericEventBroadcaster;

import java.util.Collection;
import java.util.Map;

/**
 * @param <IN>  the INput expected
 * @param <OUT> the classifier OUTput to be returned
 */
public interface IAlgorithm<IN,OUT extends ISAResults>
	extends Runnable, GenericEventBroadcaster<ProgressEvent, ProgressEvent.Listener>
{
	/**
	 * @return a non-empty human-readable string identifying this algorithm
	 */
	public String getName();
	
	/**
	 * @return a non-empty human-readable string; it need not represent a specific version of the software,
	 *         but for best results it should represent the major version (e.g. 1.0 versus 2.0)
	 *         of whatever produces the output.
	 */
	public String getVersion();
	

	
	/**
	 * Prepare the algorithm for processing with new settings and data.  Must be called prior to @see run()
	 * @param inputs a non-null, non-empty collection of inputs.
	 */
	public void init(Map settings, Collection<IN> inputs);
	
	
	/**
	 * If running the algorithm could produce an exception, then that exception 
	 * will be returned after being stored when unable to be thrown.
	 *
	 * @return null of algorithm hasn't been run or if it succeeded.
	 */
	public Exception getException();
	
	
	/**
	 * @return the output of the algorithm.
	 *         Should always return something other than null, even if it's not a valid result (perhaps it could return
	 *         a result that represents the error condition).
	 */
	public OUT getOutput();
	
}
