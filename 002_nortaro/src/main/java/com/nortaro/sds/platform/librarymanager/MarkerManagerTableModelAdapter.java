/*
 * Lays out the marker library as table columns: the name, three columns for each of the two
 * alleles, then colour, comments and the creation and modification dates. Allele columns are keyed
 * by property name plus allele index. getValue, getFilterValuesFor and getColumnClass recognise
 * these keys by prefix, and getValue resolves the allele through
 * MarkerEditorPanel.getAlleleFromModel. All other keys fall back to the base adapter. Column
 * headings come from this class's bundle, with the base name as the fallback.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.AlleleFactory;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.util.StringUtils;

class MarkerManagerTableModelAdapter
extends AbstractItemManagerTableModelAdapter<IMarker>
{
	
    protected MarkerManagerTableModelAdapter(ILibraryItemManager<IMarker> manager) 
    {
        super(manager);
	}

	@SuppressWarnings("hiding")
	private static final I18nHelper I18N_HELPER = 
		new I18nHelper(MarkerManagerTableModelAdapter.class);
    
    /**
     * Eleven columns; the allele columns use index 0 for the first allele and 1 for the second,
     * and getValue recovers that index with getIndex.
     */
    @SuppressWarnings("hiding")
	private static final String[] COLUMN_KEYS = new String[] { 
		"ILibraryItem.name",
		// allele 1
	    LibraryManagerHelper.createKey(
	    		"IAllele.NAME", 
	    		0), 
	    LibraryManagerHelper.createKey(
	    		"IAllele.REPORTER_DYE_NAME", 
	    		0), 
	    LibraryManagerHelper.createKey(
	    		"IAllele.QUENCHER_DYE_NAME", 
	    		0), 
		// allele 2
		LibraryManagerHelper.createKey(
				"IAllele.NAME", 
				1), 
		LibraryManagerHelper.createKey(
				"IAllele.REPORTER_DYE_NAME", 
				1), 
		LibraryManagerHelper.createKey(
				"IAllele.QUENCHER_DYE_NAME", 
				1), 
		"ILibraryItem.color",
		"ILibraryItem.comments",
		"ILibraryItem.createdOnDate",
		"ILibraryItem.lastModifiedDate" };
    
    @Override
	protected String[] getColumnKeys() {
        return COLUMN_KEYS;
    }
    
    /** The values in the allele 1 and 2 columns are custom, because
     * they can be derived from the marker item but are not properties
     * of the marker item. 
     */
    @Override
	protected Object getValue(IMarker item, String key) {
    	// Matches by prefix, so one branch serves the keys for both allele indices.
    	if (key.startsWith("IAllele.NAME")) {
    		int index = LibraryManagerHelper.getIndex(key);
    		IAllele allele = MarkerEditorPanel.getAlleleFromModel(item,index,false);
    		// A missing allele gives a null cell value rather than an exception.
    		return (allele == null ? null : allele.getName());
    	} else if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
    		int index = LibraryManagerHelper.getIndex(key);
    		IAllele allele = MarkerEditorPanel.getAlleleFromModel(item,index,false);
    		return (allele == null ? null : allele.getReporterDyeName());
    	} else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {
    		int index = LibraryManagerHelper.getIndex(key);
    		IAllele allele = MarkerEditorPanel.getAlleleFromModel(item,index,false);
    		return (allele == null ? null : allele.getQuencherDyeName());
    	} 
    	return super.getValue(item, key);
    }
    
    /** Provide filtering value lists for the Dye Name columns. */
    @Override
	protected String[] getFilterValuesFor(int columnIndex) {
    	String key = getColumnKeyForIndex(columnIndex);
    	// Dye columns offer the full reporter or quencher name lists as filter choices; every
    	// other column returns null.
    	if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
    		return AlleleFactory.getAllReporterDyeNames();
    	} else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {
    		return AlleleFactory.getAllQuencherDyeNames();
    	} else {
    		return null;
    	}
    }
    
	@Override
	public String getColumnName(int columnIndex)
    {
        // Obtain the column name from the I18N bundle files,
        // falling back to the default name
        String key = "MarkerManagerTableModelAdapter.columnName."; 
        // The name column key is appended whole; every other key is passed through
        // postSecondLastFullStop before the lookup.
        if (getColumnKeyForIndex(columnIndex)!= "ILibraryItem.name")
        	key += StringUtils.postSecondLastFullStop((getColumnKeyForIndex(columnIndex)) );
        else
        	key += (getColumnKeyForIndex(columnIndex)) ;
        String columnName = I18N_HELPER.getMessage(key, true);
        // A null result falls back to the base adapter's column name.
        if (columnName == null)
        {
            columnName = super.getColumnName(columnIndex);            
        }
        return columnName;
    }
    
	@Override
	public Class<?> getColumnClass(int columnIndex)
    {
    	String key = getColumnKeyForIndex(columnIndex);
    	// All six allele columns hold strings; other columns take their class from the base
    	// adapter.
    	if( key.startsWith("IAllele.NAME") ){
    		return String.class;
    	} else if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
        	return String.class;		    		    		
    	} else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {
    		return String.class;
    	}else {
    		return super.getColumnClass(columnIndex);
    	}
    }
}
