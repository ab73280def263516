/*
 * Holds the marker tasks for one feature value. It keeps an ordered list of MarkerTask objects
 * plus sets of the distinct markers and task strings drawn from that list, and exposes the sets as
 * live read-only views. Additions go through validateAdd, which rejects a marker already present,
 * caps the number of distinct markers, and rejects dye clashes. setPassiveRefDye checks the same
 * clash from the dye's side. remove and clone rebuild the sets through setMarkerTasks so the list
 * and the sets stay in step. copy builds a deep clone with all ids reset to zero.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.feature.IFeatureValue;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MarkerTaskList implements Cloneable, IFeatureValue {
    private static final String MAX_MARKER_MESSAGE = "MarkerTaskList.MAX_MARKER_MESSAGE";
    private static final String DUPLICATE_MARKER_MESSAGE = "MarkerTaskList.DUPLICATE_MARKER_MESSAGE";

    /**
     * Default cap on distinct markers used by add(MarkerTask); with 1, a list built through add
     * holds one marker.
     */
    public static final int MAX_MARKERS = 1;

    private int mId;
    private String mPassiveRefDye = null;
    private Set<IMarker> mMarkers = new HashSet<IMarker>();
    /**
     * The view wraps this exact set object, so mMarkers is cleared and refilled, never reassigned;
     * only clone replaces both together.
     */
    private Set<IMarker> mUnModMarkers = Collections.unmodifiableSet(mMarkers);
    private Set<String> mTasks = new HashSet<String>();
    private Set<String> mUnModTasks = Collections.unmodifiableSet(mTasks);
    /**
     * Order is kept; lookups here use MarkerTask.equals, which compares marker and task.
     */
    private List<MarkerTask> mMarkerTasks = new ArrayList<MarkerTask>();

    public MarkerTaskList() {
    }

    /**
     * Each element goes through add, so an exact repeat is skipped, while a second marker throws
     * under the default cap.
     */
    public MarkerTaskList(final MarkerTask[] task) {
        for (int i = 0; i < task.length; i++) {
            add(task[i]);
        }
    }

    public void add(final MarkerTask markerTask) {
        this.add(markerTask, MAX_MARKERS);
    }

    public void add(final MarkerTask markerTask, final int maxMarkers) {
        // An exact repeat (same marker and task) is ignored quietly. The same marker with another
        // task reaches validateAdd and is rejected as a duplicate marker.
        if (!mMarkerTasks.contains(markerTask)) {
            validateAdd(markerTask, maxMarkers);
            mMarkerTasks.add(markerTask);
            // The structures are updated only after validation passes, so a rejected add leaves
            // all three unchanged.
            mMarkers.add(markerTask.getMarker());
            mTasks.add(markerTask.getTask());
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone leaves the clone pointing at this object's sets. They are replaced
            // first, with fresh views, because setMarkerTasks clears them in place and would
            // otherwise empty the original's sets.
            final MarkerTaskList markerTaskList = (MarkerTaskList) super.clone();
            markerTaskList.mMarkers = new HashSet<IMarker>();
            markerTaskList.mUnModMarkers = Collections.unmodifiableSet(markerTaskList.mMarkers);
            markerTaskList.mTasks = new HashSet<String>();
            markerTaskList.mUnModTasks = Collections.unmodifiableSet(markerTaskList.mTasks);
            final ArrayList<MarkerTask> markerTasks = new ArrayList<MarkerTask>();

            for (final MarkerTask mt : mMarkerTasks) {
                // MarkerTask.clone is shallow, so the copied tasks still share their IMarker
                // objects with this list.
                markerTasks.add((MarkerTask) mt.clone());
            }

            markerTaskList.setMarkerTasks(markerTasks);

            return markerTaskList;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    //deep copy
    public IFeatureValue copy() {
        final MarkerTaskList mtlCopy = (MarkerTaskList) this.clone();
        // the copy's ID needs to be set to zero, so that it is represented
        // correctly
        mtlCopy.setId(0);

        // Task ids are reset as well; MarkerTask.setId is package-private and is reachable here.
        for (int i = 0; i < mtlCopy.size(); i++) {
            final MarkerTask markerTask = mtlCopy.get(i);
            markerTask.setId(0);
        }

        return mtlCopy;
    }

    public MarkerTask get(final int i) {
        return mMarkerTasks.get(i);
    }

    public int getId() {
        return mId;
    }

    /**
     * Live view: it shows later adds and removes, but callers cannot modify it.
     */
    public Set<IMarker> getMarkers() {
        return mUnModMarkers;
    }

    /**
     * Collects, in list order, the markers whose task string equals pTask; the result is an empty
     * array when none match.
     */
    public IMarker[] getMarkers(final String pTask) {
        final ArrayList<IMarker> tmpList = new ArrayList<IMarker>();
        for (final MarkerTask markerTask : mMarkerTasks) {
            if (markerTask.getTask()
                    .equals(pTask)) {
                tmpList.add(markerTask.getMarker());
            }
        }

        return tmpList.toArray(new IMarker[tmpList.size()]);
    }

    /**
     * Returns a copy, so changes to the returned list do not reach this object.
     */
    public List<MarkerTask> getMarkerTasks() {
        return new ArrayList<MarkerTask>(mMarkerTasks);
    }

    public Set<String> getTasks() {
        return mUnModTasks;
    }

    public String[] getTasks(final IMarker marker) {
        final ArrayList<String> taskList = new ArrayList<String>();
        for (final MarkerTask markerTask : mMarkerTasks) {
            if (markerTask.getMarker()
                    .equals(marker)) {
                taskList.add(markerTask.getTask());
            }
        }

        return taskList.toArray(new String[taskList.size()]);
    }

    public void remove(final MarkerTask markerTask) {
        // Matching uses MarkerTask.equals. On success the sets are rebuilt from the remaining
        // tasks, so a marker or task no longer used drops out.
        if (mMarkerTasks.remove(markerTask)) {
            setMarkerTasks(mMarkerTasks);
        }
    }

    private void setId(final int id) {
        mId = id;
    }

    private void setMarkerTasks(final List<MarkerTask> markerTasks) {
        // Copies the list so the caller's list is not aliased; the sets are cleared in place so
        // the read-only views stay bound to them.
        mMarkerTasks = new ArrayList<MarkerTask>(markerTasks);

        // initialize the data structures that are expected to be correct when
        // the marker task list is constructed
        mMarkers.clear();
        for (final MarkerTask markerTask : mMarkerTasks) {
            mMarkers.add(markerTask.getMarker());
        }

        mTasks.clear();
        for (final MarkerTask markerTask : mMarkerTasks) {
            mTasks.add(markerTask.getTask());
        }
    }

    public void setPassiveRefDye(final String dye) {
        // Validation runs before assignment, so a rejected dye leaves the previous value in place.
        validateSetPassiveReference(dye);
        mPassiveRefDye = dye;
    }
    
    /**
     * Null clears the dye without checks. Otherwise the dye is rejected when any current marker's
     * allele uses it as a reporter or quencher; for example, if a marker's second allele has
     * quencher "Q", then setPassiveRefDye("Q") throws.
     */
    private void validateSetPassiveReference(String dye) throws BusinessRuleViolationException
    {
        if (dye != null) {
        	for (MarkerTask mt : mMarkerTasks) {
        		final Collection<String> usedDyes = getAllDyesUsed(mt.getMarker()); 
        		if (usedDyes.contains(dye)) {
        			final String msg    = I18nHelper.getMessage(MarkerTaskList.class, 
        					                                    "MarkerTaskList.DUPLICATE_KEY", 
        					                                    new String[] { dye });
                    throw new BusinessRuleViolationException(msg);

        		}	
        	}   	
        }
    }
    
    /**
     * Gives the same answer as the list's own contains, comparing with MarkerTask.equals element
     * by element.
     */
    public boolean contains(final MarkerTask task) {
        final int size = mMarkerTasks.size();
        for (int i = 0; i < size; i++) {
            if (mMarkerTasks.get(i).equals(task)) {
                return true;
            }
        }

        return false;
    }

    public MarkerTask[] toMarkerTasks() {
        return mMarkerTasks.toArray(new MarkerTask[mMarkerTasks.size()]);
    }

    /**
     * Returns the first task whose marker equals the argument, or null. Every stored task must
     * have a non-null marker.
     */
    public MarkerTask getMarkerTask(IMarker marker) {
        MarkerTask result = null;
        final Iterator<MarkerTask> tasks = mMarkerTasks.iterator();
        while (tasks.hasNext()) {
            final MarkerTask task = tasks.next();
            if (task.getMarker().equals(marker)) {
                result = task;
                break;
            }
        }
        return result;
    }

    public int size() {
        return mMarkerTasks.size();
    }

    /**
     * Runs the checks only when markerTaskTobeEdited is null (an add) or its marker is in the
     * list. It tests the new marker against the passive reference dye, then compares its reporter
     * dyes with those of every current marker except the one being replaced. Example: marker A
     * uses reporters R1 and R2; adding B with reporter R2 throws with R2, while editing A into B
     * passes because A is skipped.
     */
    public void validateEdit(MarkerTask markerTaskTobeEdited, MarkerTask newMarkerTask) throws BusinessRuleViolationException {
        if (markerTaskTobeEdited == null || mMarkers.contains(markerTaskTobeEdited.getMarker())) {
        	//checking passive reference dye
        	if (mPassiveRefDye != null) {
        		final String dyeToAdd = mPassiveRefDye;
	            // The passive reference is compared with all dyes, quenchers included, while the
	            // loop below compares reporters only, so quenchers may repeat across markers.
	            final Collection<String> usedDyes = getAllDyesUsed(newMarkerTask.getMarker()); 
	            if (usedDyes.contains(dyeToAdd)) {
	            	 final String msg    = I18nHelper.getMessage(MarkerTaskList.class, 
	                         "MarkerTaskList.DUPLICATE_DYE", 
	                         new String[] { dyeToAdd });
	                 throw new BusinessRuleViolationException(msg);
	            }
        	}
            //checking other marker tasks
        	final List<String> reporterDyesTobeAdded = getReporterDyesUsed(newMarkerTask.getMarker());
            for (final IMarker marker : mMarkers) {
                //Items to validate only if markerTaskTobeEdited==null or the marker is different to the editing marker
                //otherwise, no-op  : we check with all marker excluding the one to be edited/replaced
                if (! (markerTaskTobeEdited != null && marker.equals(markerTaskTobeEdited.getMarker()))) {
                	final List<String> reporterDyesInUsed = getReporterDyesUsed(marker);
                	for (String dyeToAdd : reporterDyesTobeAdded) {
	            	    if (reporterDyesInUsed.contains(dyeToAdd)) {
	                        final String msg = I18nHelper.getMessage(MarkerTaskList.class, "MarkerTaskList.DUPLICATE_KEY", new String[] { dyeToAdd });
	                        throw new BusinessRuleViolationException(msg);
	                    }
                    }
                }
            }
        } 
        // mMarkers does not contain markerTaskTobeEdited current marker, hence no duplicate check needs to be performed
    }

    /**
     * Checks run in a fixed order: marker already present, then the cap, then the dye checks. With
     * maxMarkers 1 and one marker held, size 1 >= 1 throws before any dye is examined.
     */
    public void validateAdd(final MarkerTask markerTask, final int maxMarkers) throws BusinessRuleViolationException {  	
        //not adding markers already added
        if (!mMarkers.contains(markerTask.getMarker())) {
            if (mMarkers.size() >= maxMarkers) {
                throw new BusinessRuleViolationException(
                        I18nHelper.getMessage(MarkerTaskList.class, MAX_MARKER_MESSAGE, new String[] {
                                    Integer.toString(maxMarkers)
                                }));
            } 
            //validate checks all to ensure no clashes of markers
            //if item already exist in the task list, no need to check  
            else {
            	validateEdit(null, markerTask);
            }
        } else {
            throw new BusinessRuleViolationException(
                I18nHelper.getMessage(MarkerTaskList.class, DUPLICATE_MARKER_MESSAGE, new String[] { markerTask.getMarker().getName()}));
        }
    }
    
    /**
     * A set, so a dye shared by both alleles counts once. Reporter names are added as they are,
     * while quenchers are added only when non-null.
     */
    private Collection<String> getAllDyesUsed(IMarker marker) {
    	final HashSet<String> dyes = new HashSet<String>();
    	
    	IAllele allele1 = marker.getAllele1();
    	if (allele1 != null) {
    		String allele1Reporter = allele1.getReporterDyeName();
    		dyes.add(allele1Reporter);
            String allele1Quencher = allele1.getQuencherDyeName();
            if (allele1Quencher != null) {
            	dyes.add(allele1Quencher);
            }
    	}
    	
    	IAllele allele2 = marker.getAllele2();
    	if (allele2 != null) {
    		String allele2Reporter = allele2.getReporterDyeName();
    		dyes.add(allele2Reporter);
    		String allele2Quencher = allele2.getQuencherDyeName();
            if (allele2Quencher != null) {
                  dyes.add(allele2Quencher);
            }
    	}
    	
    	return dyes;
    }
    
    /**
     * A list that keeps repeats; a missing allele contributes nothing.
     */
    private List<String> getReporterDyesUsed(IMarker marker) {
    	final List<String> reporterDyes = new ArrayList<String>();
    	IAllele allele1 = marker.getAllele1();
    	if (allele1 != null) {
    		String allele1Reporter = allele1.getReporterDyeName();
    		reporterDyes.add(allele1Reporter);
    	}
    	
    	IAllele allele2 = marker.getAllele2();
    	if (allele2 != null) {
    		String allele2Reporter = allele2.getReporterDyeName();
    		reporterDyes.add(allele2Reporter);
    	}
    	
    	return reporterDyes;
    }

    @Override
    public String toString() {
        // Delegates to the list, which prints each MarkerTask as marker and task.
        return mMarkerTasks.toString();
    }
}
