package com.nortaro.algorithms.sds.expression.algo.pm;

/**
 * Data object for passing in or out the results of the presence-absence algorithm.
 * There is a IPCCall, a PMCall, and a PMCallData associated with a PMResult.
 *
 * The equals method tests both the IPCCall and the PMCall to be the same.
 *
 * @see PMCall
 * @see IPCCall
 * @see PMCallData
 */
public class PMResult implements Comparable
{
	
	/**
	 * Set at constructor time and the [final] value never changes.
	 */
	protected final IPCCall ipcCall;
	
	/**
	 * Set at constructor time and the [final] value never changes.
	 */
	protected final PMCall  pmCall;
	
	/**
	 * Set at construction time.
	 */
	protected PMCallData callData;

	/**
	 * Builds the call data from the given values.
	 *
	 * @param ipc IPCCall enum value
	 * @param pm  PMCall  enum value
	 * @param delta 'delta' value for the well of the gene of interest
	 * @param mean  mean of the delta for the well samples when there are multiple or
	 *              the value of the gene of interest when there is only 1
	 * @param sd    sd for the well samples when there are multiple
	 * @param threshold the call threshold
	 */
	public PMResult( final IPCCall ipc, final PMCall pm, final double delta, final double mean, final double sd, final double threshold )
	{
		this.ipcCall = ipc;
		this.pmCall = pm;
        // Each result gets its own new PMCallData built from the values.
        callData = new PMCallData( delta, mean, sd, threshold );
	}
	
	/**
	 * Uses the given call data, or PMCallData.NONE when it is null.
	 *
	 * @param ipc IPCCall enum value
	 * @param pm  PMCall  enum value
     * @param data PMCalldata object
	 */
	public PMResult( final IPCCall ipc, final PMCall pm, final PMCallData data )
	{
		this.ipcCall = ipc;
		this.pmCall = pm;
        // Null data is replaced by NONE, so getPMCallData and toString never see null.
        callData = ( data != null )? data : PMCallData.NONE;
	}

	public IPCCall getIPCCall()
	{
	    return ipcCall;
	}
	
	public PMCall getPMCall()
	{
	    return pmCall;
	}
	
		
	public PMCallData getPMCallData()
	{
		return callData;
	}
	
	/**
	 * Tests for equality according the 2 enums and not the callData of the gene of interest.
	 *
	 * @param o
	 * @return
	 */
	@Override
	public boolean equals( Object o )
	{
		if ( this == o ) return true;
		if ( o instanceof PMResult )
		{
			PMResult pmr = (PMResult) o;
			return ( ipcCall.equals( pmr.ipcCall ) && pmCall.equals( pmr.pmCall ) );
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two enums as equals, so equal results hash alike. callData is ignored by
		// both.
		return ipcCall.hashCode() ^ pmCall.hashCode();
	}

	/**
	 * Orders by PMCall declaration order first, then by IPCCall. This agrees with equals, since
	 * both use only the two enums. A non-PMResult argument throws ClassCastException.
	 */
	public int compareTo( Object other )
	{
	    final PMResult o = (PMResult) other;
	    int result = this.pmCall.compareTo( o.pmCall );
	    if ( result == 0 ) result = this.ipcCall.compareTo( o.ipcCall );
	    return result;
	}
	
	/**
	 * The result can be read back with valueOf().
	 * * @return
	 *         looks something like this:
	 *         "PMCall = PLUS  IPCCall = SUCCESS  Data = PMCallData[delta=-8.394248199462891,mean=-8.394248199462891,sd=NaN,threshold=39.0]"
	 */
	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append( "PMCall = " ).append( pmCall );
		sb.append( "  IPCCall = " ).append( ipcCall );
		sb.append( "  Data = " ).append( callData );
		return sb.toString();
	}


	/**
	 * Creation method accepts anything that looks like what is returned by the toString()
	 * @param string
	 * @return
	 */
	public static PMResult valueOf( final String string )
	{
		// For "PMCall = PLUS  IPCCall = SUCCESS  Data = PMCallData[...]" the parts are PMCall,
		// PLUS, IPCCall, SUCCESS, Data, PMCallData[...], so the enum names sit at indexes 1 and 3
		// and the data at 5. The data text must contain no " = " or double space.
		final String[] parts = string.split( " = |  " );   // split on " = " and the double-space separators
		PMCall pm = PMCall.valueOf( parts[1] );
		// This is the generated valueOf(String), not the boolean overload.
		IPCCall ipc = IPCCall.valueOf( parts[3] );
		PMCallData data = PMCallData.valueOf( parts[5] );

		return new PMResult( ipc, pm, data );
	}
}
