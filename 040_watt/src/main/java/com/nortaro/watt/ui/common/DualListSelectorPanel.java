/*
 * Swing panel for choosing a subset of items by moving them between a source list and a selected
 * list with two buttons. Each list is a DefaultListModel wrapped by a SortableListModel, so the
 * JList shows a sorted view while adds and removes go to the underlying model through index
 * mapping. A shared selection listener enables each button only while its list has a selection.
 * Callers read the chosen items from the selected model and can listen to its changes.
 */
package com.nortaro.watt.ui.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.list.SortableListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DualListSelectorPanel<E> extends JPanel {

	private static final long serialVersionUID = 4200481165325878769L;
	
	//source items
	protected Collection<E> mSourceItems;
	
	//selected items
	protected Collection<E> mSelectedItems;
	
	/**
	 * Each JList shows the sorted wrapper, while the unsorted DefaultListModel beside it actually
	 * holds the items.
	 */
	protected JList mSourceList;
	protected DefaultListModel mSourceModel;
	protected SortableListModel mSortableSourceModel;
	
	protected JList mSelectedList;
	protected DefaultListModel mSelectedModel;
	protected SortableListModel mSortableSelectedModel;
	
	protected JButton mAddButton;
	protected JButton mRemoveButton;

	protected JLabel mSourceLabel;
	protected JLabel mSelectedLabel;
	
	protected String mAddButtonStr = ">>"; //$NON-NLS-1$
	protected String mRemoveButtonStr = "<<";  //$NON-NLS-1$
	
	/**
	 * Field initializers run before the constructor body, so these localized defaults are already
	 * set when initialize builds the labels.
	 */
	protected String mSourceListLabelStr = I18nHelper.getMessage(DualListSelectorPanel.class, "DualListSelectorPanel.Source");
	protected String mSelectedListLabelStr = I18nHelper.getMessage(DualListSelectorPanel.class, "DualListSelectorPanel.Selected");
	
//	constructor
	public DualListSelectorPanel(Collection<E> source, Collection<E> selected) {
		// initialize reads these collections only once; later moves change the list models, not
		// these collections.
		mSourceItems = source;
		mSelectedItems = selected;
		initialize();
	}
	
//	do initialization
	protected void initialize() {
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		
		// Grid layout: column 0 holds the source label and list, column 1 the buttons spanning
		// rows 1 and 2, and column 2 the selected label and list. The lists get weight 1 on both
		// axes, so they split extra space, while the button column keeps its preferred width.
		GridBagConstraints gbc = new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5,5,0,0), 0,0);
		
		JScrollPane listScroller;
		
		TheSelectionListener listListener = this.new TheSelectionListener();
		
		//do source list
		mSourceLabel = new JLabel(mSourceListLabelStr);
		gbl.setConstraints(mSourceLabel, gbc);
		add(mSourceLabel);
		
		mSourceModel = new DefaultListModel();
		mSortableSourceModel = new SortableListModel(mSourceModel);
		mSourceList = new JList(mSortableSourceModel);
		mSourceList.addListSelectionListener(listListener);
		gbc.gridy = 1; gbc.insets = new Insets(5,5,5,0); gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH;
		listScroller = new JScrollPane(mSourceList);
		gbl.setConstraints(listScroller, gbc);
		add(listScroller);
		
		//do the buttons
		Box buttonPanel = new Box(BoxLayout.Y_AXIS);
		buttonPanel.add(Box.createVerticalGlue());
		mAddButton = new JButton(this.new AddAction(mAddButtonStr));
		buttonPanel.add(mAddButton);
		buttonPanel.add(Box.createVerticalStrut(5));
		mRemoveButton = new JButton(this.new RemoveAction(mRemoveButtonStr));
		buttonPanel.add(mRemoveButton);
		buttonPanel.add(Box.createVerticalGlue());
		gbc.gridx = 1; gbc.gridy = 1; gbc.gridheight = 2; gbc.weightx = 0.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.VERTICAL;
		gbl.setConstraints(buttonPanel, gbc);
		add(buttonPanel);

		//do selected list
		mSelectedLabel = new JLabel(mSelectedListLabelStr);
		gbc.gridx = 2; gbc.gridy = 0; gbc.gridheight = 1; gbc.weighty = 0.0; gbc.insets = new Insets(5,5,0,5); gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(mSelectedLabel, gbc);
		add(mSelectedLabel);

		mSelectedModel = new DefaultListModel();
		mSortableSelectedModel = new SortableListModel(mSelectedModel);
		mSelectedList = new JList(mSortableSelectedModel);
		mSelectedList.addListSelectionListener(listListener);
		listScroller = new JScrollPane(mSelectedList);
		gbc.gridy = 1; gbc.insets = new Insets(5,5,5,5); gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(listScroller, gbc);
		add(listScroller);
				
		//set some default values
		updateAddButton();
		updateRemoveButton();
		
		//populate the list models, if applicable
		if (mSourceItems != null) {
			for (Object o : mSourceItems) {
				mSourceModel.addElement(o);
			}
		}
		
		if (mSelectedItems != null) {
			for (Object o : mSelectedItems) {
				// An item already in the selected collection is taken out of the source list, so
				// it appears in only one list. removeElement drops only the first equal entry, and
				// a selected item that is absent from the source is still added.
				if (mSourceModel.contains(o)) mSourceModel.removeElement(o);
				mSelectedModel.addElement(o);
			}
		}
		
		// reset makes each wrapper pick up the model contents added above before sort orders its
		// view.
		mSortableSourceModel.reset();
		mSortableSourceModel.sort();
		mSortableSelectedModel.reset();
		mSortableSelectedModel.sort();
	}
		
	
