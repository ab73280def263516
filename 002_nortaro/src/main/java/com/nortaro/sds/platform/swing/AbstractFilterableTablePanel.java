/*
 * Base panel that shows a subclass's table model in a sortable, filterable table with a toolbar of
 * column chooser, filter label and filter panel above it. The model is wrapped first in a
 * SortableTableModel and then in a FilterableTableModel, and the table shows the outer wrapper.
 * Every label and the panel name come from message keys built from the subclass's simple name,
 * such as EventPanel.TITLE for a subclass named EventPanel. Filter changes reach filterChanged,
 * which refreshes the filterable wrapper.
 */
package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.grid.FilterEvent;
import com.jidesoft.grid.FilterListener;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractFilterableTablePanel extends JPanel implements FilterListener {

	private RefreshableAbstractStyleTableModel model;
	
	private FilterableTableModel filterModel;
	
	private SortableTable mSortableEventTable;
	
	/**
	 * getI18N_helper is called from this constructor, during superclass construction, so a
	 * subclass's implementation must not depend on its own instance fields, which are not yet
	 * assigned then.
	 */
	public AbstractFilterableTablePanel(RefreshableAbstractStyleTableModel model){
		this.model = model;
		// The wrapper order matters: filtering sits outside sorting, and the table is given the
		// filterable wrapper.
		filterModel = new FilterableTableModel( new SortableTableModel(model));
		initPanel();
		setName(getI18N_helper().getMessage(getClass().getSimpleName() + ".TITLE"));
	}
	
	public RefreshableAbstractStyleTableModel getModel() {
		return model;
	}

	/**
	 * Supplies the message source for every key this panel builds from the subclass's simple name.
	 */
	protected abstract I18nHelper getI18N_helper();
	
	private void initPanel() {
		setLayout( new BorderLayout( 20, 20 ) );

		mSortableEventTable = new SortableTable( filterModel );
				
		mSortableEventTable.setDefaultRenderer( Date.class, DateRenderer.MEDIUM );

		Box topPanel = Box.createHorizontalBox();
		topPanel.add( new TableColumnChooserMenuButton(mSortableEventTable, getI18N_helper().getMessage(getClass().getSimpleName() + ".DISPLAY_COLUMNS")) );
		topPanel.add( new JLabel( getI18N_helper().getMessage( getClass().getSimpleName() + ".FILTER_RECORDS" ) ) );
		topPanel.add( getFilterPanel( filterModel ) );
		topPanel.add( Box.createHorizontalGlue());
		// Turned on after the filter panel has added its filters, so the table shows filtered rows
		// from the start.
		filterModel.setFiltersApplied( true );
		
		add( topPanel, BorderLayout.NORTH);
		add( new JScrollPane( mSortableEventTable ), BorderLayout.CENTER );
	}
	
	private FilterPanel   getFilterPanel( FilterableTableModel filterTableModel ) {
		FilterPanel filterPanel = new FilterPanel( getI18N_helper().getMessage( getClass().getSimpleName() + ".ALL_RECORDS" ));
		filterPanel.addFiltersBasedOnTableModel( filterModel, this, null );
		return filterPanel;
	}
	
	/**
	 * This panel registers itself with the filter panel, so each filter change re-applies the
	 * filters to the table's model.
	 */
	public void filterChanged( FilterEvent evt ) {
		if( filterModel != null ) {
			filterModel.refresh();
		}
	}
	
	public SortableTable getTable(){
		return mSortableEventTable;
	}
}
