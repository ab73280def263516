package com.nortaro.algorithms.sds.expression.algo.pm;

import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;

/**
 * Data object for passing in or out the CT and Delta CT (etc) of the
 * gene of interest from the 'presence-absence' call.
 *
 * @see PMResult
 */
public class PMCallData extends SimpleStats
{
    /**
     * The per-well delta. The mean and sd are kept by SimpleStats.
     */
    public final double value;
    public final double threshold;

    /**
     * Shared sentinel with every field NaN. toString recognizes it by reference, so another
     * all-NaN instance prints as a normal record.
     */
    public static final PMCallData NONE = new PMCallData( Double.NaN, Double.NaN, Double.NaN, Double.NaN );

    /**
     * The Constructor:
     *
     * @param delta for PMCallData this is the delta for the well value
     * @param mean  mean of the delta for the well samples when there are multiple or
     *              the value of the gene of interest when there is only 1
     * @param sd    sd for the well samples when there are multiple
     * @param threshold the call threshold
     */
    public PMCallData( final double delta, final double mean, final double sd, final double threshold )
    {
        super( mean, mean, sd, 0, Double.NaN );
        this.value = delta;
        this.threshold = threshold;
    }

    @Override
    public String toString()
    {
        if ( this == NONE ) return "PMCallData.NONE";
        final StringBuffer sb = new StringBuffer();
        sb.append( "PMCallData[" );
        sb.append( "delta=" ).append( value );
        sb.append( ",mean=" ).append( mMean );
        sb.append( ",sd=" ).append( mSD );
        sb.append( ",threshold=" ).append( threshold );
        sb.append( "]" );
        return sb.toString();
    }

    /**
     *
     * @param string anything that looks like what's returned by toString()
     * @return object that looks like what was toString()ed
     */
    public static PMCallData valueOf( final String string )
    {
        // Splitting on '=', ',' and ']' puts the numbers at odd indexes. For
        // "PMCallData[delta=1.0,mean=2.0,sd=NaN,threshold=39.0]" the parts are "PMCallData[delta",
        // "1.0", "mean", "2.0", "sd", "NaN", "threshold", "39.0". Double.parseDouble accepts the
        // printed "NaN".
        if ( "PMCallData.NONE".equals( string ) ) return NONE;
        final String[] parts = string.split( "[=,\\]]" );
        return new PMCallData( Double.parseDouble(parts[1]), Double.parseDouble(parts[3]),
                               Double.parseDouble( parts[5] ), Double.parseDouble(parts[7] ) );
    }
}
