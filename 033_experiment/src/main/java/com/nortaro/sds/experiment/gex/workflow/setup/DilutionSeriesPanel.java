/*
 * Shows the standard dilution series for one selected detector. probeSelectionChanged collapses
 * the detector's standard quantities into distinct points with replicate counts and builds a
 * DilutionSeries from them and the stock's concentration and units. It then hands the series to a
 * DilutionSeriesTableModel. Edits to the stock concentration field and the units combo write back
 * to the current Stock, when a detector is set, and push the new value into the same model. Each
 * model change shows or hides a blanket panel that carries a message about invalid values. Child
 * components are created lazily by their getters, so each exists once and can be requested in any
 * order.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.DilutionPoint;
import com.nortaro.sds.platform.pipetting.DilutionSeries;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.util.ScientificNotation;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Shows the dilution series for a particular probe.
 *
 */
public class DilutionSeriesPanel extends GroupingHeaderPanel {
	/**
	 * These are message keys resolved through i18nHelper; STANDARD_DILUTION_SERIES also names the
	 * header's question component.
	 */
	private static final String STANDARD_DILUTION_SERIES = "ProbePipettingPanel.STANDARD_DILUTION_SERIES";
	private static final String STANDARD_DILUTION_SERIES_FOR = "ProbePipettingPanel.STANDARD_DILUTION_SERIES_FOR";
	private static final String STANDARD_STOCK_CONCENTRATION = "ProbePipettingPanel.STANDARD_STOCK_CONCENTRATION";
	private static final String NO_DILUTION_SERIES = "ProbePipettingPanel.NO_DILUTION_SERIES";
	private static final String MICRO_LITER = "ProbePipettingPanel.MICRO_LITER";
	private static final String PER = "ProbePipettingPanel.PER";

	/**
	 * Used only for the minimal starting concentration in the invalid-values message; at most two
	 * decimals are kept, so 12.3456 prints as 12.35 and 0.5 as 0.5.
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("#0.##");
	private JPanel probeFieldPanel;
	private JFormattedTextField stockConcentrationField;
	private JTable dilutionSeriesTable;
	private DilutionSeriesTableModel dilutionSeriesTableModel;
	/**
	 * Both stay null until probeSelectionChanged runs; the edit handlers write to the stock only
	 * once a detector is set.
	 */
	private IDetector detector;
	private Stock stock;
	private I18nHelper i18nHelper = new I18nHelper(getClass());
	private JPanel mContentComponent;
	private QAndAPanel mHeaderQAndAPanel;
	private StackLayout cardStacker;
	private IconText invalidMessageDisplayer;
	private JPanel blanketPanel;
	private JPanel tableContentPanel;
	private JPanel tablePanel;

	private FormattedTextFieldAutoFireTrigger mStockConcentrationFieldTrigger;
	private JComboBox stockUnitsCombo;

	/**
	 * Default Constructor
	 */
	public DilutionSeriesPanel() {
		super();
		initialize();
	}

	private void initialize() {
		setHeaderComponent(getHeaderQAndAPanel());
		// The content panel is kept for the panel's lifetime; updateContentComponent and
		// addEmptySeriesComponents swap its children rather than replacing it.
		mContentComponent = new JPanel(new BorderLayout());
		mContentComponent.setOpaque(false);
		setContentComponent(mContentComponent);
		updateContentComponent();
		FormattedTextFieldAutoFireTrigger t = new FormattedTextFieldAutoFireTrigger(getStockConcentrationField());
		t.setCommitEditOnFireAction(true);
	}

	/**
	 * Gets the headerQAndAPanel attribute of the DilutionSeriesPanel object
	 *
	 * @return The headerQAndAPanel value
	 */
	private QAndAPanel getHeaderQAndAPanel() {
		if (mHeaderQAndAPanel == null) {
			mHeaderQAndAPanel = new QAndAPanel(i18nHelper.getMessage(STANDARD_DILUTION_SERIES), true);
			mHeaderQAndAPanel.getQuestionComponent().setName(STANDARD_DILUTION_SERIES);
		}
		return mHeaderQAndAPanel;
	}

