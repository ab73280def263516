/*
 * Shows a two-column Swing table of detector names and efficiencies, backed by the caller's
 * name-to-efficiency string map, which holds fractions while the table shows and edits
 * percentages. The constructor builds the table model first and then the sortable table over it.
 * The model takes rows from the detector name list by index and sends edits of the efficiency
 * column through setEfficiencyForRow into the map. The efficiency column gets a numeric text-field
 * editor whose action calls validate(property, value), which checks the typed percentage against
 * the minimum and maximum efficiency settings scaled by 100.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DetectorEfficiencyTable implements IValidationCapable {
	private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorEfficiencyTable.class);

	/**
	 * Efficiency is declared as Float, which matches getValueAt casting the percentage to float.
	 */
	public static final Class[] EFFICIENCY_TABLE_COLUMN_CLASSES = {String.class, Float.class};
    public static final String COLUMN_NAME_DETECTOR = I18N_HELPER.getMessage( "DetectorEfficiencyTable.COLUMN_NAME_DETECTOR");
    public static final String COLUMN_NAME_EFFICIENCY = I18N_HELPER.getMessage( "DetectorEfficiencyTable.COLUMN_NAME_EFFICIENCY");
    public static final String INVALID_EFFICIENCY_MSG = I18N_HELPER.getMessage( "DetectorEfficiencyTable.INVALID_EFFICIENCY_MSG");
    public static final String[] EFFICIENCY_TABLE_COLUMN_NAMES = {COLUMN_NAME_DETECTOR, COLUMN_NAME_EFFICIENCY};
    private static final int COLUMN_DETECTOR = 0;
    private static final int COLUMN_EFFICIENCY = 1;

    /**
     * List order defines the table rows; row i shows the detector at index i.
     */
    private final List<String> mDetectorNames;
    /**
     * Held by reference, so the efficiency setter writes into the caller's own map; values are
     * fraction strings keyed by detector name.
     */
    private final Map<String, String> mEfficiencyMap;
    private final TableModel mTableModel;
    private final JTable mTable;

	private boolean mEfficiencyEditable = true;

    public DetectorEfficiencyTable(List<String> detectorNames, Map<String, String> efficiencyMap) {
		super();
		mDetectorNames = detectorNames;
		mEfficiencyMap = efficiencyMap;

	    // The model must exist before createTable, which builds the table's columns from it.
	    mTableModel = createTableModel();
	    mTable = createTable(mTableModel);
	}

	public JTable getTable() {
		return mTable;
	}

	private JTable createTable(TableModel tm) {
        JideTable table = new SortableTable(tm);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);

		// The efficiency column is fetched by model index 1, since the columns have just been
		// created in model order.
		TableColumn efficiencyColumn = table.getColumnModel().getColumn(COLUMN_EFFICIENCY);
		efficiencyColumn.setCellRenderer(createRenderer());
		efficiencyColumn.setCellEditor(createEditor());

		return table;
	}

	private String getDetectorForRow(int row) {
		return mDetectorNames.get(row);
	}

	/**
	 * A missing or unparseable map entry makes parseDouble throw, so the default efficiency is
	 * used; the fraction is scaled to a percentage, e.g. "0.95" shows as 95.0.
	 */
	private double getEfficiencyForRow(int row) {
		String detectorName = mDetectorNames.get(row);
		String effStr = mEfficiencyMap.get(detectorName);
		double eff = IDDCtAnalysisSettings.DEFAULT_EFFICIENCY;
		try {
			eff = Double.parseDouble(effStr);
		} catch(Exception e) {
			// ok delivered default
		}
		return 100*eff;
	}

	private void setEfficiencyForRow(int row, double e) {
		String detectorName = mDetectorNames.get(row);
		String fStr = Double.toString(e);

		// The bounds are scaled to percent so they compare directly with the edited value e.
		float min = (float)(100* IDDCtAnalysisSettings.MINIMUM_EFFICIENCY);
		float max = (float)(100* IDDCtAnalysisSettings.MAXIMUM_EFFICIENCY);

		try {
			float f = Float.parseFloat(fStr);
			// An out-of-range percentage stores the fraction 1.0 instead; an in-range one stores
			// e/100, e.g. 85 becomes "0.85".
			if ( f < min || max < f) {
				mEfficiencyMap.put(detectorName, Double.toString(1.0));
			}
			else {
				mEfficiencyMap.put(detectorName, Double.toString(e/100.0));
			}
		} catch(NumberFormatException nfe) {
			// illegal entry do not store it
		}

	}

	private TableCellRenderer createRenderer() {
		return new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
	}

	private TableCellEditor createEditor() {
        final NumberTextField tf = new NumberTextField(Float.class);

        DefaultCellEditor dce = new DefaultCellEditor(tf) {
            public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

				tf.setRounding(false);

				// Each edit gets a new document whose pattern permits an optional plus sign,
				// digits, one decimal point and an optional exponent, with no leading minus.
				RegexTextDocument doc = new RegexTextDocument(tf,
					"^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?"
				);
				tf.setDocument(doc);
				tf.setColumns(8);
				// Runs after setDocument so the cell value loaded here goes into the new document
				// rather than being replaced by an empty one.
				Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
				tf.validateValue();

				// No-op action wrapped by the validating action below
				Action updateModelAction = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
					}
				};

				FormattedTextFieldAutoFireTrigger trigger = new FormattedTextFieldAutoFireTrigger(tf);
				trigger.setCommitEditOnFireAction(true);
				trigger.setDelay(1);

				// The field's action passes through IgnoreEmptyValueAction and ValidableAction,
				// whose validate override below checks the text before the no-op action runs.
				tf.setAction(new IgnoreEmptyValueAction(new ValidableAction(updateModelAction) {
					public ValidationResult validate(ActionEvent e) {
						ValidationResult result = DetectorEfficiencyTable.this.validate(COLUMN_NAME_EFFICIENCY, tf.getText());

						// On any error the text is reset to "100.0", the Float form of 100.
						if (result.getErrors().size() > 0) {
							tf.setText(Float.valueOf(100).toString());
						}
						return result;
					}
				}));

				return editor;
            }
        };
		return dce;
	}

	private TableModel createTableModel() {

		TableModel tm = new AbstractTableModel() {
			public int getColumnCount() {
				return EFFICIENCY_TABLE_COLUMN_NAMES.length;
			}

			public int getRowCount() {
				return mDetectorNames.size();
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return EFFICIENCY_TABLE_COLUMN_CLASSES[columnIndex];
			}

			@Override
			public String getColumnName(int columnIndex) {
				return EFFICIENCY_TABLE_COLUMN_NAMES[columnIndex];
			}


			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the efficiency column accepts edits, and only while mEfficiencyEditable is
				// true.
				return mEfficiencyEditable && (column == COLUMN_EFFICIENCY);
			}


			@Override
			public void setValueAt(Object val, int row, int column) {
				if(column == COLUMN_EFFICIENCY) {
					// Non-numeric text makes parseDouble throw here, so the exception propagates
					// and neither the map nor the row is updated.
					setEfficiencyForRow(row, Double.parseDouble(val.toString()));
					fireTableRowsUpdated(row, row);
				}
			}


			public Object getValueAt(int row, int column) {
				switch(column) {
					case COLUMN_DETECTOR:
						return getDetectorForRow(row);
					case COLUMN_EFFICIENCY:
						return (float)getEfficiencyForRow(row);
				}
				return null;
			}
		};
		return tm;
	}

	@Override
	public ValidationResult validate() {
		// TODO implement validate
		return null;
	}

	@Override
	public ValidationResult validate(Object property, Object value) {
		ValidationResult result = new ValidationResult();
		String msg;

		// Only the efficiency property is checked; any other property gets an empty result.
		if (COLUMN_NAME_EFFICIENCY.equals(property)) {
			String fStr = value.toString();

			float min = (float)(100* IDDCtAnalysisSettings.MINIMUM_EFFICIENCY);
			float max = (float)(100* IDDCtAnalysisSettings.MAXIMUM_EFFICIENCY);

			try {
				float f = Float.parseFloat(fStr);
				// A number outside [min, max] percent gets an error message formatted with the
				// value and both bounds; unparseable text such as "abc" gets the same message with
				// the raw text.
				if ( f < min || max < f) {
					msg = MessageFormat.format(INVALID_EFFICIENCY_MSG, f, min, max);
					result.addError(msg, property.toString());
				}
			} catch(NumberFormatException nfe) {
				msg = MessageFormat.format(INVALID_EFFICIENCY_MSG, fStr, min, max);
				result.addError(msg, property.toString());
			}
		}

		return result;
	}
}
