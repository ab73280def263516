/*
 * Groups the wells used with one library item by role: a well list per sample, per dilution-point
 * quantity and per PC task, one NTC list, and a separate list of all in-use wells. Callers fill
 * the groups through the get-or-create getWellsFor methods or through the setters, then read
 * counts, index lookups and space-separated name lists. Counts, replicate numbers, the dilution
 * factor and starting copies start at -1, are derived from the maps on first read and are then
 * kept. The ordered sample, task and quantity lists are also built once and kept, so these reads
 * must follow the filling of wells; setters override any derived value.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProbeUsage
    {
    /**
     * Marks a count or dilution value as not yet derived; its getter then computes it from the
     * well maps and stores the result, and passing -1 to a setter makes the next read compute it
     * again.
     */
    private static final int UN_INIT_VALUE = -1;

    private ILibraryItem mProbe;

    private int mNumberOfSamples;
    private int mNumberOfSampleReplicates;
    private int mNumberOfDilutionPoints;
    private int mNumberOfDilutionPointReplicates;
    private int mNumberOfNTCReplicates;
    private int mNumberOfPCReplicates;
    /**
     * Has no derived default: stays 0.0 until setStockConcentration, and no calculation here reads
     * it.
     */
    private double mStockConcentration;
    private String mStockConcentrationUnits;
    private double mDilutionStartingCopies;
    private int mDilutionFactor;
    /**
     * A TreeMap with no comparator keeps samples in their natural order, which fixes the index
     * order used by getSampleForIndex; the same holds for task names in mPCWells.
     */
    private Map< ISample, List<IWell> > mSampleWells;
    /**
     * Like mPCTasks and mDilutionPoints, a key snapshot built on first use and never rebuilt, so
     * keys added or maps replaced afterwards do not show in index lookups.
     */
    private List<ISample> mSamples;
    private Map< Double, List<IWell> > mDilutionPointWells;
    private List<Double> mDilutionPoints;
    private List<IWell> mNTCWells;
    private Map< String, List<IWell> > mPCWells;
    private List<String> mPCTasks;
    /**
     * Kept apart from the role maps: nothing here adds role wells to it, so getTotalWells counts
     * only what callers put in this list.
     */
    private List<IWell> mAllInUseWells;

    public ProbeUsage( final ILibraryItem detector )
        {
        this.mProbe = detector;
        this.mSampleWells = new TreeMap();
        // Iteration order of this HashMap does not matter for indexing because
        // getAllDilutionPoints sorts its keys.
        this.mDilutionPointWells = new HashMap();
        this.mNTCWells = new ArrayList();
        this.mPCWells = new TreeMap();
        this.mAllInUseWells = new ArrayList();

        this.mNumberOfSamples = UN_INIT_VALUE;
        this.mNumberOfSampleReplicates = UN_INIT_VALUE;
        this.mNumberOfDilutionPointReplicates = UN_INIT_VALUE;
        this.mNumberOfDilutionPoints = UN_INIT_VALUE;
        this.mNumberOfNTCReplicates = UN_INIT_VALUE;
        this.mNumberOfPCReplicates = UN_INIT_VALUE;

        this.mDilutionStartingCopies = UN_INIT_VALUE;
        this.mDilutionFactor = UN_INIT_VALUE;
        }

    public Map< Double, List<IWell> > getDilutionPointWells()
        {
        return mDilutionPointWells;
        }

    public void setDilutionPointWells( final Map< Double, List<IWell> > wells )
        {
        mDilutionPointWells = wells;
        }

    public List<IWell> getNTCWells()
        {
        return mNTCWells;
        }

    public void setNTCWells( final List<IWell> wells )
        {
        mNTCWells = wells;
        }

    private Map< ISample, List<IWell> > getSampleWells()
        {
        return mSampleWells;
        }

    public void setSampleWells( final Map< ISample, List<IWell> > sampleWells )
        {
        mSampleWells = sampleWells;
        }

    private Map< String, List<IWell> > getPCWells()
        {
        return mPCWells;
        }

    public void setPCWells( final Map< String, List<IWell> > pcWells )
        {
        this.mPCWells = pcWells;
        }

    /**
     * Returns the list stored in the map, creating and storing an empty one on first request, so
     * it is never null and wells the caller adds to it become part of this usage.
     */
    public List<IWell> getWellsForPCTask( final String pcTask )
        {
        if( getPCWells().get( pcTask ) == null )
            {
            final List<IWell> wells = new ArrayList();
            getPCWells().put( pcTask, wells );
            }

        return getPCWells().get( pcTask );
        }

    public List<IWell> getWellsForSample( final ISample sample )
        {
        if( getSampleWells().get( sample ) == null )
            {
            final List<IWell> wells = new ArrayList();
            getSampleWells().put( sample, wells );
            }

        return getSampleWells().get( sample );
        }

    /**
     * The quantity is boxed to a Double key, so only an exactly equal value finds the same list;
     * 100.0 and 100.0000001 make two dilution points.
     */
    public List<IWell> getWellsForDilutionPoint( final double quantity )
        {
        if( getDilutionPointWells().get( quantity ) == null )
            {
            final List<IWell> wells = new ArrayList();
            getDilutionPointWells().put( quantity, wells );
            }

        return getDilutionPointWells().get( quantity );
        }

    /**
     * Rebuilds the quantity at an index from the smallest point and the factor: with points 1000,
     * 100 and 10, starting copies are 10, the factor 10 and the count 3, so index 0 gives 10 *
     * 10^2 = 1000 and index 2 gives 10 * 10^0 = 10; an index outside 0..count-1 gives 0.0.
     */
    private double getGenesPerWell( final int dilutionPoint )
        {
        if( isValidDilutionPoint( dilutionPoint ) )
            {
            return getDilutionStartingCopies()
                                  * Math.pow( getDilutionFactor(), getNumberOfDilutionPoints() - dilutionPoint - 1 );
            }
        return 0.0;
        }

    /**
     * Yields one DilutionPoint per index, largest quantity first, each with the number of wells
     * listed for it; every index below getNumberOfDilutionPoints must exist among the sorted keys,
     * so a count set higher than the number of keys throws IndexOutOfBoundsException.
     */
    public List<DilutionPoint> getDilutionPoints()
        {
        final List<DilutionPoint> dilutionPoints = new ArrayList();

        for( int pointIndex = 0; pointIndex < getNumberOfDilutionPoints(); pointIndex++ )
            {
            final double quantity = getDilutionPointForIndex( pointIndex );
            final DilutionPoint point = new DilutionPoint( quantity, getDilutionPointWells().get( quantity ).size() );
            dilutionPoints.add( point );
            }

        return dilutionPoints;
        }

    private boolean isValidDilutionPoint( final int dilutionPoint )
        {
        return dilutionPoint >= 0 && dilutionPoint < getNumberOfDilutionPoints();
        }

    public int getTotalWells()
        {
        return getAllInUseWells().size();
        }

    public int getNumberOfDilutionPointReplicates()
        {
        if( mNumberOfDilutionPointReplicates == UN_INIT_VALUE )
            {
            if( getDilutionPointWells().size() > 0 )
                {
                // Takes the size of whichever list the HashMap yields first, so the result is
                // right only when every point has the same number of wells; an empty map gives 0.
                mNumberOfDilutionPointReplicates = ( ( getDilutionPointWells().values().iterator().next() ) ).size();
                }
            else
                {
                mNumberOfDilutionPointReplicates = 0;
                }
            }
        return mNumberOfDilutionPointReplicates;
        }

    public void setNumberOfDilutionPointReplicates( final int numberOfDilutionPointReplicates )
        {
        this.mNumberOfDilutionPointReplicates = numberOfDilutionPointReplicates;
        }

    public int getNumberOfDilutionPoints()
        {
        if( mNumberOfDilutionPoints == UN_INIT_VALUE )
            {
            // Read once and kept: quantities added after the first call are not counted unless -1
            // is set again.
            mNumberOfDilutionPoints = getDilutionPointWells().size();
            }
        return mNumberOfDilutionPoints;
        }

    public void setNumberOfDilutionPoints( final int numberOfDilutionPoints )
        {
        this.mNumberOfDilutionPoints = numberOfDilutionPoints;
        }

    public int getNumberOfNTCReplicates()
        {
        if( mNumberOfNTCReplicates == UN_INIT_VALUE )
            {
            mNumberOfNTCReplicates = getNTCWells().size();
            }
        return mNumberOfNTCReplicates;
        }

    public void setNumberOfNTCReplicates( final int numberOfNTCReplicates )
        {
        this.mNumberOfNTCReplicates = numberOfNTCReplicates;
        }

    // assumes all samples have the same number of replicates as the first one
    public int getNumberOfSampleReplicates()
        {
        if( mNumberOfSampleReplicates == UN_INIT_VALUE )
            {
            if( getSampleWells().size() > 0 )
                {
                mNumberOfSampleReplicates = ( ( getSampleWells().values().iterator().next() ) ).size();
                }
            else
                {
                mNumberOfSampleReplicates = 0;
                }
            }
        return mNumberOfSampleReplicates;
        }

    public void setNumberOfSampleReplicates( final int numberOfSampleReplicates )
        {
        mNumberOfSampleReplicates = numberOfSampleReplicates;
        }

    public int getNumberOfSamples()
        {
        if( mNumberOfSamples == UN_INIT_VALUE )
            {
            mNumberOfSamples = getSampleWells().size();
            }
        return mNumberOfSamples;
        }

    public void setNumberOfSamples( final int numberOfSamples )
        {
        mNumberOfSamples = numberOfSamples;
        }

    private List<ISample> getSamples()
        {
        if( mSamples == null )
            {
            mSamples = new ArrayList();
            for( final ISample sample : getSampleWells().keySet() )
                {
                mSamples.add( sample );
                }
            }
        return mSamples;
        }

    /**
     * The index is zero-based in natural sample order; outside 0..size-1 the list throws
     * IndexOutOfBoundsException.
     */
    public ISample getSampleForIndex( final int index )
        {
        return getSamples().get( index );
        }
        
    /**
     * The sample must already have a list, for example from getWellsForSample, because
     * convertWellsToName iterates the value looked up here.
     */
    public String getWellNameListForSample( final ISample sample )
        {
        return convertWellsToName( getSampleWells().get( sample ) );
        }

    public String getWellNameListForNTC()
        {
        return convertWellsToName( getNTCWells() );
        }

    public String getWellNameListForPCTask( final String task )
        {
        return convertWellsToName( getPCWells().get( task ) );
        }

    /**
     * Sums the list sizes of all tasks, so a well listed under two tasks counts twice; with no
     * tasks the result is 0.
     */
    public int getNumberOfPCWells()
        {
        final List<IWell> allPCWells = new ArrayList();
        for( final List<IWell> wells : getPCWells().values() )
            {
            allPCWells.addAll( wells );
            }
        return allPCWells.size();
        }

    public int getNumberOfPCTasks()
        {
        return getPCWells().size();
        }

    private List<String> getPCTasks()
        {
        if( mPCTasks == null )
            {
            mPCTasks = new ArrayList();
            for( final String task : getPCWells().keySet() )
                {
                mPCTasks.add( task );
                }
            }
        return mPCTasks;
        }

    public String getPCTaskForIndex( final int index )
        {
        return getPCTasks().get( index );
        }

    public int getNumberOfPCReplicates()
        {
        if( mNumberOfPCReplicates == UN_INIT_VALUE )
            {
            if( getPCWells().size() > 0 )
                {
                // Uses the first task in name order and assumes the other tasks have as many
                // wells.
                mNumberOfPCReplicates = ( ( getPCWells().values().iterator().next() ) ).size();
                }
            else
                {
                mNumberOfPCReplicates = 0;
                }
            }
        return mNumberOfPCReplicates;
        }

    public ILibraryItem getProbe()
        {
        return mProbe;
        }

    public void setProbe( final ILibraryItem probe )
        {
        mProbe = probe;
        }

    public double getStockConcentration()
        {
        return mStockConcentration;
        }

    public void setStockConcentration( final double stockConcentration )
        {
        mStockConcentration = stockConcentration;
        }

    public String getStockConcentrationUnits()
        {
        return mStockConcentrationUnits;
        }

    public void setStockConcentrationUnits( final String stockConcentrationUnits )
        {
        mStockConcentrationUnits = stockConcentrationUnits;
        }

    /**
     * Sorting ascending then reversing gives descending order, e.g. keys {10, 1000, 100} become
     * [1000, 100, 10], so index 0 is the largest quantity.
     */
    private List<Double> getAllDilutionPoints()
        {
        if( mDilutionPoints == null )
            {
            mDilutionPoints = new ArrayList();
            mDilutionPoints.addAll( mDilutionPointWells.keySet() );
            Collections.sort( mDilutionPoints );
            Collections.reverse( mDilutionPoints );
            }
        return mDilutionPoints;
        }

    public double getDilutionPointForIndex( final int index )
        {
        return getAllDilutionPoints().get( index );
        }

    public String getWellNameListForDilutionPoint( final double quantity )
        {
        return convertWellsToName( getDilutionPointWells().get( quantity ) );
        }

    private int getDilutionFactor()
        {
        if( mDilutionFactor == UN_INIT_VALUE )
            {
            final List<Double> dilutionPoints = getAllDilutionPoints();
            if( dilutionPoints.size() > 1 )
                {
                // Divides the two largest quantities and truncates: 1000 / 100 gives 10, while
                // 1000 / 300 = 3.33 gives 3; fewer than two points default the factor to 2.
                mDilutionFactor = (int)( dilutionPoints.get( 0 ) / dilutionPoints.get( 1 ) );
                }
            else
                {
                mDilutionFactor = 2;
                }
            }
        return mDilutionFactor;
        }

    public void setDilutionFactor( final int dilutionFactor )
        {
        mDilutionFactor = dilutionFactor;
        }

    private double getDilutionStartingCopies()
        {
        if( mDilutionStartingCopies == UN_INIT_VALUE )
            {
            final List<Double> dilutionPoints = getAllDilutionPoints();
            if( dilutionPoints.size() > 0 )
                {
                // The last entry of the descending list is the smallest quantity, e.g. 10 for
                // [1000, 100, 10]; an empty list gives 0.
                mDilutionStartingCopies = dilutionPoints.get( dilutionPoints.size() - 1 );
                }
            else
                {
                mDilutionStartingCopies = 0;
                }
            }
        return mDilutionStartingCopies;
        }

    public void setDilutionStartingCopies( final double dilutionStartingCopies )
        {
        mDilutionStartingCopies = dilutionStartingCopies;
        }

    /**
     * Joins well names with single spaces and drops the trailing one, so wells A1 and B2 give "A1
     * B2"; with no wells nothing is appended, and a null list throws NullPointerException in the
     * loop.
     */
    private String convertWellsToName( final List<IWell> wells )
        {
        final StringBuffer sb = new StringBuffer();

        for( final IWell well : wells )
            {
            sb.append( well.getName() );
            sb.append( ' ' );
            }
            
        if( sb.length() > 1 )
            {
            sb.deleteCharAt( sb.length() - 1 );
            }

        return sb.toString();
        }
        
    public List< IWell > getAllInUseWells()
        {
        return mAllInUseWells;
        }
        
    public void setAllInUseWells( final List< IWell > allInUseWells )
        {
        mAllInUseWells = allInUseWells;
        }

    /**
     * Lists names from the in-use list only, in the order callers added them.
     */
    public String getWellNameListForAllWells()
        {
        return convertWellsToName( getAllInUseWells() );
        }
    }
