/*
 * Base for analysis flags: it holds the enabled and omit switches plus a criteria object, which
 * init sets to a boolean criteria when the constructor runs. toMap exports these settings and
 * clone deep-copies the criteria. Callers pass one set of attention detector names per well to
 * processByMarkerOrDetectecor, which flags wells either by marker task or by detector. toMask
 * defers to the registered task-based filters, and any one of them can mask.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractAnalysisFlag 
    implements  IAnalysisFlag, Cloneable, Serializable, ITaskBasedFlagFilter
{
    
    protected boolean mEnabled = true;

    protected boolean mOmitEnabled;

    protected boolean mCanOmit = true;

    protected FlagCriteria mFlagCriteria;
    
    protected Set< ITaskBasedFlagFilter > mTaskedBasedFlagFilters = 
        	new HashSet< ITaskBasedFlagFilter >(2);

    /**
     * init is overridable and runs from this constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public AbstractAnalysisFlag()
    {
        this.init();
    }
	
	public String getAcronym()
	{
		return this.getId();
	}

    public boolean canOmit()
    {
        return this.mCanOmit;
    }

    protected void init()
    {
        this.mFlagCriteria = new BooleanFlagCriteria( true );
    }

    public boolean isEnabled()
    {
        return this.mEnabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.mEnabled = enabled;

    }

    public boolean isOmitEnabled()
    {
        return this.mOmitEnabled;
    }

    public void setOmitEnabled( boolean omitEnabled )
    {
        this.mOmitEnabled = omitEnabled;
    }

    public FlagCriteria getCriteria()
    {
        return this.mFlagCriteria;
    }

    public Map toMap()
    {
        Map map = new HashMap();
        map.put( "enabled", new Boolean( this.mEnabled ) );
        map.put( "omitEnabled", new Boolean( this.mOmitEnabled ) );
        // The criteria go into the map as the result of toXML, not as the object itself.
        map.put( "criteria", this.getCriteria().toXML() );
        return map;
    }

    public Object clone()
    {
        try
        {
            AbstractAnalysisFlag result = ( AbstractAnalysisFlag ) super.clone();
            // The criteria are cloned so that editing the copy leaves the original untouched; the
            // filter set is not copied, so both objects share it.
            result.mFlagCriteria = ( FlagCriteria ) this.mFlagCriteria.clone();
            return result;
        } catch ( CloneNotSupportedException e )
        {
            throw new InternalError(); // should never happen
        }
    }

    /**
     * Only the first well's plate is checked, on the basis that all wells share one plate; an
     * empty array yields false. Each element must be an IWell or the cast fails.
     */
    protected boolean isMarkerUsed( IFlagable[] wells )
    {
    	if ( wells.length > 0 )    	
    	{
    		return ( ( IWell ) wells[ 0 ] ).getPlate().getMarkers().size() > 0;
    	}
    	return false;
    }
    
    protected void processByMarkerOrDetectecor( IFlagable[] wells
    	, boolean isMarkerUsed
    	, Set[] attentionDetectors )
    {
    	if ( isMarkerUsed )
    	{
    		this.flaggingByMarker( wells, attentionDetectors );
    	}
    	else
    	{
    		this.flaggingByDetector( wells, attentionDetectors );
    	}    	
    }
    
    private void flaggingByMarker( IFlagable[] wells
    	, Set[] attentionDetectors )
    {
        // The loop is bounded by attentionDetectors, so wells must have at least as many entries,
        // paired by index.
        for ( int i = 0; i < attentionDetectors.length; i++ )
        {
            MarkerTask[] mts = ( ( IWell ) wells[ i ] ).getMarkerTasks();
            for ( MarkerTask mt : mts )
            {
            	// UNKNOWN needs both allele detectors in the set, each PC task needs only its own
            	// allele, and any other task needs either one. Example: with set {A} and alleles A
            	// and B, UNKNOWN does not flag, PC_ALLELE_1 flags, and other tasks flag.
            	if( "UNKNOWN".equals( mt.getTask() ) )
            	{
	            	if ( attentionDetectors[ i ].contains( 
	            		mt.getMarker().getAllele1().getDetector().getName() ) &&
	            		attentionDetectors[ i ].contains( 
	    	              		mt.getMarker().getAllele2().getDetector().getName() ) )
	            	{
	            		// A well can receive addFlag more than once, once for each matching marker
	            		// task.
	            		wells[ i ].addFlag( this );
	            	}	            		
            	}
            	else if( "PC_ALLELE_1".equals( mt.getTask() ) )
            	{
	            	if ( attentionDetectors[ i ].contains( 
	            		mt.getMarker().getAllele1().getDetector().getName() ) )
	            	{
	            		wells[ i ].addFlag( this );
	            	}	            		
            	}  
            	else if( "PC_ALLELE_2".equals( mt.getTask() ) )
            	{
	            	if ( attentionDetectors[ i ].contains( 
	            		mt.getMarker().getAllele2().getDetector().getName() ) )
	            	{
	            		wells[ i ].addFlag( this );
	            	}	            		
            	}  
            	else
            	{
	            	if ( attentionDetectors[ i ].contains( 
	            		mt.getMarker().getAllele1().getDetector().getName() ) ||
	            		attentionDetectors[ i ].contains( 
	              		mt.getMarker().getAllele2().getDetector().getName() ) )
	            	{
	            		wells[ i ].addFlag( this );
	            	}            		
            	}
            }
        }
    }

    private void flaggingByDetector( IFlagable[] wells
    	, Set[] attentionDetectors )
    {
        for ( int i = 0; i < attentionDetectors.length; i++ )
        {
            // Any non-empty set flags its well, whatever detectors it names.
            if ( attentionDetectors[ i ].size() > 0 )
            {
                wells[ i ].addFlag( this );
            }
        }
    }
    
    
    public boolean addTaskedBasedFilter( ITaskBasedFlagFilter flagFilter )
    {
    	return this.mTaskedBasedFlagFilters.add( flagFilter );
    }

	@Override
	public boolean toMask(IWell well, String detectorName, boolean bMarkerUsed )
	{	
		// The first filter that masks returns true; with no filters registered, nothing is masked.
		for ( ITaskBasedFlagFilter flagFilter : this.mTaskedBasedFlagFilters )
		{
			if ( flagFilter.toMask( well, detectorName, bMarkerUsed ) )
			{
				return true;
			}
		}
		return false;
	}
}