	private void updateContentComponent() {
		// Clearing first matters because addEmptySeriesComponents may have left the no-series
		// label here; without it the label would remain beside the field and table panels.
		mContentComponent.removeAll();
		mContentComponent.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		mContentComponent.add(getProbeFieldPanel(), BorderLayout.NORTH);
		mContentComponent.add(getTableContentPanel(), BorderLayout.CENTER);
	}

	/**
	 * Gets the cardStacker attribute of the DilutionSeriesPanel object
	 *
	 * @return The cardStacker value
	 */
	private StackLayout getCardStacker() {
		if (cardStacker == null) {
			cardStacker = new StackLayout();
		}
		return cardStacker;
	}

	/**
	 * Only the children are replaced; the cached probe field and table panels come back on the
	 * next updateContentComponent call.
	 */
	private void addEmptySeriesComponents() {
		mContentComponent.removeAll();
		JLabel label = new JLabel(i18nHelper.getMessage(NO_DILUTION_SERIES), JLabel.CENTER);
		label.setName("noDilutionSeriesLabel");
		mContentComponent.add(label, 0);
	}

	/**
	 * Gets the probeFieldPanel attribute of the DilutionSeriesPanel object
	 *
	 * @return The probeFieldPanel value
	 */
	private JPanel getProbeFieldPanel() {
		if (probeFieldPanel == null) {
			probeFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			probeFieldPanel.setOpaque(false);
			probeFieldPanel.setName("probeFieldPanel");
			JLabel stockConcentrationLabel = new JLabel(i18nHelper.getMessage(STANDARD_STOCK_CONCENTRATION));
			stockConcentrationLabel.setLabelFor(getStockConcentrationField());
			stockConcentrationLabel.setName("stockConcentrationLabel");
			probeFieldPanel.add(stockConcentrationLabel);
			probeFieldPanel.add(getStockConcentrationField());
			probeFieldPanel.add(getStockUnitsCombo());
			JLabel perMicroLiterLabel = new JLabel(i18nHelper.getMessage(PER) + " " + i18nHelper.getMessage(MICRO_LITER));
			perMicroLiterLabel.setName("perMicroLiterLabel");
			probeFieldPanel.add(perMicroLiterLabel);
		}
		return probeFieldPanel;
	}

