/*
 * Holds a set of detector tasks as a sorted list and a detector-to-task map, which must be kept in
 * step. Adding follows three rules: one task per detector, at most mMaxBinCount detectors (one
 * fewer once a passive reference dye is set), and no reporter dye shared between detectors or
 * equal to the passive reference dye. add goes through validateAdd and validateDyes, which report
 * a broken rule with the unchecked BusinessRuleViolationException; canAdd and canEdit turn that
 * exception into false. get returns clones, while toDetectorTasks, getDetectorTask and
 * getDetectors return the stored objects or the live key set.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.feature.IFeatureValue;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DetectorTaskList implements Cloneable, IFeatureValue {
	
    private static I18nHelper i18nHelper = new I18nHelper(DetectorTaskList.class);

	private static final String MAX_PROBE_MESSAGE = 
		"DetectorTaskList.MAX_PROBE_MESSAGE";
	
	private static final String DUPLICATE_DYE_WELL = 
		"DetectorTaskList.DUPLICATE_DYE_WELL";
	
	/**
	 * This is the upper bound on stored detectors; a passive reference dye, once set, takes one of
	 * these slots.
	 */
	private int mMaxBinCount;
	
	private static final IDetector[] EMPTY_DETECTORS = new IDetector[0];
	private static final DetectorTask[] EMPTY_DETECTOR_TASKS = new DetectorTask[0];
	
	/**
	 * The map's keys must be exactly the detectors in mDetectorTaskList, so every change updates
	 * both.
	 */
	private HashMap<IDetector, String> mDetectorTaskMap = new HashMap<IDetector, String>();
	/**
	 * The list is sorted by DetectorTask.compareTo after add(task) and the array constructor;
	 * add(task, false) leaves the sorting to a later sort().
	 */
	private ArrayList<DetectorTask> mDetectorTaskList = new ArrayList<DetectorTask>();
	
	private int mId;
	
	private String mPassiveRefDye = null;
	
	@SuppressWarnings("unused")
    private DetectorTaskList() {
		this(999);
	}
	
	public DetectorTaskList(int maxBinCount) {
		mMaxBinCount = maxBinCount;
	}
	
	public DetectorTaskList(DetectorTask[] task, int maxBinCount) {
		mMaxBinCount = maxBinCount;
		for (int i=0; i<task.length; i++) {
			// The loop adds without sorting and sorts once at the end; any rule violation
			// propagates and stops construction.
			add(task[i], false);
		}
		Collections.sort(mDetectorTaskList);
	}
	
	public boolean containsDetector(IDetector detector) {
		return mDetectorTaskMap.containsKey(detector); 
	}
	
	/**
	 * This is true only when the stored task string for the detector equals this one exactly;
	 * concentration is not compared.
	 */
	public boolean contains(DetectorTask detectorTask) {
		boolean result = false;
		
		if (detectorTask != null) {
			String task = mDetectorTaskMap.get(detectorTask.getDetector());
			if (task != null && task.equals(detectorTask.getTask())) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean canAdd(DetectorTask detectorTask) {
		try {
			validateAdd(detectorTask);
		}
		catch (BusinessRuleViolationException e) {
			return false;
		}
	
		return true;
	}
	
	public boolean canEdit(DetectorTask currTask, DetectorTask proposedTask) 
		throws BusinessRuleViolationException {
		
		try {
			// Only the proposed detector's dyes are checked, against the passive dye and the other
			// stored detectors; the limit and duplicate-detector checks do not apply.
			validateDyes(proposedTask.getDetector());
		}
		catch (BusinessRuleViolationException e) {
			return false;
		}
		
		return true;
	}
	
	private void validateSetPassiveReference(String dye) 
		throws BusinessRuleViolationException {
				
		// A null dye skips every check, and setPassiveRefDye then clears the passive dye.
		if (dye != null) {
			// A first passive dye needs a free slot. With mMaxBinCount 4 and four detectors stored
			// it throws; replacing an existing passive dye does not.
			if ((mPassiveRefDye == null) && 
				(size() == mMaxBinCount)) {
				throw new BusinessRuleViolationException (
					i18nHelper.getMessage(MAX_PROBE_MESSAGE, new String[] { 
						Integer.toString(mMaxBinCount)}));
			}
			
			for (DetectorTask dt: mDetectorTaskList) {
				
				String reporterName = dt.getDetector().getReporterDyeName();
				if (dye.equals(reporterName)) {
					throw new BusinessRuleViolationException(
						i18nHelper.getMessage(DUPLICATE_DYE_WELL, 
							new String[] { dye }));
				}
			}

		}

	}
	
	private void validateAdd(DetectorTask detectorTask) 
		throws BusinessRuleViolationException {
		
		if (!mDetectorTaskMap.containsKey(detectorTask.getDetector())) {
			
			// One slot is reserved for the passive dye: with mMaxBinCount 4, three detectors fit,
			// so adding when size() is 3 throws.
			int maxDetectors = mPassiveRefDye == null ? mMaxBinCount : mMaxBinCount-1;
			
			if (size() >= maxDetectors) {
				throw new BusinessRuleViolationException (
					i18nHelper.getMessage(MAX_PROBE_MESSAGE, new String[] { 
						Integer.toString(maxDetectors)}));
			}
			
			validateDyes(detectorTask.getDetector());
		}
		else {
			// add reaches this branch only when the stored task differs, so changing a detector's
			// task through add throws here.
			throw new BusinessRuleViolationException (
				I18nHelper.getMessage(DetectorTaskList.class, 
					"DetectorTaskList.DUPLICATE_DETECTOR_MESSAGE", 
					new String[] {detectorTask.getDetector().getName()}));
		}
	}
	
	private void validateDyes(IDetector theDetector) 
		throws BusinessRuleViolationException {
		
		String reporterDye = theDetector.getReporterDyeName();
		String quencherDye = theDetector.getQuencherDyeName();
		
		if (mPassiveRefDye != null) {
			// Check against passive reference dye, if present.
			String[] allDyes = 
				new String[] { reporterDye, 
				quencherDye};
			
			for (String dyeName : allDyes) {
				if (mPassiveRefDye.equals(dyeName)) {
					String msg = I18nHelper.getMessage(
						DetectorTaskList.class, "DetectorTaskList.DUPLICATE_DYE", 
						new String[] { dyeName });
					
					throw new BusinessRuleViolationException(msg);
				}
			}
		}
		
		// Check for matching dyes for other detectors.
		Iterator detectorList = mDetectorTaskMap.keySet().iterator();
		while(detectorList.hasNext()){
			IDetector detector = (IDetector) detectorList.next();
			// This compares instances rather than using equals. Re-validating a stored detector,
			// as set and canEdit do, therefore does not clash with itself.
			if(detector != theDetector){
				// Reporter names match ignoring case, so FAM and fam clash, unlike the
				// case-sensitive passive-dye check; a null reporterDye never matches.
				if(detector.getReporterDyeName() != null &&
				   detector.getReporterDyeName().equalsIgnoreCase(reporterDye)){
					String msg = I18nHelper.getMessage(
						DetectorTaskList.class, "DetectorTaskList.DUPLICATE_DYE_WELL", 
						new String[] {reporterDye } );
					throw new BusinessRuleViolationException(msg);
				}
			}
		}
	}
	
	
	public void setPassiveRefDye(String dye) {
		
		// Validation runs first, so a rejected dye leaves the previous value in place.
		validateSetPassiveReference(dye);
		mPassiveRefDye = dye;
	}
	
	public void add(DetectorTask detectorTask) {
		add(detectorTask, true);
	}
		
	public void add(DetectorTask detectorTask, boolean doSort) {
		String task = mDetectorTaskMap.get(detectorTask.getDetector());
		// Adding a stored detector again with the same task (ignoring case) does nothing, and the
		// stored entry is kept.
		if (task == null || !task.equalsIgnoreCase(detectorTask.getTask())) {
			validateAdd(detectorTask);
			
			// Map and list change together only after validation passes, so a rejected add alters
			// neither.
			mDetectorTaskMap.put(detectorTask.getDetector(), detectorTask.getTask());
			mDetectorTaskList.add(detectorTask);
			
			if (doSort) {
				Collections.sort(mDetectorTaskList);
			}
		}
	}
	
	public void convertTask(String t1, String t2) {
		if (t1 != null && t2 != null && !t1.equals(t2)) {
			// Matches are collected first because remove and add change mDetectorTaskList, which
			// would break a for-each loop over it. Each task is changed in place and re-added, so
			// its dye checks run again.
			ArrayList<DetectorTask> changeList = new ArrayList<DetectorTask>();
			
			for (DetectorTask dt : mDetectorTaskList) {
				if (t1.equals(dt.getTask())) {
					changeList.add(dt);
				}
			}
			
			for (DetectorTask dt : changeList) {
				remove(dt);
				dt.setTask(t2);
				add(dt);
			}
		}
	}
	
	/**
	 * If no task is stored for the detector, indexOf gives -1, but the map check in set(task,
	 * index) then skips the write.
	 */
	public void set(DetectorTask detectorTask) {
		set(detectorTask, mDetectorTaskList.indexOf(getDetectorTask(detectorTask.getDetector())));
	}
	
	public void set(DetectorTask detectorTask, int index) 
		throws BusinessRuleViolationException {
		
		// Dyes are checked before the existence test, so an unknown detector can still throw; the
		// list is not re-sorted after a replacement.
		validateDyes(detectorTask.getDetector());

		IDetector detector = detectorTask.getDetector();
		if (mDetectorTaskMap.containsKey(detector)) {
			mDetectorTaskList.set(index, detectorTask);
			mDetectorTaskMap.put(detector, detectorTask.getTask());
		}
	}
	
	
	public Object clone() {
		DetectorTaskList result = null;
		
	    try {
	        result = (DetectorTaskList)super.clone();
	        
	        // The copy gets its own list of cloned tasks, so edits to one list's tasks do not
	        // reach the other. The map clone is shallow, so detector keys stay shared.
	        result.mDetectorTaskList = new ArrayList<DetectorTask>();
	        for (DetectorTask dt : mDetectorTaskList) {
	        	result.mDetectorTaskList.add((DetectorTask)dt.clone());
	        }
	        
	        result.mDetectorTaskMap = (HashMap<IDetector, String>)mDetectorTaskMap.clone();

	        return result;
	    }
	    catch (CloneNotSupportedException e) {
	        // this never happens, since this class
	        // implements the Cloneable interface
	        throw new InternalError(e.getMessage());
	    }
	}
	
	public IFeatureValue copy() {
		DetectorTaskList list = (DetectorTaskList)clone();
		list.setId(0);
		for (int i = 0; i < list.size(); i++) {
			DetectorTask task = list.mDetectorTaskList.get(i);
			task.setId(0);
		}
		return list;
	}
	
	public void sort() {
		Collections.sort(mDetectorTaskList);
	}
	
	public DetectorTask get(int index) {
		DetectorTask result = null;
		
		if (index >= 0 && index < mDetectorTaskList.size()) {
			// A clone is returned, so changes to the result reach the list only through set.
			result = (DetectorTask)mDetectorTaskList.get(index).clone();
		}

		return result;
	}
	
	public Set<IDetector> getDetectors() {
		// This is the map's live key set, not a copy; removals through it reach the map but not
		// mDetectorTaskList.
		return mDetectorTaskMap.keySet();
	}
	
	public IDetector[] getDetectors(String pTask) {
		ArrayList<IDetector> taskList = new ArrayList<IDetector>();
		
		for (int i=0; i<mDetectorTaskList.size(); i++) {
			DetectorTask task = mDetectorTaskList.get(i);
			// Matching is case-sensitive, and detectors come back in list order.
			if (task.getTask().equals(pTask)) {
				taskList.add(task.getDetector());
			}
		}
		
		return taskList.toArray(EMPTY_DETECTORS);
	}
	
	public DetectorTask[] toDetectorTasks() {
		return mDetectorTaskList.toArray(EMPTY_DETECTOR_TASKS);
	}
	
	public int getId() {
		return mId;
	}
	
	public Set<String> getTasks() {
		Set<String> result = null;
		
		HashSet<String> s = new HashSet<String>();
		// The result holds each distinct task string once and is read-only; an empty list gives an
		// empty set.
		s.addAll(mDetectorTaskMap.values());

		result = Collections.unmodifiableSet(s);
		
		return result;
	}
	
	public DetectorTask getDetectorTask(IDetector detector) {
		DetectorTask result = null;
		
		Iterator<DetectorTask> tasks = mDetectorTaskList.iterator();
		while (tasks.hasNext()) {
			DetectorTask task = tasks.next();
			
			// This is a linear search using the detector's equals; it returns the stored object
			// itself, or null.
			if (task.getDetector().equals(detector)) {
				result = task;
				break;
			}
		}
		
		return result;
	}
	
	public String[] getTasks(IDetector detector) {
		String task = mDetectorTaskMap.get(detector);
		// The array always has one element, which is null when the detector is absent.
		return new String[] {task};
	}
	
	public void remove(DetectorTask detectorTask) {
		
		IDetector detector = detectorTask.getDetector();
		// A task with a null detector removes nothing.
		if (detector != null) {
			// The list removal takes the stored entry for the detector, whatever its task or
			// concentration.
			mDetectorTaskList.remove(getDetectorTask(detector));
			mDetectorTaskMap.remove(detector);
		}
	}
	
	@SuppressWarnings("unused")
	private List getDetectorTasks(){
		return Arrays.asList(toDetectorTasks());
	}
	
	@SuppressWarnings("unused")
	private void setDetectorTasks(List detectorTasks){
		mDetectorTaskList.clear();
		mDetectorTaskMap.clear();
		Iterator i = detectorTasks.iterator();
		while(i.hasNext()){
			// Every entry goes back through add, so it is validated again against the current
			// passive dye and limit, and the list is re-sorted each time.
			add((DetectorTask)i.next());
		}
	}
	
	private void setId(int id) {
		mId = id;
	}
	
	
	public int size() {
		return mDetectorTaskList.size();
	}
	
	public String toString() {
		return mDetectorTaskList.toString();
	}
	
}
