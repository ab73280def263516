package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Purpose of this class is to coalesce the save library operations for detectors, samples, and markers
 */
public class DatabaseHelper 
{

	// the scope of all messages in this class is the same as this class, and this class knows
	// that class's properties file
	private static I18nHelper i18nHelper = new I18nHelper(DatabaseHelper.class);

	// Internationalizable message retrieval keys
	private static final String SAVED                 = "DatabaseHelper.SAVED";
	private static final String ADDED_TO_LIBRARY      = "DatabaseHelper.ADDED_TO_LIBRARY";
	private static final String UPDATED_IN_LIBRARY    = "DatabaseHelper.UPDATED_IN_LIBRARY";
	private static final String ERROR_SAVING_TO_LIBRARY = "DatabaseHelper.ERROR_SAVING_TO_LIBRARY";
	private static final String OVERWRITE_LIBRARY     = "DatabaseHelper.OVERWRITE_LIBRARY";
	private static final String OVERWRITE = "DatabaseHelper.OVERWRITE";

	// private constructor to be a "container only" object
    private DatabaseHelper()
    {
    }  
    
    /**
     * A context is built on every call. The cast is unchecked, so a bean of another type fails
     * only when it is used.
     */
    private static <I extends ILibraryItem> ILibraryItemManager<I> getLibraryItemManager(String beanName)
    {
    	return (ILibraryItemManager<I>)SDSApplicationContextFactory.buildContext().getBean(beanName);
    }
    
    public static <I extends ILibraryItem> void saveItem(final I item)
    {
    	// pick the manager bean id and the display name for the item's type
    	String beanName;
    	String localisedItemTypeName;
    	// Order matters: an item implementing several of these interfaces is treated as the first
    	// match. A null item throws NullPointerException at item.getClass().
    	if (item instanceof IDetector) {
    		beanName = "detectorManager";
    		localisedItemTypeName = I18nHelper.getMessage(I18nHelper.class, "DETECTOR");
    	} else if (item instanceof ISample) {
    		beanName = "sampleManager";
    		localisedItemTypeName = I18nHelper.getMessage(I18nHelper.class, "SAMPLE");
    	} else if (item instanceof IMarker) {
    		beanName = "markerManager";
    		localisedItemTypeName = I18nHelper.getMessage(I18nHelper.class, "MARKER");
    	} else  {
    		throw new IllegalArgumentException("Unsupported class " + item.getClass());
    	}
    	
    	try {	    	
	    	ILibraryItemManager<I> libraryItemManager = getLibraryItemManager(beanName);
	    	// Any stored item with the same name triggers the overwrite prompt.
	    	I itemInDatabase = libraryItemManager.findByName(item.getName());
	    	boolean toStore = false;
	    	String msg = "";
    		if (null != itemInDatabase)
    		{
    			Integer result = JOptionPane.showConfirmDialog(
    					Application.getRootFrame(),
    					i18nHelper.getMessage(OVERWRITE_LIBRARY,new String[] {localisedItemTypeName}),    					
    					i18nHelper.getMessage(OVERWRITE,new String[] {localisedItemTypeName}), 
    					JOptionPane.YES_NO_OPTION);
    			// if the user says OK to the overwrite of the library item
    			if(0 == result)
    			{
  					// Reusing the stored item's id ties this save to the existing entry.
  					item.setId(itemInDatabase.getId());
  					msg = i18nHelper.getMessage(UPDATED_IN_LIBRARY, new String[] {localisedItemTypeName, item.getName()});
  					toStore = true;
    			}
    		}
    		else
    		{
    			// This clears any id carried over from the source, since no stored item has this
    			// name.
    			item.setId(null);
    			toStore = true;
    			msg = i18nHelper.getMessage(ADDED_TO_LIBRARY, new String[] {localisedItemTypeName, item.getName()});
    		}
    		
    		if (toStore)
    		{
    			item.setLastModifiedDate(new Date());
    			libraryItemManager.store(item);
    			JOptionPane.showMessageDialog(Application.getRootFrame(),msg, i18nHelper.getMessage(SAVED,new String[] {localisedItemTypeName}), JOptionPane.INFORMATION_MESSAGE);
    		}
    	} catch (Exception ex) {
    		JOptionPane.showMessageDialog(Application.getRootFrame(), i18nHelper.getMessage(ERROR_SAVING_TO_LIBRARY, 
    				new String[] {localisedItemTypeName, item.getName() == null ? "" : item.getName()}), I18nHelper.getMessage(I18nHelper.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
    	}    	
    }
    
    public static void saveDetector(IDetector detectorToSave) {
    	// Working on a copy keeps the id changes made in saveItem off the caller's object.
    	IDetector copy = detectorToSave.copy(true);
    	// saveItem later sets this id to the matching stored item's id, or null, before storing.
    	copy.setId(detectorToSave.getId());
    	saveItem(copy);
	}
    
    public static void saveSample(ISample sampleToSave) {
		ISample copy = new Sample();
	    ModelUtils.copyProperties(copy, sampleToSave);
	    copy.setId(sampleToSave.getId()); // keep the same id as it's an update
		saveItem(copy);
	}

	public static void saveMarker(IMarker markerToSave) {
		IMarker copy = new Marker();
		ModelUtils.copyProperties(copy, markerToSave);
		copy.setId(markerToSave.getId()); // keep the same id as it's an update
		saveItem(copy);
	}
}