	/**
	 * Gets the stockUnitsCombo attribute of the DilutionSeriesPanel object
	 *
	 * @return The stockUnitsCombo value
	 */
	private JComboBox getStockUnitsCombo() {
		if (stockUnitsCombo == null) {
			// Items come from Stock.STOCK_UNITS_PER_MICRO_LITER, and the combo is editable so
			// typed units are accepted too. Every action event, including programmatic selection,
			// calls stockConcentrationUnitsChanged.
			stockUnitsCombo = new JComboBox(getStockUnits());
			stockUnitsCombo.setName("stockUnitsCombo");
			stockUnitsCombo.setEditable(true);
			stockUnitsCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					stockConcentrationUnitsChanged();
				}
			});
		}
		return stockUnitsCombo;
	}

	/**
	 * Gets the stockUnits attribute of the DilutionSeriesPanel object
	 *
	 * @return The stockUnits value
	 */
	private String[] getStockUnits() {
		return Stock.STOCK_UNITS_PER_MICRO_LITER;
	}

	/**
	 * Gets the stockConcentrationField attribute of the DilutionSeriesPanel object
	 *
	 * @return The stockConcentrationField value
	 */
	private JFormattedTextField getStockConcentrationField() {
		if (stockConcentrationField == null) {
			stockConcentrationField = new JFormattedTextField();
			// The pattern allows an optional leading plus, digits, at most one decimal point and
			// an optional exponent with an optional sign. Partial text such as 2.5e therefore
			// matches, as does 2.5e-3, while a leading minus does not.
			RegexTextDocument doc = new RegexTextDocument(stockConcentrationField,
					"^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
			stockConcentrationField.setDocument(doc);
			stockConcentrationField.setColumns(9);
			stockConcentrationField.setName("stockConcentrationField");
			stockConcentrationField.setHorizontalAlignment(SwingConstants.RIGHT);
			// Empty text is put back from the stock, once probeSelectionChanged has set it.
			stockConcentrationField.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					if (stock != null && stockConcentrationField.getText().trim().equals("")) {
						stockConcentrationField.setText(String.valueOf(stock.getStockConcentration()));
					}
				}
			});

			// The field's action is built as updateModelAction inside a ValidableAction inside an
			// IgnoreEmptyValueAction. A JFormattedTextField fires its action when Enter is
			// pressed.
			Action updateModelAction = new AbstractAction() {

				public void actionPerformed(ActionEvent actionEvent) {
					stockConcentrationChanged();
				}
			};
			ValidableAction validableAction = new ValidableAction(updateModelAction) {

				public ValidationResult validate(ActionEvent actionEvent) {
					// The model update runs before the parse below, so it happens whether or not
					// that parse succeeds.
					stockConcentrationChanged();
					// parse the text so that malformed input fails here
					if (isInScientificNotation(
							getStockConcentrationField().getText())) {
						ScientificNotation.convertToDouble(
								getStockConcentrationField().getText().trim());
					} else {
						Double.parseDouble(getStockConcentrationField().getText().trim());
					}
					ValidationResult result = new ValidationResult();
					return result;
				}
			};

			stockConcentrationField.setAction(new IgnoreEmptyValueAction(validableAction));
		}
		return stockConcentrationField;
	}

	/**
	 * Any E or e counts, so 1e5 and 2.5E-3 give true and 100 gives false.
	 */
	private boolean isInScientificNotation(String number) {
		return ((number.indexOf('E') > -1) || (number.indexOf('e') > -1));
	}

	/**
	 * BigDecimal accepts exponent forms such as 2.5E-3. Unparseable text such as an empty string
	 * or 1e becomes null, which is stored in the stock as 0 and passed to the model as null.
	 */
	private void stockConcentrationChanged() {
		BigDecimal stockConcentration = null;
		try {
			stockConcentration = new BigDecimal(getStockConcentrationField().getText().trim());
		} catch (NumberFormatException nfe) {
			stockConcentration = null;
		}
		if (null != detector) {
			stock.setStockConcentration(null == stockConcentration ? 0 : stockConcentration.doubleValue());
		}
		getDilutionSeriesTableModel().setStockConcentration(stockConcentration);
	}

	/**
	 * A null selection falls back to the first entry of STOCK_UNITS_PER_MICRO_LITER before
	 * reaching the stock and the model.
	 */
	private void stockConcentrationUnitsChanged() {
		String units = (String) getStockUnitsCombo().getSelectedItem();
		if (null == units) {
			units = Stock.STOCK_UNITS_PER_MICRO_LITER[0];
		}
		if (null != detector) {
			stock.setStockConcentrationUnitsPerMicroLiter(units);
		}
		getDilutionSeriesTableModel().setStockConcentrationUnitsPerMicroLiter(units);
	}

	/**
	 * Gets the tablePanel attribute of the DilutionSeriesPanel object
	 *
	 * @return The tablePanel value
	 */
	private JPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new JPanel(new BorderLayout());
			tablePanel.setOpaque(false);
			tablePanel.add(JTableUtilities.createScrollerFor(getDilutionSeriesTable(), 6));
		}
		return tablePanel;
	}

	/**
	 * Gets the dilutionSeriesTable attribute of the DilutionSeriesPanel object
	 *
	 * @return The dilutionSeriesTable value
	 */
	private JTable getDilutionSeriesTable() {
		if (dilutionSeriesTable == null) {
			dilutionSeriesTable = JTableUtilities.createJTable(getDilutionSeriesTableModel());
			dilutionSeriesTable.setName("dilutionSeriesTable");
			// The table is display only: no row or cell selection and no keyboard focus.
			dilutionSeriesTable.setRowSelectionAllowed(false);
			dilutionSeriesTable.setFocusable(false);
			dilutionSeriesTable.setCellSelectionEnabled(false);
			dilutionSeriesTable.setOpaque(false);
			dilutionSeriesTable.setDefaultRenderer(Object.class, new DilutionSeriesTableRenderer());
			// Registered once, inside the lazy block. The message text is refreshed before the
			// blanket is shown, so it reflects the model's current well volume or minimal starting
			// concentration. A valid model hides the blanket again.
			getDilutionSeriesTableModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					boolean invalid = !getDilutionSeriesTableModel().hasValidValues();
					if (invalid) {
						getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
					}
					getBlanketPanel().setVisible(invalid);
				}
			});
		}
		return dilutionSeriesTable;
	}

	/**
	 * Gets the dilutionSeriesTableModel attribute of the DilutionSeriesPanel object
	 *
	 * @return The dilutionSeriesTableModel value
	 */
	protected DilutionSeriesTableModel getDilutionSeriesTableModel() {
		if (dilutionSeriesTableModel == null) {
			dilutionSeriesTableModel = new DilutionSeriesTableModel();
		}
		return dilutionSeriesTableModel;
	}

	private JPanel getTableContentPanel() {
		if (tableContentPanel == null) {
			tableContentPanel = new JPanel(getCardStacker());
			tableContentPanel.setOpaque(false);
			// The table panel and the blanket panel share one StackLayout container, with the
			// blanket added second.
			tableContentPanel.add(getTablePanel());
			tableContentPanel.add(getBlanketPanel());
		}
		return tableContentPanel;
	}

	/**
	 * Gets the blanketPanel attribute of the DilutionSeriesPanel object
	 *
	 * @return The blanketPanel value
	 */
	private JPanel getBlanketPanel() {
		if (blanketPanel == null) {
			blanketPanel = new JPanel(new GridBagLayout());
			blanketPanel.setName("blanketReactionPanel");
			blanketPanel.setBackground(UIConstants.BLANKET_COLOR);
			// Registering even an empty mouse listener makes Swing deliver mouse events to this
			// panel rather than to components beneath it.
			blanketPanel.addMouseListener(new MouseAdapter() {
			});
			JPanel messageHolder = new JPanel(new BorderLayout());
			messageHolder.setOpaque(false);
			messageHolder.setBorder(new DropShadowBorder());
			messageHolder.add(getInvalidValuesMessageDisplayer());
			blanketPanel.add(messageHolder);
		}
		return blanketPanel;
	}

	/**
	 * Gets the invalidValuesMessageDisplayer attribute of the DilutionSeriesPanel object
	 *
	 * @return The invalidValuesMessageDisplayer value
	 */
	private IconText getInvalidValuesMessageDisplayer() {
		if (invalidMessageDisplayer == null) {
			invalidMessageDisplayer = new IconText(SwingUtil.INFO_ICON, getInvalidValuesMessage(), 20);
			invalidMessageDisplayer.setBackground(Color.WHITE);
			invalidMessageDisplayer.setFont(SDSFont.BIG_QUESTION);
			invalidMessageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
		return invalidMessageDisplayer;
	}

	/**
	 * Gets the invalidValuesMessage attribute of the DilutionSeriesPanel object
	 *
	 * @return The invalidValuesMessage value
	 */
	protected String getInvalidValuesMessage() {
		String msg;
		// A well volume of zero or below selects INVALID_VALUES1. Otherwise INVALID_VALUES2 is
		// filled with the model's minimal starting concentration, so 12.3456 is inserted as 12.35.
		if (!(getDilutionSeriesTableModel().getWellVolume() > 0)) {
			msg = I18nHelper.getMessage(DilutionSeriesPanel.class, "DilutionSeriesPanel.INVALID_VALUES1");
		} else {
			BigDecimal mscd = getDilutionSeriesTableModel().getMinimalStartingConcentration();
			msg = I18nHelper.getMessage(DilutionSeriesPanel.class, "DilutionSeriesPanel.INVALID_VALUES2",
					new String[] {FORMATTER.format(mscd.doubleValue())});
		}
		return msg;
	}

	/**
	 * Detector and stock are stored first, so later field and combo edits write to this stock.
	 * Empty quantities show only the no-series label and leave the field, combo and model as they
	 * were, but the header still names the new detector.
	 */
	public void probeSelectionChanged(final IDetector det, final DetectorWells dw, final Stock stock) {
		this.detector = det;
		this.stock = stock;

		ArrayList<Double> quantities = dw.quantities;
		if (quantities.size() == 0) {
			addEmptySeriesComponents();
		} else {
			// Sorting then reversing orders the caller's DetectorWells list descending in place,
			// for example [1, 100, 10, 100] becomes [100, 100, 10, 1].
			Collections.sort(quantities);
			Collections.reverse(quantities);

			// Distinct values keep the descending order, so the example yields 100, 10, 1.
			ArrayList<Double> uniqueQuantities = new ArrayList<Double>();
			for (int i = 0; i < quantities.size(); i++) {
				Double quantity = quantities.get(i);
				if (!uniqueQuantities.contains(quantity))
					uniqueQuantities.add(quantity);
			}

			ArrayList<DilutionPoint> series = new ArrayList<DilutionPoint>();

			// Each distinct value becomes one point with its frequency as the replicate count, so
			// the example gives (100, 2), (10, 1), (1, 1).
			for (int i = 0; i < uniqueQuantities.size(); i++) {
				Double quantity = uniqueQuantities.get(i);
				int count = Collections.frequency(quantities, quantity);
				DilutionPoint dp = new DilutionPoint(quantity, count);
				series.add(dp);
			}

			DilutionSeries dilutionSeries = new DilutionSeries();
			dilutionSeries.setDilutionPoints(series);

			// String.valueOf on a double may give exponent form, such as 1.0E7. Both
			// isInScientificNotation and the BigDecimal parse accept that form.
			getStockConcentrationField().setText(String.valueOf(stock.getStockConcentration()));
			String concUnits = stock.getStockConcentrationUnitsPerMicroLiter();
			if (concUnits == null)
				concUnits = getStockUnits()[0];

			// setSelectedItem also fires the combo's action event, so
			// stockConcentrationUnitsChanged writes these units to the stock and model before the
			// new series is set.
			getStockUnitsCombo().setSelectedItem(concUnits);

			// new BigDecimal(double) keeps the exact binary value, so a stock of 0.1 becomes
			// 0.1000000000000000055511151231257827..., not the 0.1 shown in the field.
			dilutionSeries.setStockDNAConcentration(new BigDecimal(stock.getStockConcentration()));
			dilutionSeries.setStockDNAConcentrationUnitsPerMicroLiter(concUnits);
			getDilutionSeriesTableModel().setDilutionSeries(dilutionSeries);
			// Rebuilding the content replaces a no-series label left by an earlier empty
			// selection.
			updateContentComponent();
		}
		getHeaderQAndAPanel()
				.setQuestion(i18nHelper.getMessage(STANDARD_DILUTION_SERIES_FOR, new String[] {det.getName()}));
	}

	/**
	 * Passed straight to the model; getInvalidValuesMessage reads this volume back to choose its
	 * message.
	 */
	public void setWellVolume(double vol) {
		this.getDilutionSeriesTableModel().setWellVolume(vol);
	}

	public void setWastePercentage(int waste) {
		this.getDilutionSeriesTableModel().setWastePercentage(waste);
	}
}