//	helper method to get selected items
	public Collection<E> getSelectedItems() {
		
		// Collecting into a HashSet drops duplicates and list order. The cast to E is unchecked.
		HashSet<E> result = new HashSet<E>();
		Object[] replicates = mSelectedModel.toArray();
		
		for (Object replicate : replicates ) {
			result.add((E) replicate);
		}
	
		return result;		
	}
	
//	helper methods to pass along to DefaultListModel
	public void addListDataListener(ListDataListener listener) {
		// Listeners attach only to the unsorted selected model, so they hear changes to the
		// selected list and nothing about the source list.
		mSelectedModel.addListDataListener(listener);
	}
	
	public void removeListDataListener(ListDataListener listener) {
		mSelectedModel.removeListDataListener(listener);
	}
	
//	private helper methods to change button state
	private void updateAddButton() {
		mAddButton.setEnabled(mSourceList.getSelectedIndices().length != 0);
	}
	
	private void updateRemoveButton() {
		mRemoveButton.setEnabled(mSelectedList.getSelectedIndices().length != 0);
	}
	
//	listener for selection for either list
	class TheSelectionListener implements ListSelectionListener {
        /**
         * One listener serves both lists and tells them apart by the event source, so each button
         * follows only its own list's selection.
         */
        public void valueChanged(ListSelectionEvent evt) { 
        	//which list?
        	if (evt.getSource() == mSourceList) {
        		updateAddButton();
        	} else if (evt.getSource() == mSelectedList) {
        		updateRemoveButton();
        	} 
        }
    }

	class AddAction extends AbstractAction {
		public AddAction(String name) {
			super(name);
		}
		
        public void actionPerformed(ActionEvent ae) {
        	
        	int[] selected = mSourceList.getSelectedIndices();
        	
        	// The loop walks from the highest index to the lowest because the view is re-sorted
        	// after each move. Removing a higher view position leaves every lower position naming
        	// the same item. For example, with selected view indices {1, 3}, view 3 moves first,
        	// and view 1 still names the item the user picked.
        	for (int i = Array.getLength(selected) - 1; i >= 0; i--) {
	            // getActualIndexAt maps a sorted view index to the DefaultListModel position that
	            // remove needs. reset and sort must follow each removal so the next mapping
	            // matches the shrunken model.
	            Object o = mSourceModel.remove(mSortableSourceModel.getActualIndexAt(selected[i]));
	            mSortableSourceModel.reset();
	            mSortableSourceModel.sort();
	            
	            mSelectedModel.addElement(o);
	            mSortableSelectedModel.reset();
	            mSortableSelectedModel.sort();
        	}
        	    
            // The button state is checked again after the move, so it reflects whatever selection
            // the source list still has.
            updateAddButton();
        }
        
    }

    class RemoveAction extends AbstractAction {
    	public RemoveAction(String name) {
			super(name);
		}
    	
        public void actionPerformed(ActionEvent ae) {
            
        	int[] selected = mSelectedList.getSelectedIndices();
        	
        	// This mirrors AddAction in the opposite direction, with the same descending walk and
        	// the same re-sort after each item.
        	for (int i = Array.getLength(selected) - 1; i >= 0; i--) {
	            Object o = mSelectedModel.remove(mSortableSelectedModel.getActualIndexAt(selected[i]));
	            mSortableSelectedModel.reset();
	            mSortableSelectedModel.sort();
   
	            mSourceModel.addElement(o);
	            mSortableSourceModel.reset();
	            mSortableSourceModel.sort();
        	}
	           
            updateRemoveButton();
        }
    }

	/**
	 * These setters update components that initialize has already built, so they take effect on a
	 * live panel.
	 */
	public void setAddButtonStr(String addButtonStr) {
		mAddButtonStr = addButtonStr;
		mAddButton.setText(mAddButtonStr);
	}

	public void setRemoveButtonStr(String removeButtonStr) {
		mRemoveButtonStr = removeButtonStr;
		mRemoveButton.setText(mRemoveButtonStr);
	}

	public void setSelectedListLabelStr(String selectedListLabelStr) {
		mSelectedListLabelStr = selectedListLabelStr;
		mSelectedLabel.setText(mSelectedListLabelStr);
	}

	public void setSourceListLabelStr(String sourceListLabelStr) {
		mSourceListLabelStr = sourceListLabelStr;
		mSourceLabel.setText(mSourceListLabelStr);
	}
	
	
}
