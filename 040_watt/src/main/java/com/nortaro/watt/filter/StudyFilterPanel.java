/*
 * Swing panel that edits and applies filters on an IFilterable: one row of column, operator and
 * value builds a single FilterItemAttribute, and a dialog handles longer filter lists, which the
 * panel then shows as read-only text. Choosing a column rebuilds the operator list and swaps in a
 * value editor suited to the column's class type. Combo and text changes re-run updateApplyButton,
 * which uses validity and the applied filter to decide whether Apply is enabled. Both views reuse
 * the same child components, re-added after removeAll, and mValueCurrent records which editor
 * holds the value; study events reload the columns or reset the filter.
 */
package com.nortaro.watt.filter;

import com.nortaro.sds.platform.filterable.FilterDialog;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.FilterLogic;
import com.nortaro.sds.platform.filterable.dialog.FilteredTextField;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateComboBoxRenderer;
import com.nortaro.sds.platform.util.BooleanCheckBoxListCellRenderer;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.study.StudyEditorManager;
import com.jidesoft.combobox.DateComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StudyFilterPanel extends JPanel implements IStudyEventListener
{
	private static final long              serialVersionUID             = -4676487866528404549L;

	private static final String            IF                           = I18nHelper
																				.getMessage(StudyFilterPanel.class,
																						"StudyFilterPanel.If");

	private static final String            INSTRUCTIONS                 = I18nHelper.getMessage(StudyFilterPanel.class,
																				"StudyFilterPanel.Instructions");

	/**
	 * Prefixed to the toString of the single applied filter in the instruction label.
	 */
	private static final String            SIMPLE_FILTER                = I18nHelper.getMessage(StudyFilterPanel.class,
																				"StudyFilterPanel.SimpleFilter");

	/**
	 * Label text whenever more than one filter is applied.
	 */
	private static final String            ADVANCED_FILTER              = I18nHelper.getMessage(StudyFilterPanel.class,
																				"StudyFilterPanel.AdvancedFilter");

	/**
	 * Kept as a field because both view arrangements set each child's constraints through the
	 * layout before adding it.
	 */
	protected GridBagLayout                mLayout;

	private IFilterable                    mFilterable;

	protected JLabel                       mIfLabel                     = null;
	protected JLabel                       mFilterLabel                 = null;
	protected JComboBox mConditionCombo      = null;
	protected JComboBox mColumnCombo         = null;
	protected JScrollPane                  mAdvancedFilterScroller      = null;
	protected JTextArea mAdvancedFilterDetails = null;

	/**
	 * Value editor now in cell (3,1) of the single-filter row: mValueCombo, mValueFilteredText,
	 * mValueDate or mValueText. getFilterItemValue and setFilterItemValue dispatch on its type,
	 * and it stays null until a column is first selected.
	 */
	protected JComponent                   mValueCurrent                = null;
	protected DateComboBox mValueDate                = null;
	protected JTextField                   mValueText                   = null;
	/**
	 * A new instance with its own DocListener replaces this field each time an Integer, Float or
	 * Double column is chosen, whereas mValueText and mValueDate are reused.
	 */
	protected FilteredTextField mValueFilteredText           = null;
	protected JComboBox                    mValueCombo;
	protected JCheckBox                    mValueBoolean;

	protected JButton                      mApplyButton                 = null;
	protected JButton                      mRemoveButton                = null;
	protected JButton                      mAdvancedButton              = null;

	public StudyFilterPanel(IStudy study, IFilterable filterable)
	{
		super();
		setOpaque(false);
		mFilterable = filterable;
		// One listener is shared by the column, condition, value and date combos and tells them
		// apart by event source.
		ComboListener comboListener = new ComboListener();
		mLayout = new GridBagLayout();
		setLayout(mLayout);

		// create UI components
		mFilterLabel = new JLabel(INSTRUCTIONS);
		mAdvancedButton = new JButton(new AdvancedFilterAction());

		mIfLabel = new JLabel(IF);
		mColumnCombo = new JComboBox();
		mConditionCombo = new JComboBox();
		mValueText = new JTextField(15);
		mValueCombo = new JComboBox();

		mApplyButton = new JButton(new ApplyFilterAction());
		mRemoveButton = new JButton(new RemoveFilterAction());

		mAdvancedFilterDetails = new JTextArea(3, 5);
		mAdvancedFilterDetails.setWrapStyleWord(true);
		mAdvancedFilterDetails.setLineWrap(true);
		mAdvancedFilterDetails.setBackground(UIManager.getColor("JLabel.background"));
		mAdvancedFilterScroller = new JScrollPane(mAdvancedFilterDetails);
		mAdvancedFilterScroller.setBorder(BorderFactory.createEmptyBorder());

		mValueDate = new DateComboBox();
		mValueDate.setEditable(false);
		mValueDate.setShowNoneButton(false);
		mValueDate.addItemListener(comboListener);

		// The listener is attached before the column list is filled, so adding the first column
		// selects it and runs updateSingleFilter at once, while the condition combo and text field
		// listeners are not attached yet.
		mColumnCombo.addItemListener(comboListener);
		updateComboBoxElements(mColumnCombo, mFilterable.getFilterTypes());

		mConditionCombo.addItemListener(comboListener);
		mValueCombo.addItemListener(comboListener);

		mValueText.getDocument().addDocumentListener(new DocListener());

		// showSingleFilter clears the panel, including any value editor added during the fill
		// above, so updateSingleFilter must follow to put the editor back in column 3.
		showSingleFilter();
		updateSingleFilter();

		// Listen on the study object
		StudyEditorManager.instance().registerStudyEventListener(study, this);
	}

	public void reset()
	{
		mFilterable.setFilter(null);
		mRemoveButton.setEnabled(false);
		// Returns to the single-filter row; enableSingleFilter rebuilds it only when the If label
		// is not showing, so a row already on screen keeps its entries.
		enableSingleFilter(true);
		updateApplyButton();
		updateFilterLabel();
	}

	protected void showSingleFilter()
	{
		// Both views share the same child components, so every child is removed before this
		// arrangement is added; the value editor is not added here.
		removeAll();

		// One constraints object is mutated and reused for each child, so settings such as
		// weightx, gridwidth and gridy carry over to later components unless reset.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(3, 5, 3, 0), 0, 0);

		// Row 0: the instruction label spans columns 0 to 4 and takes all spare width, with the
		// Advanced button in column 5.
		constraints.gridwidth = 5;
		constraints.weightx = 1.0;
		mLayout.setConstraints(mFilterLabel, constraints);
		add(mFilterLabel);

		constraints.gridwidth = 1;
		constraints.gridx = 5;
		constraints.weightx = 0.0;
		constraints.insets = new Insets(3, 5, 3, 5);
		mLayout.setConstraints(mAdvancedButton, constraints);
		add(mAdvancedButton);

		// Row 1: If label, column combo and condition combo in columns 0 to 2, Apply in 4 and
		// Remove in 5; column 3 is left for the value editor.
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.insets = new Insets(0, 5, 3, 0);
		mLayout.setConstraints(mIfLabel, constraints);
		add(mIfLabel);

		constraints.gridx = 1;
		mLayout.setConstraints(mColumnCombo, constraints);
		add(mColumnCombo);

		constraints.gridx = 2;
		mLayout.setConstraints(mConditionCombo, constraints);
		// Fixes the condition combo's preferred width at 140 pixels; the BOTH fill stretches it to
		// the row height.
		mConditionCombo.setPreferredSize(new Dimension(140, 0));
		add(mConditionCombo);

		constraints.gridx = 4;
		constraints.weightx = 0.0;
		mLayout.setConstraints(mApplyButton, constraints);
		add(mApplyButton);

		constraints.gridx = 5;
		constraints.insets = new Insets(0, 5, 3, 5);
		mLayout.setConstraints(mRemoveButton, constraints);
		add(mRemoveButton);

		FilterItemAttribute[] filters = mFilterable.getFilter();
		// Remove is enabled only when the IFilterable currently holds at least one filter.
		mRemoveButton.setEnabled(filters != null && filters.length > 0);
	}

	protected void showAdvancedFilter()
	{
		removeAll();

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(3, 5, 3, 0), 0, 0);

		// Row 0 holds the instruction label in column 0, then the details area spanning columns 1
		// to 4 and rows 0 to 1 with all spare width and height; Advanced sits at (5,0) and Remove
		// at (5,1).
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		mLayout.setConstraints(mFilterLabel, constraints);
		add(mFilterLabel);

		constraints.gridx = 1;
		constraints.gridwidth = 4;
		constraints.gridheight = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		mLayout.setConstraints(mAdvancedFilterScroller, constraints);
		add(mAdvancedFilterScroller);

		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.gridx = 5;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(3, 5, 3, 5);
		mLayout.setConstraints(mAdvancedButton, constraints);
		add(mAdvancedButton);

		constraints.gridx = 5;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 5, 3, 5);
		mLayout.setConstraints(mRemoveButton, constraints);
		add(mRemoveButton);

		// Enabled without checking the filter; the one caller in this class reaches here only
		// after the dialog leaves more than one filter.
		mRemoveButton.setEnabled(true);

		revalidate();
		repaint();
	}

	protected void updateFilterLabel()
	{
		FilterItemAttribute[] filters = mFilterable.getFilter();
		// Example: no filters shows INSTRUCTIONS, one filter shows SIMPLE_FILTER followed by that
		// filter's toString, and three filters show only ADVANCED_FILTER.
		if (filters == null || filters.length == 0)
			mFilterLabel.setText(INSTRUCTIONS);
		else if (filters.length == 1)
			mFilterLabel.setText(SIMPLE_FILTER + filters[0].toString());
		else
			mFilterLabel.setText(ADVANCED_FILTER);
	}

	protected void updateSingleFilter()
	{
		FilterItem filterItem = (FilterItem) mColumnCombo.getSelectedItem();
		// An empty column combo leaves the condition list and value editor as they were.
		if (filterItem == null) return;

		// current condition type
		FilterCondition fc = StudyFilterCondition.Construct(filterItem.getClassType(), null);
		// The condition is built with a null value only to obtain the operators offered for this
		// column's class type.
		Object list[] = fc.getDefaultOperatorValues();

		// set list
		updateComboBoxElements(mConditionCombo, list);

		// find the correct value component

		if (mValueCurrent != null) remove(mValueCurrent);

		// A non-empty default value list wins over the class type: such columns always get
		// mValueCombo, with a check-box renderer for Boolean, a TriState renderer for TriState and
		// a plain list renderer otherwise.
		Object[] defValues = filterItem.getDefaultValues();
		if (defValues != null && defValues.length > 0)
		{
			if (filterItem.getClassType() == Boolean.class)
			{
				BooleanCheckBoxListCellRenderer renderer = new BooleanCheckBoxListCellRenderer();
				renderer.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
				mValueCombo.setRenderer(renderer);
			}
			else if (filterItem.getClassType() == TriState.class)
			{
				TriStateComboBoxRenderer renderer = new TriStateComboBoxRenderer();
				renderer.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
				mValueCombo.setRenderer(renderer);
			}
			else
				mValueCombo.setRenderer(new DefaultListCellRenderer());

			// Refilling the value combo fires item events that call updateApplyButton while
			// mValueCurrent still points at the previous editor; the call at the end of this
			// method recomputes Apply for the new one.
			updateComboBoxElements(mValueCombo, defValues);
			mValueCurrent = mValueCombo;
		}
		else if (filterItem.getClassType() == Integer.class)
		{
			// Integer columns get a digits-only field, made anew on each selection and given its
			// own DocListener so typing re-checks Apply.
			mValueFilteredText = new FilteredTextField(FilteredTextField.DIGITS_ONLY);
			mValueFilteredText.getDocument().addDocumentListener(new DocListener());
			mValueCurrent = mValueFilteredText;
		}
		else if (filterItem.getClassType() == Float.class || filterItem.getClassType() == Double.class)
		{
			mValueFilteredText = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
			mValueFilteredText.getDocument().addDocumentListener(new DocListener());
			mValueCurrent = mValueFilteredText;
		}
		else if (filterItem.getClassType() == Date.class)
		{
			// Date columns reuse mValueDate, reset to the current date and time each time the
			// column is chosen.
			mValueDate.setDate(new Date());
			mValueCurrent = mValueDate;
		}
		else
		{
			// Any other type falls back to the shared plain text field, cleared; its DocListener
			// was attached once in the constructor.
			mValueText.setText("");
			mValueCurrent = mValueText;
		}

		// Only the minimum width is forced to 30 pixels so the editor can shrink that far while
		// weightx 1.0 lets it take spare width; the height is copied from the current size, which
		// is zero for a component never laid out.
		Dimension size = mValueCurrent.getSize();
		size.width = 30;
		mValueCurrent.setMinimumSize(size);
		// Cell (3,1) is the gap that showSingleFilter leaves between the condition combo and
		// Apply.
		GridBagConstraints constraints = new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 3, 0), 0, 0);
		mLayout.setConstraints(mValueCurrent, constraints);
		add(mValueCurrent);

		revalidate();
		repaint();

		updateApplyButton();
	}

	class ComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// A new column changes the operator list and the editor, so the whole row is rebuilt,
			// while any other combo only affects Apply. For a JComboBox, Swing calls this for both
			// the deselected and the selected item, so each change runs the update twice.
			if (e.getSource() == mColumnCombo)
			{
				updateSingleFilter();
			}
			else
			{
				updateApplyButton();
			}
		}
	}

	class DocListener implements DocumentListener
	{
		/**
		 * Every insertion, removal or attribute change in a watched text field re-checks Apply, so
		 * the button follows each keystroke.
		 */
		public void insertUpdate(DocumentEvent e)
		{
			updateApplyButton();
		}

		public void removeUpdate(DocumentEvent e)
		{
			updateApplyButton();
		}

		public void changedUpdate(DocumentEvent e)
		{
			updateApplyButton();
		}
	}

	/**
	 * items must not be null. Clearing the combo and then adding the first item change its
	 * selection, so registered item listeners run during the refill.
	 */
	protected void updateComboBoxElements(JComboBox cb, Object[] items)
	{
		cb.removeAllItems();
		for (int i = 0; i < items.length; i++)
			cb.addItem(items[i]);
	}

	protected void updateApplyButton()
	{
		boolean enableApply = false;

		// create a filter item and see if its value is legit
		FilterItem fi = (FilterItem) mColumnCombo.getSelectedItem(); if (fi == null) return;
		// The candidate mirrors what ApplyFilterAction would store: the selected column, a
		// condition built from the chosen operator, LOGIC_IF and the editor's value.
		FilterCondition fc = StudyFilterCondition.Construct(fi.getClassType(), mConditionCombo.getSelectedItem());
		FilterItemAttribute attr = new FilterItemAttribute(fi, fc, new FilterLogic(FilterLogic.LOGIC_IF),
				getFilterItemValue());

		if (attr.getFilterCondition().isValid() && attr.getFilterItem().isValid())
		{
			FilterItemAttribute[] filters = mFilterable.getFilter();

			Object currentValue = getFilterItemValue();
			// Apply stays disabled when the candidate repeats the one applied filter: same column
			// name, same condition text and equal value. Example: with one filter on column Age
			// with value "30", retyping "30" under the same operator disables Apply and typing
			// "31" enables it; with two or more filters applied, or a null value, any valid
			// candidate enables it.
			if (currentValue != null && filters != null && filters.length == 1
					&& filters[0].getFilterItem().getName().equals(fi.getName()) // name of filter item
					&& filters[0].getFilterCondition().toString().equals(fc.toString())
					&& filters[0].getFilterValue().equals(currentValue))
			{
				enableApply = false;
			}
			else
			{
				enableApply = true;
			}
		}
		else
			enableApply = false;

		mApplyButton.setEnabled(enableApply);
	}

	void enableSingleFilter(boolean enable)
	{
		// switch between the simple filter and the advanced filter view
		if (enable)
		{
			// protect against re-enabling the single filter too many times...
			if (!mIfLabel.isShowing())
			{
				// isShowing is false after showAdvancedFilter removed the label, and also while
				// the panel itself is off screen, in which case the row is rebuilt anyway.
				// showSingleFilter leaves column 3 empty, so updateSingleFilter must follow it to
				// add the editor and refresh the layout.
				showSingleFilter();
				updateSingleFilter();
			}
		}
		else
			showAdvancedFilter();
	}

	protected void setFilterItemValue(Object value)
	{
		// The first matching editor type wins; a text editor needs a String value and a date
		// editor a Date, and an editor of none of these types ignores the value.
		if (mValueCurrent instanceof JTextField)
			((JTextField) mValueCurrent).setText((String) value);
		else if (mValueCurrent instanceof JComboBox)
			((JComboBox) mValueCurrent).setSelectedItem(value);
		else if (mValueCurrent instanceof DateComboBox) ((DateComboBox) mValueCurrent).setDate((Date) value);
	}

	protected Object getFilterItemValue()
	{
		Object value = null;
		// Yields the text, the selected item or the date of the current editor, or null when there
		// is no editor or it matches none of these types.
		if (mValueCurrent instanceof JTextField)
			value = ((JTextField) mValueCurrent).getText();
		else if (mValueCurrent instanceof JComboBox)
			value = ((JComboBox) mValueCurrent).getSelectedItem();
		else if (mValueCurrent instanceof DateComboBox) value = ((DateComboBox) mValueCurrent).getDate();
		return value;
	}

	// actions for button clicks ///////////////////////////////////

	class ApplyFilterAction extends AbstractAction
	{
		ApplyFilterAction()
		{
			// Loads the action's display properties from the i18n resources under this key.
			I18nHelper.setPropertiesFor(StudyFilterPanel.class, this, "StudyFilterPanel.ApplyFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			FilterItemAttribute[] attrs = null;

			// double check validity, as easier to create a list and check the size
			java.util.ArrayList<FilterItemAttribute> attribList = new ArrayList<FilterItemAttribute>();
			FilterItem fi = (FilterItem) mColumnCombo.getSelectedItem();
			FilterItemAttribute attr = new FilterItemAttribute(fi, StudyFilterCondition.Construct(fi.getClassType(),
					mConditionCombo.getSelectedItem()), new FilterLogic(FilterLogic.LOGIC_IF), getFilterItemValue());
			if (attr.getFilterCondition().isValid() && attr.getFilterItem().isValid()) attribList.add(attr);

			// size of list: enable/disable Remove button and update filters which is always array
			if (attribList.size() == 0)
			{
				mFilterable.setFilter(null);
				mRemoveButton.setEnabled(false);
			}
			else
			{
				// setFilter receives a one-element array holding only this candidate.
				attrs = new FilterItemAttribute[attribList.size()];
				for (int i = 0; i < attribList.size(); i++)
					attrs[i] = attribList.get(i);
				mFilterable.setFilter(attrs);
				mRemoveButton.setEnabled(true);
				updateFilterLabel();
			}

			// Re-checked after setting, so Apply turns off when the value is non-null, as the
			// candidate now equals the applied filter.
			updateApplyButton();
		}
	}

	class RemoveFilterAction extends AbstractAction
	{
		RemoveFilterAction()
		{
			I18nHelper.setPropertiesFor(StudyFilterPanel.class, this, "StudyFilterPanel.RemoveFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The count is read before setFilter(null) clears it; only a cleared multi-filter
			// state needs the single row restored, since a single filter was already shown in that
			// row.
			boolean wasAdvanced = mFilterable.getFilter().length > 1;
			mFilterable.setFilter(null);
			mRemoveButton.setEnabled(false);
			if (wasAdvanced) enableSingleFilter(true);
			updateApplyButton();
			updateFilterLabel();
		}
	}

	class AdvancedFilterAction extends AbstractAction
	{
		AdvancedFilterAction()
		{
			I18nHelper.setPropertiesFor(StudyFilterPanel.class, this, "StudyFilterPanel.AdvancedFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The dialog receives mFilterable; after setVisible returns, the panel reads its
			// filter back and adapts the view to the number of filters.
			FilterDialog dialog = new FilterDialog(mFilterable);
			dialog.setLocationRelativeTo(null);

			dialog.setVisible(true);

			FilterItemAttribute[] filters = mFilterable.getFilter();
			int numFilters = 0;
			if (filters != null) numFilters = Array.getLength(filters);

			if (numFilters == 0)
			{
				enableSingleFilter(true);
				mRemoveButton.setEnabled(false);
				updateFilterLabel();
				updateApplyButton();
			}
			else if (numFilters == 1)
			{
				// single filter pane - default
				enableSingleFilter(true);
				// set values
				mColumnCombo.setSelectedItem(filters[0].getFilterItem());
				// Selecting the column first rebuilds the operator list and editor, so the
				// operator is matched by toString against the new list and the value is set last
				// into the new editor; if several operators share the text, the last match is
				// selected.
				for (int i = 0; i < mConditionCombo.getItemCount(); i++)
					if (mConditionCombo.getItemAt(i).toString().equals(filters[0].getFilterCondition().toString()))
					{
						mConditionCombo.setSelectedIndex(i);
					}
				setFilterItemValue(filters[0].getFilterValue());
				updateFilterLabel();
				updateApplyButton();
				mRemoveButton.setEnabled(true);
			}
			else if (numFilters > 1)
			{
				// Each filter's toString goes on its own line with no trailing newline: filters A
				// and B give A, a line break, then B.
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < filters.length; i++)
				{
					buf.append(filters[i].toString());
					if (i < filters.length - 1) buf.append("\n");
				}
				mAdvancedFilterDetails.setText(buf.toString());
				updateFilterLabel();
				mRemoveButton.setEnabled(true);
				// The view switches after the text is set, so the details area already holds the
				// list when it is added.
				enableSingleFilter(false);
			}
		}
	}

	public void handleEvent(EventObject event) throws GenericEventException
	{
		// Other StudyFilterChangedEvent types are ignored, and so is any event that is neither of
		// these two kinds.
		if (event instanceof StudyFilterChangedEvent)
		{
			StudyFilterChangedEvent e = (StudyFilterChangedEvent) event;
			// Only FILTER_CHANGED reloads the column list. Filling the combo also rebuilds the value
			// row through the item listener.
			if (e.getEventType() == StudyFilterChangedEvent.FILTER_CHANGED)
				updateComboBoxElements(mColumnCombo, mFilterable.getFilterTypes());
		}
		else if (event instanceof AnalysisCompletedEvent) reset();
	}
}
