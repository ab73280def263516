package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.swing.util.AbstractQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Use this class to support the selection of a DNA Template type.
 * You must pass in a list of supportedTypes into this class so it knows which
 * DNA types to display, as those types supported by the
 * Target being defined.
 */
public class DNATemplateSelectionBox extends JComponent implements ItemSelectable {

	/**
	 * Also acts as an ItemSelectable, sending DESELECTED and SELECTED ItemEvents when the chosen
	 * template type changes.
	 */
	private static final long serialVersionUID = 7751561314942789089L;

	private SelectionGroup mTemplateSelectionGroup;
	private Map<DNAType, TemplateSelectableTextPanel> mTemplateSelectables;
	private AbstractQAndASelectionPanel mTemplateQAndAPanel;
	private DNAType[] mSupportedTypes;
	private String mTitle;
	private SelectionListener mTemplateSelectionListener;

	// maintained so we can take action saving/restoring settings
	private DNAType mSelectedItem;
		

	/**
	 * Constructor requires a list of DNA Types that will be
	 * the supported types of the target being defined.
	 * @param title
	 * @param supportedTypes
	 */
	public DNATemplateSelectionBox(String title, List<DNAType> supportedTypes) {
		// The list is copied into an array in the same order.
		this(title, supportedTypes.toArray(new DNAType[supportedTypes.size()]));
	}
	
	public DNATemplateSelectionBox(String title, DNAType[] supportedTypes) {
		mSupportedTypes = supportedTypes;
		mTitle = title;
		initComponents();
		layoutComponents();
	}
	
	public DNAType getSelectedItem() {
		DNAType type = null;
		Selectable selectable = mTemplateSelectionGroup.getSelection();
		if (selectable != null) {
			type = ((TemplateSelectableTextPanel)selectable).type;
		}
		return type;
	}
	
	public void setSelectedItem(DNAType type) {
		// Null and unsupported types are ignored, and the current selection stays as it was.
		if (type == null) return;
		
		TemplateSelectableTextPanel selectable = mTemplateSelectables.get(type);
		if (selectable != null) {
			selectable.setSelected(true);
			mSelectedItem = type;
		}
	}

	/*
	 * Initializes the selection panel for choosing the
	 * template type for a target.
	 */
	private void initComponents() {
		setOpaque(false);
		mTemplateSelectionListener = new TemplateSelectionListener();
		
		// template type choices
		mTemplateSelectables = new HashMap<DNAType, TemplateSelectableTextPanel>();
		mTemplateSelectionGroup = new SelectionGroup();

		// One panel per supported type, keyed by type. If a type is listed twice, both panels join
		// the group but the map keeps only the last one.
		for (int i = 0; i < mSupportedTypes.length; i++) {
			DNAType type = mSupportedTypes[i];
			TemplateSelectableTextPanel panel = new TemplateSelectableTextPanel(type);
			panel.setName(type.name());
			mTemplateSelectionGroup.add(panel);
			panel.addSelectionListener(mTemplateSelectionListener);
			mTemplateSelectables.put(type, panel);
		}
		
		// The options come from the HashMap's values, so their display order follows map
		// iteration, not the order of supportedTypes.
		Collection<TemplateSelectableTextPanel> selectables = mTemplateSelectables.values();
		SelectableTextPanel[] optionPanels = mTemplateSelectables.values().toArray(new SelectableTextPanel[selectables.size()]);
		mTemplateQAndAPanel = new DynamicTextQAndASelectionPanel(mTitle, true, optionPanels);		

		// At least 3 columns; with more types there is one column per type. For example, 2 types
		// give 3 columns and 5 types give 5.
		int maxColumnCount = mSupportedTypes.length > 3 ? mSupportedTypes.length : 3;
		mTemplateQAndAPanel.setMaxColumnCount(maxColumnCount);
	}

	private void layoutComponents() {
				
		setLayout(new BorderLayout());
		add(mTemplateQAndAPanel, BorderLayout.CENTER);

	}
	
	public void addItemListener(ItemListener aListener) {
		// Listeners are kept in JComponent's inherited listenerList under the ItemListener key.
		listenerList.add(ItemListener.class, aListener);
	}
	
	public void removeItemListener(ItemListener aListener) {
		listenerList.remove(ItemListener.class, aListener);
	}

	public ItemListener[] getItemListeners() {
		return listenerList.getListeners(ItemListener.class);
	}
	
	protected void fireItemStateChanged(ItemEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// The list holds pairs of class and listener, so stepping back by 2 visits each listener,
		// newest first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ItemListener.class) {
				((ItemListener) listeners[i + 1]).itemStateChanged(e);
			}
		}
	}
	
	
	/**
	 * Listens to changes on the DNA Template selectable Inner class.
	 */
	class TemplateSelectionListener implements SelectionListener {

		public void selectionChanged(Selectable selectable) {
			selectedItemChanged(selectable);
		};
	}


    /**
     * The deselect notice from the old panel is skipped. The DESELECTED event is sent for the
     * stored mSelectedItem instead, then SELECTED for the new item.
     */
    private void selectedItemChanged(Selectable selectable) {
        // Ignore changes to deselected components
        if (!selectable.isSelected()) {
            return;
        }

        if (mSelectedItem != null) {
        	// fire an ItemStateChanged event for deselection of previous item
			fireItemStateChanged(
				new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, mSelectedItem, ItemEvent.DESELECTED));
        }

		// The new selection is read from the group, not from the panel that raised the notice.
		mSelectedItem = getSelectedItem();
        if (mSelectedItem != null) {
        	// fire an ItemStateChanged event for selection of the new item
			fireItemStateChanged(
				new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, mSelectedItem, ItemEvent.SELECTED));
        }
    }	
	
	
	/**
	 * Inner class which extends the {@link SelectableTextPanel} to add a
	 * {@link DNAType} to this class.
	 */
	class TemplateSelectableTextPanel extends SelectableTextPanel {

		/**
		 * The {@link DNAType} for this {@link TemplateSelectableTextPanel}.
		 */
		DNAType type;

		TemplateSelectableTextPanel(DNAType type) {
			this.type = type;
			setText(type.getDisplayName());
			setDescription(type.getDescription());
		}
	}


	@Override
	public Object[] getSelectedObjects() {
		// Returns an empty array when nothing is selected, otherwise a one-element array.
		Object selectedObject = getSelectedItem();
		if (selectedObject == null) {
			return new Object[0];
		}
		Object[] result = new Object[1];
		result[0] = selectedObject;
		return result;
	}
}
