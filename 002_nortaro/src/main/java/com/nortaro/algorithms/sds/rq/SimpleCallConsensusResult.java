/*
 * Holds the consensus for one sample and probe: mean, standard error and median of the Ct and
 * delta-Ct values, a degrees-of-freedom count, whether the standard deviation is valid, and the
 * expression calls behind the figures. Callers fill it in one step with a setValues overload fed
 * by commons-math DescriptiveStatistics, or piecewise through the setters and setDCtValues. The
 * degrees of freedom and the validity flag then set the two weights it reports, and compareTo
 * orders results by sample name, then probe name.
 */
package com.nortaro.algorithms.sds.rq;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.model.IConsensusCall;
import com.nortaro.algorithms.sds.model.IExpressionCall;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class SimpleCallConsensusResult implements IConsensusCall{

    public static final String UNITS = "ddCt";
	
	/**
	 * Numeric results start as NaN and the degree count as -1, so unset values never read as zero.
	 */
	protected double mCtAvg = Double.NaN;
    protected double mCtSE = Double.NaN;
    protected double mCtMedian = Double.NaN;
    protected boolean mValidStdDev;

    protected String mSampleName;
    protected String mProbeName;
    protected String mGroupInfo;

    protected double mDCtAvg = Double.NaN;
    protected double mDCtSE = Double.NaN;
    protected double mDCtMedian = Double.NaN;
    protected int mDCtDoF = -1;
    
    protected String mUnits;

    protected List< IExpressionCall > mCallList = new ArrayList< IExpressionCall >();

    public SimpleCallConsensusResult() {
        super();
    }

    public SimpleCallConsensusResult( IAssayIdentifier anId ) {
        super();
        setProbeName( anId.getProbeName() );
        setSampleName( anId.getSampleName() );
        // Only a well-level identifier supplies a plate name; otherwise mGroupInfo stays null.
        if ( anId instanceof IWellAssayIdentifier ) {
            mGroupInfo = ( (IWellAssayIdentifier) anId ).getPlateName();
        }    }

    public String getGroupInfo() {
        return mGroupInfo;
    }

    public String getProbeName() {
        return mProbeName;
    }

    protected void setProbeName( String aProbeName ) {
        mProbeName = aProbeName;
    }

    public String getSampleName() {
        return mSampleName;
    }

    protected void setSampleName( String aSampleName ) {
        mSampleName = aSampleName;
    }

    public double getCtAvg() {
        return mCtAvg;
    }

    public void setCtAvg( double aCtAvg ) {
        mCtAvg = aCtAvg;
    }

    public void setCtSE( double aCtSE ) {
        mCtSE = aCtSE;
    }

    public double getCtStandardError() {
        return mCtSE;
    }

    public double getCtMedian() {
        return mCtMedian;
    }

    public boolean isValidStdDev() {
        return mValidStdDev;
    }

    public void setValidStdDev( boolean aValidStddev ) {
        mValidStdDev = aValidStddev;
    }
    
    public double doubleValue() {
        return getCtAvg();
    }

	public String getUnits() {
		if (mUnits == null) {
			mUnits = UNITS;
		}
		return mUnits;
	}

    public void setDCtAvg( double aCtAvg ) {
        mDCtAvg = aCtAvg;
    }

    public double getDCtAvg() {
        return mDCtAvg;
    }

    public void setDCtSE( double aCtSE ) {
        mDCtSE = aCtSE;
    }

    public double getDCtStandardError() {
        return mDCtSE;
    }

    public double getDCtMedian() {
        return mDCtMedian;
    }
    
    public void setDCtDoF( int aValue ) {
        mDCtDoF = aValue;
    }

    public int getDCtDegreesOfFreedom() {
        return mDCtDoF;
    }

    /**
     * Four Ct values give 3 degrees of freedom and weight 3.0; a count of 1, 0 or the unset -1
     * gives 1.0.
     */
    public double getAverageWeight() {
        return mDCtDoF > 1 ? mDCtDoF : 1.0;
    }

    /**
     * A result whose deviation is not marked valid gets weight 0.0; otherwise it gets the same
     * weight as getAverageWeight.
     */
    public double getStandardErrorWeight() {
        return mValidStdDev ? getAverageWeight() : 0.0;
    }

	public int compareTo( IAssayIdentifier iai ) {
        int result = getSampleName().compareTo( iai.getSampleName() );
        return ( result == 0 ) ? getProbeName().compareTo( iai.getProbeName() ) : result;
    }

    /**
     * Median is the 50th percentile and standard error comes from
     * WattDescriptiveStatistics.calcStdError. Degrees of freedom use the Ct count only: three Ct
     * values give 2, an empty set gives -1. The call list is replaced, and the validity flag is
     * left as is.
     */
    public void setValues( DescriptiveStatistics statsCt, DescriptiveStatistics statsDCt, Collection< ? extends IExpressionCall > aResults  ) {
        setCtAvg( statsCt.getMean() );
        setCtSE( WattDescriptiveStatistics.calcStdError( statsCt ) );
        mCtMedian = statsCt.getPercentile( 50.0 );
        setDCtAvg( statsDCt.getMean() );
        setDCtSE( WattDescriptiveStatistics.calcStdError( statsDCt ) );
        mDCtMedian = statsDCt.getPercentile( 50.0 );
        setDCtDoF( (int)(statsCt.getN() -1) );
        mCallList.clear();
        mCallList.addAll( aResults );
    }
    
    /**
     * Fills only the Ct side and the degree count, leaves the delta-Ct fields untouched, and
     * appends wells to the current list instead of replacing it.
     */
    public void setValues( DescriptiveStatistics statsCt,Collection < ? extends IExpressionCall >  wells) {
        mCtAvg = statsCt.getMean();
        mCtSE = WattDescriptiveStatistics.calcStdError( statsCt );
        mCtMedian = statsCt.getPercentile( 50.0 );
        mDCtDoF =  (int)(statsCt.getN() -1) ;
        mCallList.addAll(wells);
    }
    
    public void setDCtValues( double dCtAvg, double dCtSE, double dCtMedian, int dof, boolean validStddev ) {
        setDCtAvg( dCtAvg );
        setDCtSE( dCtSE );
        mDCtMedian = dCtMedian;
        setDCtDoF( dof );
        setValidStdDev( validStddev );
    }

    @Override
	public String toString() {
        // Begins with Object's default text before appending sample.probe and the four averages
        // and errors.
        StringBuffer result = new StringBuffer( super.toString() );
        result.append( getSampleName() + "." );
        result.append( getProbeName() );
        result.append( " CT = " + getCtAvg() );
        result.append( " SE = " + getCtStandardError() );
        result.append( " DCT = " + getDCtAvg() );
        result.append( " DSE = " + getDCtStandardError() );
        return result.toString();
    }

    /**
     * Hands out the live list, so changes made through it alter this result.
     */
    public List<IExpressionCall> getList() {
		return mCallList;
	}

    public boolean add(IExpressionCall added) {
		return mCallList.add(added);
	}
}
