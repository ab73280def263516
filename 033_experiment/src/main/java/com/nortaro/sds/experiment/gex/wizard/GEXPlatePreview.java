/*
 * Shows a read-only plate preview for a quantification experiment: a grid sized from the model's
 * plate type, an options bar above it, and a hidden blanket panel carrying a message about too
 * many wells. An observer registered on the model reacts to quantitation-type changes by switching
 * the well legend and the standard-quantity option. It reacts to count changes by comparing the
 * wells the model needs against the plate's capacity, showing the blanket when they exceed it. The
 * constructor builds the components, lays them out, then runs the observer once so the initial
 * state matches the model.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.experiment.gex.workflow.GEXPlateGridPanel;
import com.nortaro.sds.experiment.gex.workflow.GEXPlateOptionsBar;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtPlateGridPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.border.DropShadowBorder;

public class GEXPlatePreview extends JPanel {

	private static final long serialVersionUID = 4098940187039748150L;
	/**
	 * Experiment whose plate type, plate configuration, method and well totals drive every part of
	 * the preview.
	 */
	private QuantificationExperiment model;

	private PlateGrid plateGrid;
	private GEXPlateOptionsBar displayOptionsBar;
	private JPanel blanketPanel;
	private StackLayout cardStacker;
	private IconText invalidMessageDisplayer;

	private JPanel plateContentPanel;
	private JPanel plateWithControlsPanel;

	public GEXPlatePreview(QuantificationExperiment model) {
		this.model = model;

		// initComponents must run before layoutComponents, because the layout adds the options bar
		// and grid fields that initComponents creates.
		initComponents();
		layoutComponents();

		QuantitationTypeChangeHandler handler = new QuantitationTypeChangeHandler();
		model.addObserver(handler);
		//Simulate an update with the NTC replicate key so we have the controls and grid in the right state
		handler.update(model, QuantificationExperiment.NTC_REPLICATE_KEY);

	}

	private void initComponents() {
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEtchedBorder());

		int rows = model.getPlateType().getRowCount();
		int cols = model.getPlateType().getColumnCount();

		// Wells are drawn from the model's plate configuration through this renderer; the grid
		// starts empty with the plate type's row and column counts.
		PlateWellRenderer renderer = new PlateWellRenderer(new PlateConfigDataProvider(model.getPlateConfig()));
		plateGrid = PlateGrid.createEmptyPlateGrid(renderer, rows, cols);
		//try to arrange things so we draw square cells
		plateGrid.getGridPanel().setEquilateralCelled(true);

		// Starts with an empty options map; the options bar below is given the map read back from
		// the grid.
		plateGrid.setDisplayOptions(new HashMap<>());

		PlateDisplayController displayController = createPlateDisplayController(plateGrid);
		String quantificationName = model.getQuantificationMethod().getName();
		// Standards are offered for every method except relative quantification, the same test
		// enableStandards applies, and the bar is built with this flag.
		boolean enableStandards = (!RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName));
		displayOptionsBar = new GEXPlateOptionsBar(displayController, plateGrid.getDisplayOptions(), false, null, enableStandards);

		// Reads displayOptionsBar, so it has to come after the bar is created.
		updateWellLegendImage();
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(5, 5));
		add(getTableContentPanel(), BorderLayout.CENTER);
	}

	private void updateWellLegendImage() {
		// Standard-curve methods get the SC/RSC legend and relative quantification gets the CCt
		// legend; each image is looked up relative to the named panel class.
		if (enableStandards()) {
			Image legend = SwingUtil.getImage(GEXPlateGridPanel.class, "AztecWellLegends_SC-RSC.jpg");
			getDisplayOptionsBar().setWellLegendImage(legend);
		} else {
			Image legend = SwingUtil.getImage(DDCtPlateGridPanel.class, "AztecWellLegends_CCt.jpg");
			getDisplayOptionsBar().setWellLegendImage(legend);
		}
	}

	GridWellRenderer getPlateWellRenderer() {
		return plateGrid.getWellRenderer();
	}

	GEXPlateOptionsBar getDisplayOptionsBar() {
		return displayOptionsBar;
	}

	/**
	 * Adapter the options bar uses to drive the grid: zoom and fit go straight to the grid, an
	 * option change only repaints it, and the legend request does nothing. Subclasses may override
	 * it.
	 */
	protected PlateDisplayController createPlateDisplayController(final PlateGrid plateGrid) {
		return new PlateDisplayController() {

			@Override
			public void zoomIn() {
				plateGrid.zoomIn();
			}

			@Override
			public void zoomOut() {
				plateGrid.zoomOut();
			}

			@Override
			public void fitToSize() {
				plateGrid.fitToSize();
			}

			@Override
			public void displayOptionsChanged() {
				plateGrid.repaint();

			}

			@Override
			public void displayLegend() {
			}

		};
	}

	/**
	 * Returns true when there is no model or when the method's name differs from the
	 * relative-quantification name, so only relative quantification turns standards off.
	 */
	private boolean enableStandards() {
		if (model == null)
			return true;
		String quantificationName = model.getQuantificationMethod().getName();
		return (!RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName));
	}

	/**
	 * Built once: the plate-with-controls panel and the blanket panel both go into one panel
	 * driven by the stack layout, and the blanket stays hidden until the observer finds too many
	 * wells.
	 */
	private JPanel getTableContentPanel() {
		if (plateContentPanel == null) {
			plateContentPanel = new JPanel(getCardStacker());
			plateContentPanel.setOpaque(false);
			plateContentPanel.add(getPlateWithControlsPanel());
			plateContentPanel.add(getBlanketPanel());
		}
		return plateContentPanel;
	}

	private JPanel getPlateWithControlsPanel() {
		if (plateWithControlsPanel == null) {
			plateWithControlsPanel = new JPanel(new BorderLayout(5, 5));
			plateWithControlsPanel.setOpaque(false);
			plateWithControlsPanel.add(displayOptionsBar, BorderLayout.NORTH);
			plateWithControlsPanel.add(plateGrid, BorderLayout.CENTER);
		}
		return plateWithControlsPanel;
	}

	private JPanel getBlanketPanel() {
		if (blanketPanel == null) {
			blanketPanel = new JPanel(new GridBagLayout());
			blanketPanel.setVisible(false);
			blanketPanel.setName("blanketReactionPanel");
			blanketPanel.setBackground(UIConstants.BLANKET_COLOR);
			blanketPanel.addMouseListener(new MouseAdapter() {
				// keeps mouse events from reaching the plate underneath
			});

			JPanel messageHolder = new JPanel(new BorderLayout());
			messageHolder.setOpaque(false);
			messageHolder.setBorder(new DropShadowBorder());
			messageHolder.add(new JScrollPane(getInvalidValuesMessageDisplayer()), BorderLayout.CENTER);

			blanketPanel.add(messageHolder);
		}

		return blanketPanel;
	}

	/**
	 * Created once with the message for the current state; the observer replaces its text whenever
	 * it detects an overflow.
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
	 * Builds the overflow message from up to eight keyed parts, dropping parts 4, 5 and 8 for
	 * relative quantification. The first two parts take the plate capacity: 8 rows by 12 columns
	 * gives 96, and a null model gives 0.
	 */
	protected String getInvalidValuesMessage() {
		boolean isDDCt = !enableStandards();
		String maxWells = (model == null ? 0 : model.getPlateType().getColumnCount() * model.getPlateType().getRowCount()) + "";
		return getMessage("EXTRA_WELL1", maxWells) + getMessage("EXTRA_WELL2", maxWells) + getMessage("EXTRA_WELL3") + (isDDCt ? "" : getMessage("EXTRA_WELL4")) + (isDDCt ? "" : getMessage("EXTRA_WELL5")) + getMessage("EXTRA_WELL6") + getMessage("EXTRA_WELL7")
				+ (isDDCt ? "" : getMessage("EXTRA_WELL8"));
	}

	/**
	 * Keys are prefixed with GEXPlatePreview., so EXTRA_WELL3 is looked up as
	 * GEXPlatePreview.EXTRA_WELL3.
	 */
	private static String getMessage(String key) {
		return I18nHelper.getMessage(GEXPlatePreview.class, "GEXPlatePreview." + key);
	}

	private static String getMessage(String key, String arg) {
		return I18nHelper.getMessage(GEXPlatePreview.class, "GEXPlatePreview." + key, new String[] { arg });
	}

	private StackLayout getCardStacker() {
		if (cardStacker == null) {
			cardStacker = new StackLayout();
		}
		return cardStacker;
	}

	/**
	 * Gives code in this package access to the grid's selection model; setGridSelectionModel
	 * replaces it on the grid.
	 */
	GridSelectionModel getGridSelectionModel() {
		return plateGrid.getSelectionModel();
	}

	void setGridSelectionModel(GridSelectionModel model) {
		plateGrid.setSelectionModel(model);
	}

	/**
	 * Runs for each model change and once from the constructor, casting the argument to a String
	 * key.
	 */
	private class QuantitationTypeChangeHandler implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			if (model == null) {
				return;
			}

			String key = (String) arg;
			// On a quantitation-type change the legend and standard-quantity option are updated
			// only when the bar's current state differs. If it already matches, the method returns
			// here and the well-count check below is not reached for this event.
			if (key == QuantificationExperiment.QUANTITATION_TYPE_KEY) {
				boolean enableStandards = enableStandards();
				if (getDisplayOptionsBar().isStandardQuantityEnabled() == enableStandards)
					return;

				updateWellLegendImage();
				getDisplayOptionsBar().setStandardQuantityEnabled(enableStandards);

			}

			// Any change that can alter how many wells are needed leads to a recount, including
			// the quantitation type itself and the standard-curve counts, dilution points and
			// replicates.
			if (key.equals(QuantificationExperiment.QUANTITATION_TYPE_KEY) || key.equals(QuantificationExperiment.NTC_REPLICATE_KEY) || key.equals(QuantificationExperiment.PROBE_COUNT_KEY) || key.equals(QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY) || key.equals(QuantificationExperiment.SAMPLE_COUNT_KEY)
					|| key.equals(QuantificationExperiment.SAMPLE_PROBES_KEY) || key.equals(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY) || key.equals(StandardCurveMethod.STANDARD_CURVES_KEY) || key.equals(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY)
					|| key.equals(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY)) {

				// Capacity is rows times columns and demand is NTCs plus standards plus unknowns;
				// for example a 96-well plate needing 90 unknowns, 6 NTCs and 4 standards uses
				// 100, so the blanket is shown.
				int totalWells = model.getPlateType().getColumnCount() * model.getPlateType().getRowCount();
				int usedWells = model.getTotalNumberOfNTCs() + model.getTotalNumberOfStandards() + model.getTotalNumberOfUnknowns();
				if (usedWells > totalWells) {
					// The text is refreshed only on overflow, so when the blanket appears it lists
					// the parts for the current method.
					getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
				}

				// Visibility follows the comparison on each recount, so the blanket hides again
				// once demand fits the plate.
				getBlanketPanel().setVisible(usedWells > totalWells);
			}
		}

	}
}
