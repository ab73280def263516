/*
 * Presents analysis flags as seven table columns: acronym, name, enabled, attribute, operator,
 * threshold value and omit. The constructor copies the list and sorts it by case-insensitive name,
 * so each row index refers to the sorted copy. The flag objects themselves are shared with the
 * caller, so setValueAt changes them directly. isCellEditable decides which cells can be edited
 * from each flag's state, and getValueAt and setValueAt do nothing useful for non-numeric criteria
 * in the operator and value columns.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.FlagCriteria;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class AnalysisFlagOptionTableModel extends AbstractTableModel implements TableModel {

	private static final long serialVersionUID = -7037773681772217394L;
	
	/**
	 * These indices must match the order of COLUMN_NAMES and the switch cases below.
	 */
	static final int NAME_INDEX = 0;
	static final int DESCRIPTION_INDEX = 1;
	static final int FLAG_ENABLED_INDEX = 2;
	static final int LEFT_OPERAND_INDEX = 3;
	static final int OPERATOR_INDEX = 4;
	static final int RIGHT_OPERAND_INDEX = 5;
	static final int FLAG_OMIT_WELL_INDEX = 6;

	
	private static final String NAME_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.NAME_COLUMN");

	private static final String DESCRIPTION_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.DESCRIPTION_COLUMN");
	
	private static final String FLAG_ENABLED_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.FLAG_ENABLED_COLUMN");
	
	private static final String LEFT_OPERAND_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.LEFT_OPERAND_COLUMN");

	private static final String OPERATOR_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.OPERATOR_COLUMN");

	private static final String RIGHT_OPERAND_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.RIGHT_OPERAND_COLUMN");
	
	private static final String FLAG_OMIT_WELL_COLUMN = I18nHelper.getMessage(AnalysisFlagOptionTableModel.class, 
			"AnalysisFlagOptionTableModel.FLAG_OMIT_WELL_COLUMN");
	
	/**
	 * The array order follows the indices 0 to 6, and its length of 7 is what getColumnCount
	 * reports.
	 */
	private static final String[] COLUMN_NAMES = new String[] { NAME_COLUMN, DESCRIPTION_COLUMN, FLAG_ENABLED_COLUMN,
			LEFT_OPERAND_COLUMN, OPERATOR_COLUMN, RIGHT_OPERAND_COLUMN,
			FLAG_OMIT_WELL_COLUMN };

	private List<IAnalysisFlag> flags;
	
	public AnalysisFlagOptionTableModel(final List<IAnalysisFlag> flags) {
		// Copying keeps the sort from reordering the caller's list, though it does not copy the
		// flag objects.
		this.flags = new ArrayList<IAnalysisFlag>(flags);
		// sort the list by name
		Collections.sort(this.flags, IAnalysisFlag.CASE_INSENSITIVE_NAME_ORDER);
	}
	
	@Override
	public int getRowCount() {
		return flags.size();

	}

	@Override
	public int getColumnCount() {

		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return COLUMN_NAMES[columnIndex];
	}

	/**
	 * JTable uses these classes to pick a renderer and editor, so Boolean columns show check boxes
	 * and the Double column gets a numeric editor.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case NAME_INDEX:
			return String.class;
		case DESCRIPTION_INDEX:
			return String.class;
		case FLAG_ENABLED_INDEX:
			return Boolean.class;
		case LEFT_OPERAND_INDEX:
			return String.class;
		case OPERATOR_INDEX:
			return NumericFlagCriteria.Operator.class;
		case RIGHT_OPERAND_INDEX:
			return Double.class;
		case FLAG_OMIT_WELL_INDEX:
			return Boolean.class;
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case NAME_INDEX:
			return false;
		case DESCRIPTION_INDEX:
			return false;
		case FLAG_ENABLED_INDEX:
			return true;
		case LEFT_OPERAND_INDEX:
			return false;
		case OPERATOR_INDEX:
		case RIGHT_OPERAND_INDEX: {
			IAnalysisFlag flag = flags.get(rowIndex);
			FlagCriteria criterion = flag.getCriteria();				
			// Operator and value can be edited only when the flag is enabled and its criterion is
			// numeric. Other rows show null in these cells.
			return flag.isEnabled() && (criterion != null) && (criterion instanceof NumericFlagCriteria);
		}
		case FLAG_OMIT_WELL_INDEX:	
			// For example, a flag that is disabled, or that is the last analysis step, or that
			// cannot be omitted, has a read-only omit cell.
			return (flags.get(rowIndex).isEnabled() && !flags.get(rowIndex).isLastAnalysisStep() && flags.get(rowIndex).canOmit());
		default:
			return false;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		IAnalysisFlag flag = flags.get(rowIndex);
		switch (columnIndex) {
		case NAME_INDEX:
			// The NAME column shows the acronym, and the DESCRIPTION column shows the flag's full
			// name.
			return flag.getAcronym();
		case DESCRIPTION_INDEX:
			return flag.getName();
		case FLAG_ENABLED_INDEX:
			return flag.isEnabled();
		case LEFT_OPERAND_INDEX: {
			FlagCriteria criterion = flag.getCriteria();
			if (criterion instanceof NumericFlagCriteria) {
				// The left operand is the flag's attribute, and it is shown only for numeric
				// criteria.
				return flag.getAttribute();
			} else {
				return null;
			}
		}
		case OPERATOR_INDEX: {
			FlagCriteria criterion = flag.getCriteria();
			if (criterion instanceof NumericFlagCriteria) {
				NumericFlagCriteria numericCriterion = (NumericFlagCriteria)criterion;
				return numericCriterion.getOperator();
			} else {
				return null;
			}
		}
		case RIGHT_OPERAND_INDEX: {
			FlagCriteria criterion = flag.getCriteria();
			if (criterion instanceof NumericFlagCriteria) {
				NumericFlagCriteria numericCriterion = (NumericFlagCriteria)criterion;
				return numericCriterion.getValue();
			} else {
				return null;
			}
		}
		case FLAG_OMIT_WELL_INDEX:
			return flag.isOmitEnabled();		
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		IAnalysisFlag flag = flags.get(rowIndex);
		switch (columnIndex) {
		case NAME_INDEX:
			break;
		case DESCRIPTION_INDEX:
			break;
		case FLAG_ENABLED_INDEX: {
			// A null cell value is stored as disabled.
			Boolean enabled = (Boolean)aValue;
			// a null value is treated as not enabled
			if(enabled == null)
				enabled = false;
			flag.setEnabled(enabled);
		}
			break;
		case LEFT_OPERAND_INDEX:
			break;
		case OPERATOR_INDEX: {
			FlagCriteria criterion = flag.getCriteria();
			if (criterion instanceof NumericFlagCriteria) {
				NumericFlagCriteria numericCriterion = (NumericFlagCriteria)criterion;
				// Non-numeric criteria ignore operator edits, which matches the cells that
				// isCellEditable marks read-only.
				numericCriterion.setOperator((NumericFlagCriteria.Operator)aValue);				
			} 
		}
			break;
		case RIGHT_OPERAND_INDEX: {
			FlagCriteria criterion = flag.getCriteria();
			if (criterion instanceof NumericFlagCriteria) {
				NumericFlagCriteria numericCriterion = (NumericFlagCriteria)criterion;
				numericCriterion.setValue((Double)aValue);				
			} 
		}
			break;
		case FLAG_OMIT_WELL_INDEX: {			
			// This is reached from the table only when isCellEditable allowed the omit cell to be
			// edited.
			flag.setOmitEnabled((Boolean)aValue);
		}
			break;
		default:
			// Unknown column indices are ignored.
			return;
		}
	}

}
