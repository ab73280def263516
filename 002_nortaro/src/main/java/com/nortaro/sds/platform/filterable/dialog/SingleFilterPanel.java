/*
 * Builds a Swing panel that edits a one-row filter (column, operator, value) for an IFilterable,
 * applies or removes it, or opens a FilterDialog for a multi-row filter. When a multi-row filter
 * is active, the panel shows it as read-only text instead. A change of column rebuilds the
 * operator list and the value editor through updateSingleFilter. Any edit of operator or value
 * calls updateApplyButton, which compares a candidate FilterItemAttribute with the filterable's
 * current filter. The editor in grid cell (3,1) is kept in mValueCurrent and is shared by
 * getFilterItemValue, setFilterItemValue and the apply logic.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.filterable.FilterDialog;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateComboBoxRenderer;
import com.nortaro.sds.platform.util.BooleanCheckBoxListCellRenderer;
import com.jidesoft.combobox.DateComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;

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

import org.jfree.data.time.DateRange;

public class SingleFilterPanel extends JPanel
{
	private static final long serialVersionUID = -4676487866528404549L;

	private static final String IF = I18nHelper.getMessage(SingleFilterPanel.class, 
			"SingleFilterPanel.If");

	private static final String INSTRUCTIONS = I18nHelper.getMessage(SingleFilterPanel.class, 
			"SingleFilterPanel.Instructions");

	private static final String SIMPLE_INSTRUCTIONS = I18nHelper.getMessage(SingleFilterPanel.class, 
			"SingleFilterPanel.SimpleInstructions");

	private static final String SIMPLE_FILTER = I18nHelper.getMessage(SingleFilterPanel.class, 
			"SingleFilterPanel.SimpleFilter");

	private static final String ADVANCED_FILTER = I18nHelper.getMessage(SingleFilterPanel.class, 
			"SingleFilterPanel.AdvancedFilter");

	/**
	 * 10 to the power of -3, i.e. 0.001; passed to FilterCondition.Construct only when a filter is
	 * actually applied, not when the apply button state is computed.
	 */
	private static final float ACCURACY = (float) Math.pow(10, -3);

	protected GridBagLayout mLayout;

	protected JLabel mIfLabel = null;

	protected JLabel mFilterLabel = null;

	protected JComboBox mConditionCombo = null;

	protected JComboBox mColumnCombo = null;

	protected JScrollPane mAdvancedFilterScroller = null;

	protected JTextArea mAdvancedFilterDetails = null;

	/**
	 * Whichever value editor currently sits in column 3 of row 1; it is replaced on every
	 * updateSingleFilter call and decides how the value is read and written.
	 */
	protected JComponent mValueCurrent = null;

	protected DateComboBox mValueDate = null;

	protected DateRangePanel mValueDateRange = null;

	protected JTextField mValueText = null;

	protected FilteredTextField mValueFilteredText;

	protected JComboBox mValueCombo;

	@SuppressWarnings("unused")
	protected JCheckBox mValueBoolean;

	protected JButton mApplyButton = null;

	protected JButton mRemoveButton = null;

	protected JButton mAdvancedButton = null;

	private IFilterable mFilterable;
	
	public SingleFilterPanel(IFilterable filterable)
	{
		mFilterable = filterable;
		// One listener instance serves the column, operator, value and date controls; it tells
		// them apart by event source.
		ItemListener comboListener = new ComboListener();
		
		mLayout = new GridBagLayout();
		setLayout(mLayout);

		mFilterLabel = new JLabel(INSTRUCTIONS);
		mAdvancedButton = new JButton(new AdvancedFilterAction());
		mIfLabel = new JLabel(IF);
		mColumnCombo = new JComboBox<>();
		mConditionCombo = new JComboBox<>();
		mValueText = new JTextField(15);
		mValueCombo = new JComboBox<>();
		mApplyButton = new JButton(new ApplyFilterAction());
		mRemoveButton = new JButton(new RemoveFilterAction());

		mAdvancedFilterDetails = new JTextArea(3, 5);
		mAdvancedFilterDetails.setWrapStyleWord(true);
		mAdvancedFilterDetails.setLineWrap(true);
		mAdvancedFilterDetails.setBackground(UIManager.getColor("JLabel.background"));
		mAdvancedFilterDetails.setEditable(false);
		mAdvancedFilterDetails.setEnabled(false);
		mAdvancedFilterDetails.setDisabledTextColor(mAdvancedFilterDetails.getForeground());

		mAdvancedFilterScroller = new JScrollPane(mAdvancedFilterDetails);
		mAdvancedFilterScroller.setBorder(BorderFactory.createEmptyBorder());

		mValueDate = new DateComboBox();
		mValueDate.setEditable(false);
		mValueDate.setShowNoneButton(false);
		mValueDate.addItemListener(comboListener);
		mValueDateRange = new DateRangePanel();
		mValueDateRange.addItemListener(comboListener);

		mColumnCombo.addItemListener(comboListener);
		// The listener is attached first, so adding the first column to the empty combo selects it
		// and already triggers updateSingleFilter(true) before the layout below exists.
		updateComboBoxElements(mColumnCombo, mFilterable.getFilterTypes());
		mConditionCombo.addItemListener(comboListener);
		// The action listener rebuilds only the value editor, without the operator list, so
		// choosing a between-style date operator swaps in the range panel.
		mConditionCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateSingleFilter(false);
			}
		});
		mValueCombo.addItemListener(comboListener);
		mValueText.getDocument().addDocumentListener(new DocListener());
		
		showSingleFilter();
		// showSingleFilter starts with removeAll, which drops the value editor added during
		// construction, so the editor must be rebuilt and re-added after it.
		updateSingleFilter(true); // enabled/disable apply button
	}
	
	/**
	 * Clears the filter on the filterable, returns to the single-row layout and selects the first
	 * column; this needs at least one column in the combo.
	 */
	public void reset()
	{
		mFilterable.setFilter(null);
		mRemoveButton.setEnabled(false);
		enableSingleFilter(true);	
		mColumnCombo.setSelectedIndex(0);
		updateSingleFilter(true);
		updateApplyButton();
		updateFilterLabel();
	}

	/**
	 * Lays out row 0 as instructions plus the advanced button and row 1 as if-label, column,
	 * operator, apply and remove; column 3 stays empty for updateSingleFilter to fill. No
	 * revalidate happens here, so callers follow it with updateSingleFilter.
	 */
	protected void showSingleFilter()
	{
		removeAll();

		// Every component gets weightx 0 except the top label here and, later, the value editor,
		// so extra width goes to those two.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 0), 0, 0);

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

		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.insets = new Insets(0, 5, 3, 0);

		// if
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;

		mLayout.setConstraints(mIfLabel, constraints);
		add(mIfLabel);

		// column combo
		constraints.gridx = 1;

		mLayout.setConstraints(mColumnCombo, constraints);
		add(mColumnCombo);

		// operator combo
		constraints.gridx = 2;

		mLayout.setConstraints(mConditionCombo, constraints);
		add(mConditionCombo);

		// filter value edit
		constraints.fill = GridBagConstraints.BOTH;

		// do not proceed to constraints.gridx=3 with value, since value changes
		// between
		// combo/boolean/text

		// apply button
		constraints.gridx = 4;
		constraints.weightx = 0.0;
		mLayout.setConstraints(mApplyButton, constraints);
		add(mApplyButton);

		// remove button
		constraints.gridx = 5;
		constraints.insets = new Insets(0, 5, 3, 5);

		mLayout.setConstraints(mRemoveButton, constraints);
		add(mRemoveButton);

		// Remove is enabled only when a filter array exists and holds at least one entry.
		FilterItemAttribute[] filters = mFilterable.getFilter();
		// disable remove button if no filter yet.
		mRemoveButton.setEnabled(filters != null && Array.getLength(filters) > 0);
	}
	
	/**
	 * Replaces the single-row controls with the read-only filter text, which spans columns 1 to 4
	 * over both rows with full weight so it takes the spare space; advanced and remove stack in
	 * column 5.
	 */
	protected void showAdvancedFilter()
	{
		removeAll();

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 0), 0, 0);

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

		// remove button
		constraints.gridx = 5;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 5, 3, 5);

		mLayout.setConstraints(mRemoveButton, constraints);
		add(mRemoveButton);
		// In this layout a multi-row filter is always active, so remove is enabled
		// unconditionally.
		mRemoveButton.setEnabled(true);
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * With no filter the text depends on whether removeAdvancedButton has hidden the advanced
	 * button; with exactly one filter its toString is appended to the simple prefix.
	 */
	protected void updateFilterLabel()
    {
        FilterItemAttribute[] filters = mFilterable.getFilter();
        if (filters == null || filters.length == 0)
        {
            if (mAdvancedButton.isVisible())
            {
                mFilterLabel.setText(INSTRUCTIONS);
            }
            else
            {
                mFilterLabel.setText(SIMPLE_INSTRUCTIONS);
            }
        }
        else if (filters.length == 1)
        {
            mFilterLabel.setText(SIMPLE_FILTER + filters[0].toString()); 
        }
        else
        {
            mFilterLabel.setText(ADVANCED_FILTER); 
        }
        
    }
    
	/**
	 * With rebuild true the operator list is refilled from the default condition for the column's
	 * class; in both cases the old value editor is removed and a new one chosen. Precedence:
	 * default values give a combo, then Integer, Float or Double give a filtered text field, Date
	 * gives a date box or range panel, anything else a cleared text field.
	 */
	protected void updateSingleFilter(boolean rebuild)
	{
		final FilterItem filterItem = (FilterItem) mColumnCombo.getSelectedItem();
		
		if (rebuild)
		{
			// update condition combo
			Object[] list = FilterTableModel.getDefaultFilterConditionForClass(filterItem.getClassType(), filterItem.getDefaultValues()).getDefaultOperatorValues();
			// Refilling the operator combo fires its own action and item events, which run the
			// non-rebuilding path and refresh the apply button while this call is still in
			// progress.
			updateComboBoxElements(mConditionCombo, list);
		}

		// remove current value setup
		Object[] defValues = filterItem.getDefaultValues();

		// Without this removal a second editor would be added to the same grid cell.
		if( mValueCurrent != null )
			remove(mValueCurrent);

		// show correct type and
		if (defValues != null && defValues.length > 0)
		{
			// The renderer is picked by the column class so Boolean and TriState defaults are
			// drawn with their own renderers; other classes fall back to the plain list renderer.
			if (filterItem.getClassType() == Boolean.class)
			{
				BooleanCheckBoxListCellRenderer via = new BooleanCheckBoxListCellRenderer();
				via.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
				mValueCombo.setRenderer(via);
			}
			else if (filterItem.getClassType() == TriState.class)
			{
				TriStateComboBoxRenderer renderer = new TriStateComboBoxRenderer();
				renderer.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
				mValueCombo.setRenderer(renderer);
			}
			else
			{
				mValueCombo.setRenderer(new DefaultListCellRenderer());
			}

			updateComboBoxElements(mValueCombo, defValues);
			mValueCurrent = mValueCombo;
		}
		else if (filterItem.getClassType() == Integer.class)
		{
			// A new field and listener are created on every call for numeric columns, so the
			// previous field is simply dropped from the layout.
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
			//drop down calendar box
			if( mConditionCombo.getSelectedItem() != null && 
					mConditionCombo.getSelectedItem().equals(DateFilterCondition.CONDITION_BETWEEN))
			{
				// Both ends start at the current time, so a fresh range selects a single instant.
				mValueDateRange.setDateRange(new DateRange(new Date(), new Date()));
				mValueCurrent = mValueDateRange;	
			}
			else
			{
				// The single date box is reset to now whenever it is selected again.
				mValueDate.setDate(new Date());
				mValueCurrent = mValueDate;
			}
				
		}
		else
		{
			//text box
			mValueText.setText("");
			mValueCurrent = mValueText;
		}
		
		// The editor may shrink to 30 pixels wide but never below the operator combo's height,
		// keeping row 1 aligned.
		mValueCurrent.setMinimumSize(new Dimension(30, mConditionCombo.getMinimumSize().height));			
		// Weightx 1.0 makes the value editor absorb all extra width in row 1.
		GridBagConstraints constraints = new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0);
		mLayout.setConstraints(mValueCurrent, constraints);
		add(mValueCurrent);
		this.revalidate();
		this.repaint();
		
		updateApplyButton();
	}

	/**
	 * Clears and refills in order; items must be non-null, and each change fires the combo's
	 * listeners.
	 */
	protected void updateComboBoxElements(JComboBox cb, Object[] items)
	{
		cb.removeAllItems();

		for (int i = 0; i < items.length; i++)
		{
			cb.addItem(items[i]);
		}
	}

	/**
	 * Enables apply only when the candidate condition and item are valid and the candidate differs
	 * from the single applied filter. For example, with "Size > 10" applied, typing 10 again keeps
	 * apply disabled, while typing 100 enables it. With two or more filters applied, any valid
	 * candidate enables it.
	 */
	protected void updateApplyButton()
	{
		boolean enableApply = false;
		FilterItem fi=(FilterItem)mColumnCombo.getSelectedItem();
		
		//join the Class type of dc and operator in the first attribute
		Class<?> c= fi.getDefaultValues()!=null?Boolean.class:fi.getClassType();
		
		// Columns with default values are always built as a Boolean-class condition, whatever
		// their own class.
		FilterCondition fc=FilterCondition.Construct(c, mConditionCombo.getSelectedItem());
		FilterItemAttribute attr=new FilterItemAttribute(fi, fc, new FilterLogic(FilterLogic.LOGIC_IF),getFilterItemValue());

		// check what was filtered, enable button if current filter different
		// from previous
		if ( attr.getFilterCondition().isValid() && attr.getFilterItem().isValid())
		{
			// single filter selected
			FilterItemAttribute[] filters = mFilterable.getFilter();
			Object currentValue = getFilterItemValue();

			// The comparison uses the column name, the condition's toString and the value's
			// equals; a null current value always counts as different.
			if (currentValue != null && filters != null && filters.length == 1 && filters[0].getFilterItem().getName().equals(fi.getName())
					&& filters[0].getFilterCondition().toString().equals(fc.toString()) && filters[0].getFilterValue().equals(currentValue))
			{
				enableApply = false;
			}
			else
			{
				enableApply = true;
			}
		}else{
			enableApply=false;
		}

		mApplyButton.setEnabled(enableApply);
	}

	/**
	 * Any edit of a text editor, including programmatic setText, re-evaluates the apply button.
	 */
	class DocListener implements DocumentListener
	{
		// UI TEXTFILE UPDATE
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

	};

	class ComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Only a column change rebuilds the operator list; item events from the operator,
			// value and date controls just refresh the apply state.
			if (e.getSource() == mColumnCombo)
			{
				updateSingleFilter(true);
			}
			else
			{
				updateApplyButton();
			}
		}
	}

	@SuppressWarnings("serial")
	class ApplyFilterAction extends AbstractAction
	{
		ApplyFilterAction()
		{
			I18nHelper.setPropertiesFor(SingleFilterPanel.class, this, "SingleFilterPanel.ApplyFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			FilterItemAttribute[] attrs = null;

			ArrayList<FilterItemAttribute> attribList = new ArrayList<>();
   			FilterItem fi=(FilterItem)mColumnCombo.getSelectedItem();
			//join the Class type of item and operator in the first attribute
   			Class<?> c= fi.getDefaultValues()!=null?Boolean.class:fi.getClassType();
			// Unlike updateApplyButton, this candidate is built with the 0.001 accuracy.
			FilterItemAttribute attr = new FilterItemAttribute(fi, FilterCondition.Construct(c, mConditionCombo.getSelectedItem(),ACCURACY), new FilterLogic(FilterLogic.LOGIC_IF), getFilterItemValue());

			if (attr.getFilterCondition().isValid() && attr.getFilterItem().isValid())
			{
				attribList.add(attr);
			}

			// The list holds at most one entry, so an invalid candidate clears whatever filter was
			// set before.
			if (attribList.size() == 0)
			{
				mFilterable.setFilter(null);
				mRemoveButton.setEnabled(false);
			}
			else
			{
				attrs = new FilterItemAttribute[attribList.size()];
				for (int i = 0; i < attribList.size(); i++)
				{
					attrs[i] = attribList.get(i);
				}

				mFilterable.setFilter(attrs);
				mRemoveButton.setEnabled(true);
				updateFilterLabel();
			}
			updateApplyButton();
		}
	};

	@SuppressWarnings("serial")
	class RemoveFilterAction extends AbstractAction
	{
		RemoveFilterAction()
		{
			I18nHelper.setPropertiesFor(SingleFilterPanel.class, this, "SingleFilterPanel.RemoveFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The filter count is read before clearing, because afterwards it is no longer known
			// whether the advanced layout was shown; this relies on getFilter returning an array
			// here.
			boolean wasAdvanced = mFilterable.getFilter().length > 1;

			mFilterable.setFilter(null);
			mRemoveButton.setEnabled(false);

			// Only the advanced layout needs swapping back; in the single layout the controls are
			// already in place.
			if (wasAdvanced)
				enableSingleFilter(true);
			updateApplyButton();
			updateFilterLabel();
		}
	};

	@SuppressWarnings("serial")
	class AdvancedFilterAction extends AbstractAction
	{
		AdvancedFilterAction()
		{
			I18nHelper.setPropertiesFor(SingleFilterPanel.class, this, "SingleFilterPanel.AdvancedFilterAction");
		}

		public void actionPerformed(ActionEvent e)
		{
			FilterDialog dialog = new FilterDialog(mFilterable);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);

			// The filter is read right after setVisible returns, and the panel is brought in line
			// with its size: none, one or many.
			FilterItemAttribute[] filters = mFilterable.getFilter();

			int numFilters = 0;
			if (filters != null)
			{
				numFilters = Array.getLength(filters);
			}

			if (numFilters == 0)
			{
				// no filter
				enableSingleFilter(true);
				mRemoveButton.setEnabled(false);
				updateFilterLabel();
				updateApplyButton();
			}
			else if (numFilters == 1)
			{
				// single filter
				enableSingleFilter(true);
				// The column is selected first because its item event rebuilds the operator list
				// and the editor; the operator is chosen next, since it can replace the editor,
				// and the value is set last so it lands in the final editor.
				mColumnCombo.setSelectedItem(filters[0].getFilterItem());
				
				// Operators are matched by toString, since the dialog's condition object is not
				// necessarily an item of this combo.
				for (int i=0; i<mConditionCombo.getItemCount(); i++)
				{
					if (mConditionCombo.getItemAt(i).toString().equals(filters[0].getFilterCondition().toString()))
					{
						mConditionCombo.setSelectedIndex(i);
					}
				}
				setFilterItemValue(filters[0].getFilterValue());
				updateFilterLabel();
				updateApplyButton();
				mRemoveButton.setEnabled(true);
			}
			else if (numFilters > 1)
			{
				// advanced filter
				StringBuffer buf = new StringBuffer();

				// Filters are joined with newlines, with no trailing newline after the last one.
				for (int i = 0; i < filters.length; i++)
				{
					buf.append(filters[i].toString());
					if (i < filters.length - 1)
					{
						buf.append("\n");
					}
				}

				mAdvancedFilterDetails.setText(buf.toString());
				updateFilterLabel();
				mRemoveButton.setEnabled(true);
				enableSingleFilter(false);
			}
		}
	};

	/**
	 * mIfLabel.isShowing() is used to tell whether the single-row layout is present; it is also
	 * false while the panel itself is not on screen, in which case the layout is rebuilt anyway.
	 */
	void enableSingleFilter(boolean enable )
	{
		if( enable )
		{
			if (!mIfLabel.isShowing ())
			{
				showSingleFilter();
				updateSingleFilter(true);
			}		
		}
		else
		{
			showAdvancedFilter();
		}
	}
	
	/**
	 * The value must match the active editor: a String for text fields, a Date for the date box, a
	 * DateRange for the range panel; other editors ignore the call.
	 */
	protected void setFilterItemValue(Object value)
	{
		if (mValueCurrent instanceof JTextField)
		{
			((JTextField) mValueCurrent).setText((String) value);
		}
		else if (mValueCurrent instanceof JComboBox)
		{
			((JComboBox) mValueCurrent).setSelectedItem(value);
		}
		else if (mValueCurrent instanceof DateComboBox)
		{
			((DateComboBox) mValueCurrent).setDate((Date) value);
		}
		else if (mValueCurrent instanceof DateRangePanel)
		{
			((DateRangePanel) mValueCurrent).setDateRange((DateRange) value);
		}
 
	}

	/**
	 * Returns null when no editor type matches; for the range panel, reading the value can also
	 * correct the lower date, as getDateRange shows.
	 */
	protected Object getFilterItemValue()
	{
		Object value = null;

		if (mValueCurrent instanceof JTextField)
		{
			value = ((JTextField) mValueCurrent).getText();
		}
		else if (mValueCurrent instanceof JComboBox)
		{
			value = ((JComboBox) mValueCurrent).getSelectedItem();
		}
		else if (mValueCurrent instanceof DateComboBox)
		{
			value = ((DateComboBox) mValueCurrent).getDate();
		}
		else if (mValueCurrent instanceof DateRangePanel)
		{
			value = ((DateRangePanel) mValueCurrent).getDateRange();
		}
		return value;
	}

	/**
	 * After this, updateFilterLabel shows the simple instructions whenever no filter is set.
	 */
	public void removeAdvancedButton()
	{
		mFilterLabel.setText(SIMPLE_INSTRUCTIONS);
		mAdvancedButton.setVisible(false);
	}
	
	// control
	class DateRangePanel extends JPanel
	{
		private DateComboBox mValueDateLower = new DateComboBox();

		private DateComboBox mValueDateUpper;

		DateRangePanel()
		{
			mValueDateLower.setEditable(false);
			mValueDateLower.setShowNoneButton(false);
			add(mValueDateLower);
			add(new JLabel("-"));
			mValueDateUpper = new DateComboBox();
			mValueDateUpper.setEditable(false);
			mValueDateUpper.setShowNoneButton(false);
			add(mValueDateUpper);
		}
		/**
		 * Forwards to both date boxes so a change at either end reaches the panel's ComboListener.
		 */
		public void addItemListener(ItemListener aListener)
		{
			mValueDateLower.addItemListener(aListener);
			mValueDateUpper.addItemListener(aListener);
		}
		public void setDateRange(DateRange dr)
		{
			mValueDateLower.setDate(dr.getLowerDate());
			mValueDateUpper.setDate(dr.getUpperDate());			
		}
		/**
		 * If the lower date is after the upper one, both ends become the upper date and the lower
		 * box is updated to match, so the returned range never runs backwards.
		 */
		public DateRange getDateRange()
		{
			//date a <= date b;
			Date lowerDate = mValueDateLower.getDate();
			Date upperDate = mValueDateUpper.getDate();
			// Setting the lower box here fires its item listener, which re-runs updateApplyButton
			// with the corrected range.
			if(lowerDate.after(upperDate))
			{
				//update in the UI as well if the lower date was changed
				//since developer has no way of getting this date programatically.
				lowerDate = upperDate;
				mValueDateLower.setDate(lowerDate);
			}
			return new DateRange(lowerDate, upperDate);
		}
	}
}
