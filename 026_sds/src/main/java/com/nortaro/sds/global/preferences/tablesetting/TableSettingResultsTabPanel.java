/*
 * Swing panel for the results tab of the table settings, stacking a column-settings panel above a
 * filter-query panel built for one target table. With an empty setting name the filter model wraps
 * the table itself; otherwise it is built from the setting name and pointed at the table's model.
 * Applying pushes the column settings to the table, fires a change event, and then passes the
 * filter attributes to the table or its model, whichever is IFilterable. doOkay, doApply and
 * doCancel delegate to the action methods and return the flags those methods set.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.global.preferences.PreferencesContainer;
import com.nortaro.sds.global.preferences.PreferencesModel;
import com.nortaro.sds.global.preferences.PreferencesPanel;
import com.nortaro.sds.tools.filter.FilterQueryPanel;
import com.nortaro.sds.tools.filter.FilterTableModel;
import com.nortaro.sds.tools.filter.IFilterable;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.EventListenerList;

/**
 * Results tab of the table settings, combining a column settings panel
 * and a filter query panel for the target table.
 */
public class TableSettingResultsTabPanel  extends JPanel implements PreferencesPanel {
   
    private boolean isCancelled = false;
    private boolean isOK = false;
    private boolean isApplied = false;
    protected ColumnSettingsPanel mColumnSettingsPanel;
    protected FilterTableModel mFilterTableModel;
    protected FilterQueryPanel mFilterQueryPanel;
    protected JTable mTargetTable;
    private final String[] COLUMN_NAMES = {"Order", "Column", "Show"};
    protected EventListenerList mSettingsListener = new EventListenerList();
    private JTable mSourceTable;
    private JTable mTable;
    private JScrollPane mTableSP;
    
    public TableSettingResultsTabPanel(JTable table, String settingName
    		, String borderTitle)
    {
    	mTargetTable = table;

        try 
        {
    		// settingName must be non-null; when it is empty the table itself is cast to
    		// IFilterable, so it must implement that interface.
    		if (settingName.equals(""))
    		{
    			mFilterTableModel = new FilterTableModel((IFilterable)table);
    		}
    		else 
    		{
    			mFilterTableModel = FilterTableModel.Construct(
	    			null, settingName);
    			// A null table leaves the model without a filterable target.
    			if (table != null)
    			{
    				mFilterTableModel.setFilterable((IFilterable)table.getModel());
    			}
    		}
            // The query panel shares mFilterTableModel, so whatever it edits is what doApplyAction
            // reads through getAttributes.
            mFilterQueryPanel = new FilterQueryPanel(null, 
            		mFilterTableModel.getFilterable(), mFilterTableModel);
            mColumnSettingsPanel = 
            	new ColumnSettingsPanel(table, settingName, null, borderTitle);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        
        // Vertical stack with the column settings on top.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(mColumnSettingsPanel);
        add(mFilterQueryPanel);
        
    }
    

	public void doOKAction()
    {
    	// The flag is set only after apply returns without throwing.
    	doApplyAction();
    	isOK = true;
    }
    
	public void doApplyAction()
    {
    	// Apply the column settings first.
    	mColumnSettingsPanel.apply(mTargetTable);
        mColumnSettingsPanel.fireSettingsChanged();
    	// The table is checked before its model; if neither is IFilterable, no filter is set but
    	// isApplied still becomes true.
    	if (mTargetTable instanceof IFilterable)
    	{
    		((IFilterable)mTargetTable).setFilter(mFilterTableModel.getAttributes());
    	}
    	else if (mTargetTable.getModel() instanceof IFilterable)
    	{
    		((IFilterable)mTargetTable.getModel()).setFilter(mFilterTableModel.getAttributes());
    	}
    	isApplied = true;
    }
    
    public void doCancelAction()
    {
    	isCancelled = true;
    }

    public String getPreferencesName() 
    {
    	// These PreferencesPanel members do nothing here: the name is empty, the container is
    	// ignored and there is no model.
    	return "";
    }
    
    public void setPreferencesContainer(PreferencesContainer container)
    {        
    }
    
    public void setModel(PreferencesModel model)
    {
    }
    
    public PreferencesModel getModel()
    {
    	return null;
    }
    
    public boolean doApply()
    {
    	doApplyAction();
        // The flag is never reset, so this returns true after any apply that does not throw.
        return isApplied;
    }
    
    public boolean doCancel()
    {
    	doCancelAction();
        return isCancelled;
    }
    
    public boolean doOkay()
    {
    	doOKAction();
        return isOK;
    }
    
}
