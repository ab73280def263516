/*
 * Lets the user define a standard-curve dilution series (target, point count, replicates, starting
 * quantity and dilution factor) and writes STANDARD detector tasks into plate wells. Wells come
 * either from empty wells, pre-ordered by scanForEmptyWells, or from the user's grid selection, in
 * row-first or column-first order. Number fields fire through numberChanged into validation and
 * preview updates. Every change ends in refreshStatusAndInfo, which in empty-well mode rewrites
 * the shared GridSelectionModel with the needed wells while its own listener is detached. ok()
 * applies one DetectorTaskMap to the plate, adds the detector to the experiment and rescans;
 * createStandardCurve shows the panel in a modal dialog.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.wizard.StandardCurvePreview;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * Most state is created lazily by the get methods, and several of them depend on each other.
 * selectedWells mirrors the shared selection model, and the two empty-well arrays are rebuilt
 * whenever the selection or the plate's tasks change.
 */
public class CurvePanel extends ExperimentComponent {

    private static final String SELECT_TARGET_HEADER = "CurvePanel.SELECT_TARGET_HEADER";
    
	private static final String DILUTION_SERIES_HEADER = "CurvePanel.DEFINE_DILUTION_SERIES_HEADER";
	
	private static final String ARRANGE_WELLS_HEADER = "CurvePanel.ARRANGE_WELLS_HEADER";

	private static final String NO_WELLS_SELECTED = "CurvePanel.NO_WELLS_SELECTED";

	private static final String NO_EMPTY_WELLS_AVAILABLE = "CurvePanel.NO_EMPTY_WELLS_AVAILABLE";

	private static final String DATA_MISSING = "CurvePanel.DATA_MISSING";

	private static final String INSUFFICIENT_WELLS = "CurvePanel.INSUFFICIENT_WELLS";

	private static final long serialVersionUID = -7360546231776618762L;

	private static final String CURVE_PANEL_TITLE = "CurvePanel.CURVE_PANEL_TITLE";

	private static final String COLUMNS_FIRST = "CurvePanel.COLUMNS_FIRST";

	private static final String RECOMMENDED = "CurvePanel.RECOMMENDED";

	private static final String SELECT_VALUE_BETWEEN = "CurvePanel.SELECT_VALUE_BETWEEN";

	private static final String QUANTITY_INFO = "CurvePanel.QUANTITY_INFO";

	private static final String DILUTION_DESCRIPTION = "CurvePanel.DILUTION_DESCRIPTION";
	
	private static final String DILUTION_FACTOR = "CurvePanel.DILUTION_FACTOR";
	
	private static final String DILUTION_SERIES_PREVIEW = "CurvePanel.DILUTION_SERIES_PREVIEW";

	private static final String LABEL_1 = "CurvePanel.LABEL_1";

	private static final String LABEL_DILUTION_POINTS = "CurvePanel.LABEL_DILUTION_POINTS";

	private static final String LABEL_DILUTION_REPLICATES = "CurvePanel.LABEL_DILUTION_REPLICATES";

	private static final String ROWS_FIRST = "CurvePanel.ROWS_FIRST";
	
	private static final String STARTING_QUANTITY = "CurvePanel.STARTING_QUANTITY";

	private static final String USE_WELLS = "CurvePanel.USE_WELLS";

	private static final String ARRANGE_WELLS = "CurvePanel.ARRANGE_WELLS";

    private static final String USE_EMPTY_WELLS = "CurvePanel.USE_EMPTY_WELLS";

    private static final String USE_SELECTED_WELLS = "CurvePanel.USE_SELECTED_WELLS";
    
    private static final String WELLS_SELECTED = "CurvePanel.WELLS_SELECTED";
    
    private static final String WELLS_REQUIRED = "CurvePanel.WELLS_REQUIRED";

    private static final String RESET_FIELDS = "CurvePanel.RESET_FIELDS";
    
    private static final String EXIT_STANDARD_SETUP = "CurvePanel.EXIT_STANDARD_SETUP";

	private static final String INVALID_POINTS_MESSAGE = "CurvePanel.INVALID_POINTS_MESSAGE";
	
	private static final String INVALID_REPLICATES_MESSAGE = "CurvePanel.INVALID_REPLICATES_MESSAGE";
	
	private static final String INVALID_QTY_MESSAGE = "CurvePanel.INVALID_QTY_MESSAGE";
	
	private static final String OVERRIDE_WELLS = "CurvePanel.OVERRIDE_WELLS";

	private static final String INSUFFICIENT_MANUALLY_SELECTED_WELLS = "CurvePanel.INSUFFICIENT_MANUALLY_SELECTED_WELLS";
    
	/**
	 * Size the shared preview takes while it is shown in the enlarged dialog opened by the preview
	 * button.
	 */
	private static final Dimension BIG_PREVIEW_SIZE = new Dimension(800,600);
	
	/**
	 * Size the preview returns to after the enlarged dialog closes, and the size it uses inline.
	 */
	private static final Dimension LITTLE_PREVIEW_SIZE = new Dimension(200,150);
	
	/**
	 * Suffix for factors of 1 or more, so foldToString(3) gives "3×".
	 */
	private static final String FACTOR_MULTIPLIER = "\u00D7";
	
	/**
	 * Separator for factors below 1, so foldToString(0.2) gives "1:5".
	 */
	private static final String FACTOR_DIVIDER = ":";
	
	/**
	 * The fold combo lists 1:2 through 1:10 and then 2× through 10×, which is 18 entries; a factor
	 * of exactly 1 is not offered.
	 */
	private static final int FACTOR_RANGE = 10;
	
	/**
	 * Up to this many points the preview is shown inline; above it, a button opens the preview in
	 * a larger dialog.
	 */
	private static final int POINT_THRESHOLD = 6;
	
    private JComboBox probeCombo;
    
    private NumberTextField pointsField;
    
    private NumberTextField replicateField;
    
    private NumberTextField quantityField;
    
    private JComboBox foldCombo;
    
    private JRadioButton emptyRadio;
    
    private JRadioButton selectedRadio;
    
    private JRadioButton rowsFirstRadio;
    
    private JRadioButton columnsFirstRadio;
    
    private JButton setupStandardsButton;
    
    private JButton resetFieldsButton;
    
    private JButton cancelButton;
    
	private StandardCurvePreview preview;
	
	/**
	 * Empty wells in column-first order, starting from the plate type's index 0; replaced on each
	 * scan.
	 */
	private IWell[] columnWiseEmptyWells;
	
	/**
	 * Empty wells in row-first order, starting from the plate type's index 0; replaced on each
	 * scan.
	 */
	private IWell[] rowWiseEmptyWells;

	private Comparator<IWell> rowFirstComparator;

	private Comparator<IWell> columnFirstComparator;

	private ButtonGroup fillGroup;

	private ButtonGroup wellGroup;

	private JPanel selectWellsPanel;

	private ItemListener itemListener;

	private JPanel fieldPanel;

	private Vector<IDetector> detectors;

	/**
	 * Wells for the current selection coordinates, in coordinate order; getWellsToUse may sort
	 * this array in place.
	 */
	private IWell[] selectedWells;

	private I18nHelper i18nHelper;

	private PlateGrid mPlateGrid;

	private GridSelectionListener gridSelectionListener;

	private CurveCalculatorPanel calculatorPanel;

	private JPanel rowColumnPanel;

	private JPanel wellTextPanel;

	private JTextArea selectedWellsTextArea;

	private JLabel selectedWellsCountLabel;

	private JPanel buttonPanel;

	private JPanel wellsGroupingPanel;

	private JPanel descriptionPanel;

	/**
	 * Defaults restored by resetFields; the recommended-value labels in getFieldPanel show the
	 * same 5 and 3.
	 */
	private int defaultPoints = 5;
	
	private int defaultReplicates = 3;
	
	private double defaultQty = 1.0;
	
	/**
	 * foldToString(0.2) rounds 1/0.2 to 5, giving the "1:5" combo entry selected by default.
	 */
	private double defaultFold = 0.2; //1:5
	
	/**
	 * The three changed flags are set by the change handlers and cleared by the matching validate
	 * method, so each edit is validated once.
	 */
	private boolean quantityChanged;
	
	private boolean replicatesChanged;
	
	private boolean pointsChanged;

	private JPanel curvePreviewHolder;

	private AztecButton previewButton;

	private JLabel populateFieldsLabel;
    
	/**
	 * Constructor.
	 * 
	 * @param experiment
	 * @param detectors list of detectors offered for the standards
	 * @param selectionModel
	 */
	public CurvePanel(final IExperiment experiment, final List<IDetector> detectors, final GridSelectionModel selectionModel) {
		// Selected coordinates are turned into wells before the UI is built, so the first refresh
		// already counts the incoming selection.
		super(experiment, selectionModel);
		// The detectors are copied into a Vector because the probe combo's constructor takes one.
		this.detectors = new Vector<IDetector>(detectors);
		i18nHelper = new I18nHelper(CurvePanel.class);
		setGridCoordinates(selectionModel.getSelectedCoordinates());
		initialize();
		// initialize() has already refreshed once; this refresh runs after every lazily built
		// component exists.
		refreshStatusAndInfo();
	}
	
	private void initialize() {
		setBackground(Color.WHITE);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout(0, 0));
		
		//Container
		JPanel contentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 5, 10, true, false));
		contentPanel.setOpaque(false);
		
		contentPanel.add(getDescriptionPanel());
		contentPanel.add(getFieldPanel());
		contentPanel.add(getWellsHeaderPanel());
		contentPanel.add(getButtonPanel());
		
		add(contentPanel, BorderLayout.CENTER);
		refreshStatusAndInfo();
	}

	private JPanel getDescriptionPanel() {
		if (descriptionPanel == null) {
			descriptionPanel = new JPanel();
			descriptionPanel.setLayout(new GridBagLayout());
			descriptionPanel.setOpaque(false);
			GridBagConstraints gbc = new GridBagConstraints();
			// The description text takes all spare width in column 0, and the help button keeps
			// its own size at the top right of column 1.
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 0;
			gbc.fill = GridBagConstraints.BOTH;
			IconText description = new IconText(SwingUtil.getIcon(CurvePanel.class, "menu32_curve.png"), i18nHelper.getMessage(DILUTION_DESCRIPTION));
			descriptionPanel.add(description, gbc);
			
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.NONE;
			descriptionPanel.add(createHelpImageButton(), gbc);
		}
		return descriptionPanel;
	}
	
	private JButton createHelpImageButton() {
        // Icon-only button with no filled background; it shares its help ID with the dialog
        // content pane set in createStandardCurve.
        final JButton helpBtn = new JButton(SwingUtil.HELP_ICON);
        helpBtn.setContentAreaFilled(false);
        AztecHelpManager.enableHelpForComponent(helpBtn, "Help.setupStandardsDialog");
        return helpBtn;
    }

	/**
	 * Builds the grid once, sized to the plate's rows and columns and coloured by task. It uses
	 * the panel's own GridSelectionModel, so selections made in code appear on the grid and user
	 * clicks reach the panel.
	 */
	public PlateGrid getPlateGrid() {
		if (mPlateGrid == null) {
			IPlate plate = getExperiment().getPlate();
			mPlateGrid = PlateGrid.createEmptyPlateGrid(
					new PlateWellRenderer(new ExperimentDataProvider(getExperiment())), plate.getRows(), plate.getColumns());
			HashMap<Object,Object> displayOptions = new HashMap<Object,Object>();
			displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK);
			mPlateGrid.setDisplayOptions(displayOptions);
			mPlateGrid.setSelectionModel(getGridSelectionModel());
			// The listener is removed before it is added so it ends up registered once, even if
			// refreshStatusAndInfo already added it during construction.
			mPlateGrid.getSelectionModel().removeGridSelectionListener(getGridSelectionListener());
			mPlateGrid.getSelectionModel().addGridSelectionListener(getGridSelectionListener());
			mPlateGrid.setPreferredSize(new Dimension(200, 140));
		}
		return mPlateGrid;
	}
	
	private GridSelectionListener getGridSelectionListener() {
		if (gridSelectionListener == null) {
			gridSelectionListener = new GridSelectionListener() {
				// A user selection updates selectedWells and refreshes; in empty-well mode the
				// refresh then replaces that selection with the computed empty wells.
				public void valueChanged(final GridSelectionEvent gse) {
					setGridCoordinates(gse.getCoordinates());
					refreshStatusAndInfo();
				}
			};
		}
		return gridSelectionListener;
	}

	/**
	 * Maps each coordinate to its well in the same order and then rescans the empty wells; an
	 * empty array leaves zero selected wells.
	 */
	public void setGridCoordinates(final GridCoordinate[] selections) {
		selectedWells = new IWell[selections.length];
		for (int i=0;i<selections.length;i++) {
			selectedWells[i] = getExperiment().getPlate().getWell(selections[i]);
		}
		scan();
	}
    
	private void scan() {
		// Guards the scan during construction, when the experiment or the selection may not be set
		// yet.
		if (getExperiment() == null || selectedWells == null) {
			return;
		}
		scanForEmptyWells();
	}
	
	/**
	 * Walks the whole plate twice from the well at index 0. Each pass first finishes the starting
	 * row (or column) from the starting cell, then covers each following row (or column) in full.
	 * With every well empty on a 2×3 plate, the row-wise order is
	 * (0,0),(0,1),(0,2),(1,0),(1,1),(1,2) and the column-wise order is
	 * (0,0),(1,0),(0,1),(1,1),(0,2),(1,2).
	 */
	private void scanForEmptyWells() {
        IPlate plate = getExperiment().getPlate();
        
        GridCoordinate topLeftCoord = plate.getPlateType().toCoordinate(0);
        int row = topLeftCoord.getRow();
        int column = topLeftCoord.getColumn();
        
        List<IWell> rowWiseWells = new ArrayList<IWell>();
        // The first loop covers only the rest of the starting row; later rows restart at column 0
        // below.
        while ( column < plate.getPlateType().getColumnCount()) {
            final IWell well = plate.getWell(row, column);
            if (isEmptyWell(well)) {
                rowWiseWells.add(well);
            }
            ++column;
        }
        
        ++row;
        while (row < plate.getPlateType().getRowCount()) {
            for (column = 0 ; column < plate.getPlateType().getColumnCount(); ++column) {
                final IWell well = plate.getWell(row, column);
                if (isEmptyWell(well)) {
                    rowWiseWells.add(well);
                }
            }
            ++row;
        }
        
        // The column-wise pass restarts from the same top-left cell.
        row = topLeftCoord.getRow();
        column = topLeftCoord.getColumn();
        
        List<IWell> columnWiseWells = new ArrayList<IWell>();
        while ( row < plate.getPlateType().getRowCount()) {
            final IWell well = plate.getWell(row, column);
            if (isEmptyWell(well)) {
                columnWiseWells.add(well);
            }
            ++row;
        }
        
        ++column;
        while (column < plate.getPlateType().getColumnCount()) {
            for (row = 0 ; row < plate.getPlateType().getRowCount(); ++row) {
                final IWell well = plate.getWell(row, column);
                if (isEmptyWell(well)) {
                    columnWiseWells.add(well);
                }
            }
            ++column;
        }
        
        // Both arrays are replaced outright, so wells that have received tasks since the last scan
        // drop out.
        rowWiseEmptyWells = new IWell[rowWiseWells.size()];
        for (int i = 0 ; i < rowWiseWells.size(); ++i) {
            rowWiseEmptyWells[i] = rowWiseWells.get(i);
        }
        
        columnWiseEmptyWells = new IWell[columnWiseWells.size()];
        for (int i = 0 ; i < columnWiseWells.size(); ++i) {
            columnWiseEmptyWells[i] = columnWiseWells.get(i);
        }
        
	}

	/**
	 * A well counts as empty when it has no DETECTOR_TASK list or that list has no tasks; its
	 * other features are not checked.
	 */
	private boolean isEmptyWell(IWell well) {
		boolean isEmpty = false;
		DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK) ;
		if (taskList == null || taskList.size() == 0) {
			isEmpty = true;
		}
		
		return isEmpty;
	}

	private void pointsChanged() {
		pointsChanged = true;
		// Validation runs first, so the preview reads whatever the field holds after
		// validatePoints.
		validatePoints();
	    // A new point count can move the preview holder between the prompt label, the inline
	    // preview and the button.
	    getPreview().setDilutionPoints(getDilutionPoints());
	    updateCurvePreviewHolder();
		refreshStatusAndInfo();
	}

	private void replicatesChanged() {
		replicatesChanged = true;
		// Replicates do not feed the preview, so only validation and the refresh are needed.
		validateReplicates();
		refreshStatusAndInfo();
	}

	private void quantityChanged() {
		quantityChanged = true;
		validateQuantity();
		getPreview().setStartingCount(getQuantity());
		refreshStatusAndInfo();
	}
	
	/**
	 * Returns 0 when the text does not parse as an integer, such as blank text; a 0 makes the
	 * required count 0, so no wells are selected.
	 */
	public int getDilutionPoints() {
		int value = 0;
		try {
			value = Integer.parseInt(getPointsField().getText());
		} catch (NumberFormatException ex) {
		}
		return value;
	}
	
	/**
	 * Converts the selected combo label back to a factor, e.g. "1:5" to 0.2 and "3×" to 3.0.
	 */
	public double getFactor() { // [1/10,10]
		String foldStr = (String)getFoldCombo().getSelectedItem();
		return stringToFold(foldStr);
	}
	
	public double getQuantity(){
		// Reads the quantityField field directly rather than through getQuantityField, so the
		// field must already exist when this runs.
		return quantityField.getValue().doubleValue();
	}
	
	/**
	 * Returns 0 when the text does not parse as an integer, like getDilutionPoints.
	 */
	public int getReplicates() {
		int value = 0;
		try {
			value = Integer.parseInt(getReplicateField().getText());
		} catch (NumberFormatException ex) {
		}
		return value;
	}

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(i18nHelper.getMessage(EXIT_STANDARD_SETUP));
            cancelButton.setOpaque(false);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // Shares cancel() with the dialog's window-closing handler.
                    cancel();
                }
            });
        }
        return cancelButton;
    }

	/**
	 * @return the columnsFirstRadio
	 */
	private JRadioButton getColumnsFirstRadio() {
		if (columnsFirstRadio == null) {
			columnsFirstRadio = new JRadioButton(i18nHelper.getMessage(COLUMNS_FIRST));
			columnsFirstRadio.setOpaque(false);
			columnsFirstRadio.addItemListener(getItemListener());
			getFillGroup().add(columnsFirstRadio);
		}
		return columnsFirstRadio;
	}

	private ButtonGroup getFillGroup() {
		if (fillGroup == null) {
			fillGroup = new ButtonGroup();
		}
		return fillGroup;
	}
	
	private ButtonGroup getWellGroup() {
		if (wellGroup == null) {
			wellGroup = new ButtonGroup();
		}
		return wellGroup;
	}

	private JRadioButton getEmptyRadio() {
		if (emptyRadio == null) {
			emptyRadio = new JRadioButton(i18nHelper.getMessage(USE_EMPTY_WELLS));
			emptyRadio.setOpaque(false);
			// Empty-well mode is the initial choice, so the first refresh computes a selection
			// instead of using the caller's.
			emptyRadio.setSelected(true);
			emptyRadio.addItemListener(getItemListener());
			getWellGroup().add(emptyRadio);
		}
		return emptyRadio;
	}

	/**
	 * @return the rowsFirstRadio
	 */
	private JRadioButton getRowsFirstRadio() {
		if (rowsFirstRadio == null) {
			// Rows first is selected by default, so the row-wise empty array is used until the
			// user switches.
			rowsFirstRadio = new JRadioButton(i18nHelper.getMessage(ROWS_FIRST), true);
			rowsFirstRadio.setOpaque(false);
			rowsFirstRadio.addItemListener(getItemListener());
			getFillGroup().add(rowsFirstRadio);
		}
		return rowsFirstRadio;
	}

	/**
	 * One listener serves all four radios. A toggle in a ButtonGroup sends both a deselect and a
	 * select event, so the refresh can run twice per click.
	 */
	private ItemListener getItemListener() {
		if (itemListener == null) {
			itemListener = new ItemListener() {
				public void itemStateChanged(final ItemEvent e) {
					refreshStatusAndInfo();
				}
			};
		}
		return itemListener;
	}
	
	/**
	 * Needs points × replicates wells, e.g. 5 × 3 = 15. With 40 empty wells in the chosen order,
	 * the first 15 are taken; with only 10, all 10 are taken and isOK later reports too few wells.
	 * The result is pushed into both the shared selection model and selectedWells.
	 */
	private void selectRequiredEmptyWells() {
		int required = getDilutionPoints() * getReplicates();
		if (required > 0) {
			IWell[] wells = null;
			if (fillRowsFirst()) {
				wells = rowWiseEmptyWells;
				int available = rowWiseEmptyWells == null ? 0 : rowWiseEmptyWells.length;
				if (available > required) {
					wells = new IWell[required];
					System.arraycopy(rowWiseEmptyWells, 0, wells, 0, required);
				}
			} else {
				wells = columnWiseEmptyWells;
				int available = columnWiseEmptyWells == null ? 0 : columnWiseEmptyWells.length;
				if (available > required) {
					wells = new IWell[required];
					System.arraycopy(columnWiseEmptyWells, 0, wells, 0, required);
				}
			}
			
			GridCoordinate[] coords = new GridCoordinate[wells.length];
			for (int i = 0 ; i < wells.length; ++i) {
				// Coordinates are derived from each well's index through the plate type, matching
				// how the grid addresses wells.
				coords[i] = getExperiment().getPlate().getPlateType().toCoordinate(wells[i].getIndex());
			}
			getGridSelectionModel().setSelectedCoordinates(coords);
			setGridCoordinates(coords);
		} else { //nothing required
			// With a required count of 0, for example an unparsable field, the selection is
			// cleared.
			GridCoordinate[] coords = new GridCoordinate[0];
			getGridSelectionModel().setSelectedCoordinates(coords);
			setGridCoordinates(coords);
			
		}
	}

	private JRadioButton getSelectedRadio() {
		if (selectedRadio == null) {
			selectedRadio = new JRadioButton(i18nHelper.getMessage(USE_SELECTED_WELLS));
			selectedRadio.setOpaque(false);
			selectedRadio.addItemListener(getItemListener());
			getWellGroup().add(selectedRadio);
		}
		return selectedRadio;
	}

	/**
	 * @return the foldCombo
	 */
	private JComboBox getFoldCombo() {
		if (foldCombo == null) {
			// The width is at least 120 and the height matches the replicate field, so the value
			// rows line up.
			foldCombo = new JComboBox();		
			foldCombo.setPreferredSize(new Dimension (Math.max(120, foldCombo.getPreferredSize().width), getReplicateField().getPreferredSize().height));
			// 1d/i is turned back into i by the rounding in foldToString, giving "1:2" through
			// "1:10".
			for (int i=2;i<=FACTOR_RANGE;i++) {
				foldCombo.addItem(foldToString(1d/i));
			}
			for (int i=2;i<=FACTOR_RANGE;i++) {
				foldCombo.addItem(foldToString(i));
			}
			
			// The listener is added before the default is selected, so selecting "1:5" fires
			// foldChanged. That can build the preview, which reads the points and quantity fields,
			// so getFieldPanel must create them before this combo.
			foldCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					foldChanged();
				}
			});
			foldCombo.setSelectedItem(foldToString(defaultFold));
		}
		return foldCombo;
	}

	/**
	 * @return the setupStandardsButton
	 */
	private JButton getSetupStandardsButton() {
		if (setupStandardsButton == null) {
			setupStandardsButton = new JButton(i18nHelper.getMessage("CurvePanel.SET_UP_STANDARDS"));
			setupStandardsButton.setOpaque(false);
			setupStandardsButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					// isOK shows any warning or overwrite prompt itself; ok() runs only when it
					// passes.
					if (isOK()) {
						ok();
					}
				}
			});
		}
		return setupStandardsButton;
	}

	/**
	 * @return the resetFieldsButton
	 */
	private JButton getResetFieldsButton() {
		if (resetFieldsButton == null) {
			resetFieldsButton = new JButton(i18nHelper.getMessage(RESET_FIELDS));
			resetFieldsButton.setOpaque(false);
			resetFieldsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					resetFields();
				}
			});
		}
		return resetFieldsButton;
	}

	/**
	 * Selecting items through the combos can fire their listeners, so the fold preview and probe
	 * refresh follow. The changed flags are cleared last so later validation does not treat the
	 * defaults as user edits.
	 */
	private void resetFields() {
		if (getProbeCombo().getItemCount() > 0) {
			getProbeCombo().setSelectedIndex(0);
		}
		getFoldCombo().setSelectedItem(foldToString(defaultFold));
		getPointsField().setValue(defaultPoints);
		getReplicateField().setValue(defaultReplicates);
		getQuantityField().setValue(defaultQty);
		pointsChanged = false;
		replicatesChanged = false;
		quantityChanged = false;
	}
	
	/**
	 * Returns true for an empty selection, because no well is checked.
	 */
	protected boolean allSelectedWellsAreEmpty() {
        for (IWell selectedWell : selectedWells) {
            if (!isEmptyWell(selectedWell))
                return false;
        }
	    return true;
    }

	/**
	 * Checks in order: all three values positive (otherwise DATA_MISSING), then at least points ×
	 * replicates selected wells, with the message depending on the mode. Example: 5 × 3 = 15
	 * needed with 12 selected fails. Last, when any selected well already holds tasks, the user
	 * must confirm overwriting with Yes.
	 */
	private boolean isOK() {
		if (getDilutionPoints() > 0 &&
			getReplicates() > 0 &&
			getQuantity() > 0d) {
			if (selectedWells != null && getDilutionPoints() * getReplicates() <= selectedWells.length) {
			    if (!allSelectedWellsAreEmpty()) {
					return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SwingUtil.getAncestorWindow(this), 
							i18nHelper.getMessage(OVERRIDE_WELLS), 
							i18nHelper.getMessage("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				}
				return true;
			} else {
			    if (shouldUseSelectedWells()) {
		            JOptionPane.showMessageDialog(SwingUtil.getAncestorWindow(this), i18nHelper.getMessage(INSUFFICIENT_MANUALLY_SELECTED_WELLS), 
		                    i18nHelper.getMessage("WARNING"), JOptionPane.WARNING_MESSAGE);
			        
			    } else {
				    JOptionPane.showMessageDialog(SwingUtil.getAncestorWindow(this), i18nHelper.getMessage(INSUFFICIENT_WELLS), 
				    		i18nHelper.getMessage("WARNING"), JOptionPane.WARNING_MESSAGE);
			    }
			}				
		} else {
		    JOptionPane.showMessageDialog(SwingUtil.getAncestorWindow(this), i18nHelper.getMessage(DATA_MISSING), 
		    		i18nHelper.getMessage("WARNING"), JOptionPane.WARNING_MESSAGE);
		}				
		
		return false;
	}
	
	/**
	 * Routes a field's action by the name it was created with; any other name is ignored.
	 */
	private void numberChanged(final String fieldName) {
		if (FIELD_POINTS.equals(fieldName)) {
			pointsChanged();
		} else if (FIELD_QUANTITY.equals(fieldName)) {
			quantityChanged();
		} else if (FIELD_REPLICATES.equals(fieldName)) {
			replicatesChanged();
		}
	}

	private NumberTextField createNumberField(final String fieldName, final Object defaultValue) {
		// The number type follows the default's class: Integer for points and replicates
		// (autoboxed int) and Double for quantity.
		NumberTextField ntf = new NumberTextField(defaultValue.getClass());
		ntf.setRounding(false);
		ntf.setValue(defaultValue);
		ntf.setAction(new AbstractAction() {
			public void actionPerformed(final ActionEvent e) {
				numberChanged(fieldName);
			}
		});
		// The trigger is built around the field and set to commit the edit when it fires the
		// action; it is not kept in a field.
		FormattedTextFieldAutoFireTrigger formattedTextFieldAutoFireTrigger = 
			new FormattedTextFieldAutoFireTrigger(ntf);
		formattedTextFieldAutoFireTrigger.setCommitEditOnFireAction(true);
		return ntf;
	}
	
	/**
	 * These names are internal keys linking createNumberField to numberChanged, not message keys.
	 */
	private static final String FIELD_POINTS = "Number Of Points";
	
	private static final String FIELD_QUANTITY = "Quantity";
	
	private static final String FIELD_REPLICATES = "Number Of Replicates";

	private NumberTextField getPointsField() {
		if (pointsField == null) {
			pointsField = createNumberField(FIELD_POINTS,defaultPoints);
		}
		return pointsField;
	}

	/**
	 * Marks the field with an ERROR state or clears it with null. It returns the flag so the call
	 * can serve as an if condition.
	 */
	private boolean setFieldError(NumberTextField field, boolean error) {
	    ValidateUtils.setUIForValidationState(field, error ? Severity.ERROR : null);
	    return error;
	}
	
	/**
	 * Valid points run from 1 up to the plate's well count, so 97 fails on a 96-well plate. On
	 * failure the error names the maximum and the field is restored; either way the flag is
	 * cleared.
	 */
	private void validatePoints() {
		if (pointsChanged) {
			int newPoints = getDilutionPoints();
			if (setFieldError(getPointsField(), newPoints < 1 || newPoints > getMaxWellCount())) {
				displayError(i18nHelper.getMessage(INVALID_POINTS_MESSAGE, new String[] {String.valueOf(getMaxWellCount())}));
				getPointsField().restore();
			} else {
				getPointsField().validateValue();
			}
			pointsChanged = false;
		}

	}
	
	private int getMaxWellCount() {
		return getExperiment().getPlate().getWellCount();
	}
	

	/**
	 * GridLayout makes the single child placed by updateCurvePreviewHolder fill the holder.
	 */
	private JPanel getCurvePreviewHolder() {
		if (curvePreviewHolder == null) {
			curvePreviewHolder = new JPanel(new GridLayout());
			curvePreviewHolder.setOpaque(false);
		}
		return curvePreviewHolder;
	}
	
	/**
	 * Chooses one child for the holder: the prompt label for fewer than 1 point, the inline
	 * preview for 1 to 6 (e.g. 5), and the preview button for more (e.g. 8).
	 */
	private void updateCurvePreviewHolder() {
		getCurvePreviewHolder().removeAll();
		int pointCount = getDilutionPoints();
		if (pointCount < 1) {
			getCurvePreviewHolder().add(getPopulateFieldsLabel());
		} else if (pointCount <= POINT_THRESHOLD) {
			getCurvePreviewHolder().add(getPreview());
		} else {
			getCurvePreviewHolder().add(getPreviewButton());
		}
	}

	private JLabel getPopulateFieldsLabel() {
		if (populateFieldsLabel == null) {
			populateFieldsLabel = new JLabel(i18nHelper.getMessage("CurvePanel.populateFieldsLabel"));
		}
		return populateFieldsLabel;
	}

	private JButton getPreviewButton() {
		if (previewButton == null) {
			previewButton = new AztecButton();
			i18nHelper.setPropertiesFor(previewButton, "CurvePanel.previewButton");
			previewButton.setBorderPainted(false);
			previewButton.setContentAreaFilled(false);
			previewButton.setRolloverEnabled(false);
			previewButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent actionEvent) {
					// The enlarged dialog opens only while the holder shows the button, so the one
					// preview component is never needed inline at the same time; its size is
					// restored once the modal dialog returns.
					getPreview().useSize(BIG_PREVIEW_SIZE);
					JOptionPane.showMessageDialog(CurvePanel.this, getPreview(), i18nHelper.getMessage(DILUTION_SERIES_PREVIEW), JOptionPane.PLAIN_MESSAGE);
					getPreview().useSize(LITTLE_PREVIEW_SIZE);
				}
			});
		}
		
		return previewButton;
	}

	/**
	 * @return the preview
	 */
	private StandardCurvePreview getPreview() {
		// On first creation the preview receives the current fold, points and quantity. The flags
		// are then cleared so these initial values do not count as edits.
		if (preview == null) {
			preview = new StandardCurvePreview();
			preview.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
			preview.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
			preview.useSize(LITTLE_PREVIEW_SIZE);
			foldChanged();
			pointsChanged();
			quantityChanged();
			pointsChanged = false;
			quantityChanged = false;
		}
		return preview;
	}


	/**
	 * @return the probeCombo
	 */
	private JComboBox getProbeCombo() {
		if (probeCombo == null) {
			// Built from the copied detectors; the first entry is selected before the listener is
			// attached, so that selection triggers no refresh.
			probeCombo = new JComboBox(detectors);
			probeCombo.setPreferredSize(new Dimension (probeCombo.getPreferredSize().width, getReplicateField().getPreferredSize().height));
			if (probeCombo.getItemCount() > 0) {
				probeCombo.setSelectedIndex(0);
			}
			probeCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(final ItemEvent e) {
					// A probe change refreshes only in empty-well mode.
					if (!shouldUseSelectedWells()) {
						refreshStatusAndInfo();
					}
				}
			});
		}
		return probeCombo;
	}

	/**
	 * @return the quantityField
	 */
	private NumberTextField getQuantityField() {
		if (quantityField == null) {
			// Starts at 1.0, the same value resetFields restores through defaultQty.
			quantityField = createNumberField(FIELD_QUANTITY, new Double(1));
			quantityField.setDecimalDigits(0);
		}
		return quantityField;
	}

	/**
	 * Any positive quantity is accepted, with no upper bound. Text that does not parse becomes 0
	 * and is rejected with INVALID_QTY_MESSAGE.
	 */
	private void validateQuantity() {
		if (quantityChanged) {
			
			double newQty = 0;
			try {
				newQty = Double.parseDouble(getQuantityField().getText());
			} catch (NumberFormatException ex) {
			}
			if (setFieldError(getQuantityField(), newQty <= 0)) {
				displayError(i18nHelper.getMessage(INVALID_QTY_MESSAGE));
				getQuantityField().restore();
			} else {
				getQuantityField().validateValue();
			}
			quantityChanged = false;
		}
	}
	
	/**
	 * True when the text contains 'E' or 'e', as in "1e5".
	 */
	private boolean isInScientificNotation(String s) {
		return (s.indexOf('E') > -1 || s.indexOf('e') > -1);
		
	}
	/**
	 * 
	 * @param qty
	 */
	private void setQuantity(double qty) {
		getQuantityField().setValue(qty);
		
	}

	/**
	 * @return the replicateField
	 */
	private NumberTextField getReplicateField() {
		if (replicateField == null) {
			replicateField = createNumberField(FIELD_REPLICATES, defaultReplicates);
		}
		return replicateField;
	}
	
	/**
	 * Valid replicates run from 1 up to the plate's well count, checked the same way as points.
	 */
	private void validateReplicates() {
		if (replicatesChanged) {
			
			int newReplicates = getReplicates();
			if (setFieldError(getReplicateField(), newReplicates < 1 || newReplicates > getMaxWellCount())) {
				displayError(i18nHelper.getMessage(INVALID_REPLICATES_MESSAGE, new String[] {String.valueOf(getMaxWellCount())}));
				getReplicateField().restore();
			} else {
				getReplicateField().validateValue();
			}
			replicatesChanged = false;
		}
	}

	//*************************** Actions ******************************

	private void cancel() {
		getGridSelectionModel().removeGridSelectionListener(getGridSelectionListener());
		SwingUtil.getAncestorWindow(this).dispose();
	}
	
	/**
	 * Below 1 the factor is written as "1:" plus the rounded reciprocal (0.2 gives "1:5", 1/3
	 * gives "1:3"). Otherwise it is written as the rounded value plus "×" (2.0 gives "2×").
	 */
	private static String foldToString(double multiplier) {
		String foldStr = null;
		if (multiplier < 1) {
			int div = (int)Math.round(1d/multiplier);
			foldStr = "1" + FACTOR_DIVIDER + Integer.toString(div);	
		} else {
			int mult = (int)Math.round(multiplier);
			foldStr = Integer.toString(mult) + FACTOR_MULTIPLIER;
		}
		return foldStr;
	}
	
	/**
	 * Falls back to 2 when neither marker is found, a marker is at position 0, nothing follows
	 * ":", or the number does not parse. "1:5" has ":" at index 1 and yields 1/5 = 0.2; "10×"
	 * yields 10.
	 */
	private static double stringToFold(String foldString) {
		double fold = 2d;
		// parses "2×" ... "10×" as well as "1:2" ... "1:10"
		int multIndex = foldString.indexOf(FACTOR_MULTIPLIER);
		int divIndex = foldString.indexOf(FACTOR_DIVIDER);
		try {
			if (multIndex > 0) {
				String multStr = foldString.substring(0,multIndex);
				fold = Integer.parseInt(multStr);	
			} else if (divIndex > 0 && divIndex + 1 < foldString.length()) {
				String divStr = foldString.substring(divIndex+1);
				fold = 1d / Integer.parseInt(divStr);	
			}
		} catch (NumberFormatException nfe){

		}		
		return fold;
	}
	
	/**
	 * Pushes the factor from the current combo label into the preview.
	 */
	private void foldChanged() {
		double multiplier = getFactor();
		getPreview().setDilutionFactor(multiplier);
	}

	/**
	 * @return the wells grouping panel
	 */
	private JPanel getWellsHeaderPanel() {
		// The well-source radios and grid sit in the centre, with the fill-order radios below
		// them.
		if (wellsGroupingPanel == null) {
			JPanel wellsPanel = new JPanel(new BorderLayout());
			wellsPanel.setOpaque(false);
			wellsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			wellsPanel.add(getSelectWellsPanel(), BorderLayout.CENTER);
			wellsPanel.add(getRowColumnPanel(), BorderLayout.SOUTH);
			QAndAPanel wellsHeaderComponent = new QAndAPanel(i18nHelper.getMessage(ARRANGE_WELLS_HEADER), true);
			wellsGroupingPanel = new GroupingHeaderPanel(wellsHeaderComponent, wellsPanel);
			wellsGroupingPanel.setName("wellsGroupingPanel");
		}
		return wellsGroupingPanel;
	}

	/**
	 * @return the buttonPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// Two equal halves: the set-up button on the left, and reset and exit on the right.
			buttonPanel = new JPanel(new GridLayout(1, 2));
			buttonPanel.setOpaque(false);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			
			JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			leftButtonPanel.setOpaque(false);
			leftButtonPanel.add(getSetupStandardsButton());
			
			JPanel rightButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			rightButtonsPanel.setOpaque(false);
			rightButtonsPanel.add(getResetFieldsButton());
			rightButtonsPanel.add(getCancelButton());
			
			buttonPanel.add(leftButtonPanel);
			buttonPanel.add(rightButtonsPanel);
		}
		return buttonPanel;
	}

	/**
	 * @return the calculatorPanel
	 */
	private CurveCalculatorPanel getCalculatorPanel() {
		// Receives points and replicates on each refresh.
		if (calculatorPanel == null) {
			calculatorPanel = new CurveCalculatorPanel();
		}
		return calculatorPanel;
	}

	/**
	 * @return the fieldPanel
	 */
	private JPanel getFieldPanel() {
		
		// Builds the target row and a 4 × 3 grid of label, field and hint. The preview section is
		// placed to the right of the value section.
		if (fieldPanel == null) {
			fieldPanel = new JPanel(new BorderLayout(0, 10));
			fieldPanel.setOpaque(false);
			
			JPanel probeFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			probeFieldPanel.setOpaque(false);
			probeFieldPanel.setBorder(BorderFactory.createEmptyBorder());
			JLabel label1 = new JLabel(i18nHelper.getMessage(LABEL_1), SwingConstants.LEFT);
			ValidateUtils.setMandatory(label1);
			probeFieldPanel.add(label1);
			// Creating the probe combo first also creates the replicate field, whose height the
			// combo uses.
			probeFieldPanel.add(getProbeCombo());
			QAndAPanel probeHeaderComponent = new QAndAPanel(i18nHelper.getMessage(SELECT_TARGET_HEADER), true);
			GroupingHeaderPanel probeFieldGroupingPanel = new GroupingHeaderPanel(probeHeaderComponent, probeFieldPanel);
			probeFieldGroupingPanel.setShowingRequiredLabel(true);
			probeFieldGroupingPanel.setName("probeFieldGroupingPanel");

            JPanel valuesPanel = new JPanel(new BorderLayout(5, 5));
			valuesPanel.setOpaque(false);
			
			JPanel valueFieldPanel = new JPanel();
			valueFieldPanel.setOpaque(false);
			valueFieldPanel.setLayout(new SpringLayout());
			
			//Row 1
			JLabel label = new JLabel(i18nHelper.getMessage(LABEL_DILUTION_POINTS), SwingConstants.RIGHT);
			ValidateUtils.setMandatory(label);
			valueFieldPanel.add(label);
			valueFieldPanel.add(getPointsField());
			valueFieldPanel.add(new JLabel(i18nHelper.getMessage(RECOMMENDED, new String[] {"5"}), SwingConstants.LEFT));
			
			//Row 2
			label = new JLabel(i18nHelper.getMessage(LABEL_DILUTION_REPLICATES), SwingConstants.RIGHT);
			ValidateUtils.setMandatory(label);
			valueFieldPanel.add(label);
			valueFieldPanel.add(getReplicateField());
			valueFieldPanel.add(new JLabel(i18nHelper.getMessage(RECOMMENDED, new String[] {"3"}), SwingConstants.LEFT));

			//Row 3
			label = new JLabel(i18nHelper.getMessage(STARTING_QUANTITY), SwingConstants.RIGHT);
			ValidateUtils.setMandatory(label);
			valueFieldPanel.add(label);
			valueFieldPanel.add(getQuantityField());
			valueFieldPanel.add(new JLabel(i18nHelper.getMessage((QUANTITY_INFO)), SwingConstants.LEFT));

            // Row 4
			label = new JLabel(i18nHelper.getMessage(DILUTION_FACTOR), SwingConstants.RIGHT);
			ValidateUtils.setMandatory(label);
			valueFieldPanel.add(label);
			valueFieldPanel.add(getFoldCombo());
			// With a range of 10 the hint reads "1:10" and "10×", the ends of the fold combo's
			// list.
			valueFieldPanel.add(new JLabel(i18nHelper.getMessage((SELECT_VALUE_BETWEEN), new String[] {foldToString(1d/FACTOR_RANGE), foldToString(FACTOR_RANGE)}), SwingConstants.LEFT));

			// makeCompactGrid lays out children in the order added, so exactly 12 components must
			// be added row by row above.
			SpringUtilities.makeCompactGrid(valueFieldPanel, 
					4, //rows
					3, //cols 
					0, 0, //X,Y pad 
					5, 10 //spacing
					);
			JPanel valueFieldHolder = new JPanel(new BorderLayout());
			valueFieldHolder.setOpaque(false);
			valueFieldHolder.add(valueFieldPanel, BorderLayout.NORTH);
			valueFieldHolder.add(getCalculatorPanel(), BorderLayout.SOUTH);
			
			QAndAPanel seriesHeaderComponent = new QAndAPanel(i18nHelper.getMessage(DILUTION_SERIES_HEADER), true);
			GroupingHeaderPanel seriesGroupingPanel = new GroupingHeaderPanel(seriesHeaderComponent, valueFieldHolder);
			seriesGroupingPanel.setShowingRequiredLabel(true);
			seriesGroupingPanel.setName("seriesGroupingPanel");

			QAndAPanel curveHeaderComponent = new QAndAPanel(i18nHelper.getMessage(DILUTION_SERIES_PREVIEW), true);
			// Fills the holder before it is wrapped, and may create the preview when the default
			// point count is 1 to 6.
			updateCurvePreviewHolder();
			JPanel curveGroupingPanel = new GroupingHeaderPanel(curveHeaderComponent, getCurvePreviewHolder());
			curveGroupingPanel.setName("curveGroupingPanel");

			valuesPanel.add(seriesGroupingPanel, BorderLayout.CENTER);
			valuesPanel.add(curveGroupingPanel, BorderLayout.EAST);
			fieldPanel.add(probeFieldGroupingPanel, BorderLayout.NORTH);
			fieldPanel.add(valuesPanel, BorderLayout.CENTER);
			
		}
		return fieldPanel;
	}

	/**
	 * @return the selectWellsPanel
	 */
	private JPanel getSelectWellsPanel() {
		if (selectWellsPanel == null) {
			selectWellsPanel = new JPanel(new BorderLayout());
			selectWellsPanel.setOpaque(false);
			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			radioPanel.setOpaque(false);
			radioPanel.add(new JLabel(i18nHelper.getMessage(USE_WELLS), SwingConstants.RIGHT));
			radioPanel.add(getEmptyRadio());
			radioPanel.add(getSelectedRadio());
			
			// The plate grid scrolls in the left half; the right half lists the selected wells.
			JPanel platePanel = new JPanel(new GridLayout(1, 2));
			platePanel.setOpaque(false);
			platePanel.add(new JScrollPane(getPlateGrid()));
			platePanel.add(getWellTextPanel());
			
			selectWellsPanel.add(radioPanel, BorderLayout.NORTH);
			selectWellsPanel.add(platePanel, BorderLayout.CENTER);
		}
		return selectWellsPanel;
	}

	/**
	 * @return the wellTextPanel
	 */
	private JPanel getWellTextPanel() {
		if (wellTextPanel == null) {
			wellTextPanel = new JPanel(new BorderLayout());
			wellTextPanel.setOpaque(false);
			wellTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// The count label sits above the scrolling list of well names.
			JPanel selectedWellsTextPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			selectedWellsTextPanel.setOpaque(false);
			selectedWellsTextPanel.add(getSelectedWellCountLabel());
			
			wellTextPanel.add(selectedWellsTextPanel, BorderLayout.NORTH);
			wellTextPanel.add(new JScrollPane(getSelectedWellsTextArea()), BorderLayout.CENTER);
		}
		return wellTextPanel;
	}

	/**
	 * @return the selectedWellsTextArea
	 */
	private JTextArea getSelectedWellsTextArea() {
		if (selectedWellsTextArea == null) {
			selectedWellsTextArea = new JTextArea();
			selectedWellsTextArea.setRows(4);
			selectedWellsTextArea.setWrapStyleWord(true);
			selectedWellsTextArea.setLineWrap(true);
			Color foreground = selectedWellsTextArea.getForeground();
			// Disabled so the user cannot edit it, while the disabled text colour keeps the normal
			// foreground.
			selectedWellsTextArea.setEnabled(false);
			selectedWellsTextArea.setDisabledTextColor(foreground);
			
		}
		return selectedWellsTextArea;
	}

	/**
	 * @return the selectedWellsCountLabel
	 */
	private JLabel getSelectedWellCountLabel() {
		if (selectedWellsCountLabel == null) {
			selectedWellsCountLabel = new JLabel();
		}
		return selectedWellsCountLabel;
	}

	/**
	 * @return the rowColumnPanel
	 */
	private JPanel getRowColumnPanel() {
		if (rowColumnPanel == null) {
			rowColumnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rowColumnPanel.setOpaque(false);
			rowColumnPanel.add(new JLabel(i18nHelper.getMessage(ARRANGE_WELLS), SwingConstants.RIGHT));
			rowColumnPanel.add(getColumnsFirstRadio());
			rowColumnPanel.add(getRowsFirstRadio());
		}
		return rowColumnPanel;
	}

	//************************** Refresh Select Panel ******************

	private void refreshStatusAndInfo() {
		// In empty-well mode the listener is detached while the selection is replaced. Otherwise
		// setting the selection would call back into setGridCoordinates and this method again.
		if (!shouldUseSelectedWells()) {
			getGridSelectionModel().removeGridSelectionListener(getGridSelectionListener());
			selectRequiredEmptyWells();
			getGridSelectionModel().addGridSelectionListener(getGridSelectionListener());
		}
		getCalculatorPanel().setValues(getDilutionPoints(), getReplicates());
		// The list is built from the selection model's coordinates rather than from selectedWells.
		getSelectedWellsTextArea().setText(getWellSelectionText(!shouldUseSelectedWells()));
		
		int requiredWells = getDilutionPoints() * getReplicates();
		
		int availableWells = 0;
		
		availableWells = selectedWells == null ? 0 : selectedWells.length;
		
		// Counts below 1 are shown as "?", so 5 points × 3 replicates with nothing selected shows
		// 15 required and ? selected.
		String selectedWellsText = availableWells < 1 ? "? " : availableWells + " ";
		String requiredWellsText = requiredWells < 1 ? "? " : requiredWells + " ";
		getSelectedWellCountLabel().setText(requiredWellsText + " " + i18nHelper.getMessage(WELLS_REQUIRED) + " / " + selectedWellsText + " " + i18nHelper.getMessage(WELLS_SELECTED));
	}
	
	/**
	 * In selected-well mode the selection is sorted in place into the chosen order, then cut to
	 * points × replicates. In empty-well mode the matching pre-ordered array is cut instead. When
	 * the required count is at least the number available, the array itself is returned uncut; a
	 * required count of 0 returns an empty array.
	 */
	public IWell[] getWellsToUse(){
		int requiredWells = getDilutionPoints() * getReplicates();
		if (shouldUseSelectedWells()) {
			if (fillRowsFirst()) {
				Arrays.sort(selectedWells, getRowFirstWellComparator());
			} else {
				Arrays.sort(selectedWells, getColumnFirstWellComparator());
				
			}
			if (requiredWells >= selectedWells.length) {
				return selectedWells;
			}
			IWell[] wellsToUse = new IWell[requiredWells];
			System.arraycopy(selectedWells, 0, wellsToUse, 0, requiredWells);
			return wellsToUse;
		}
		if (fillRowsFirst()) {
			//rowWiseEmptyWells is already sorted row wise first
			if (requiredWells >= rowWiseEmptyWells.length) {
				return rowWiseEmptyWells;
			}
			IWell[] wellsToUse = new IWell[requiredWells];
			System.arraycopy(rowWiseEmptyWells, 0, wellsToUse, 0, requiredWells);
			return wellsToUse;
		}
		//columnWiseEmptyWells is already sorted column wise first
		if (requiredWells >= columnWiseEmptyWells.length) {
			return columnWiseEmptyWells;
		}
		IWell[] wellsToUse = new IWell[requiredWells];
		System.arraycopy(columnWiseEmptyWells, 0, wellsToUse, 0, requiredWells);
		return wellsToUse;
	}
	
	// Row first comparator used to process selected wells.
	private Comparator<IWell> getRowFirstWellComparator() {
		// Orders by row, then by column; wells at the same coordinate compare equal.
		if (rowFirstComparator == null ) {
			rowFirstComparator = new Comparator<IWell>(){
				@Override
				public int compare(IWell first, IWell second) {
					// Coordinates are recomputed from the well index on every comparison.
					PlateType plateType = getExperiment().getPlate().getPlateType();						
					GridCoordinate firstCoord = plateType.toCoordinate(first.getIndex());
					GridCoordinate secondCoord = plateType.toCoordinate(second.getIndex());
					if (firstCoord.getRow() < secondCoord.getRow()) {
						return -1;
					} else if ( firstCoord.getRow() == secondCoord.getRow()) {
						if (firstCoord.getColumn() < secondCoord.getColumn()) {
							return -1;
						}
						if (firstCoord.getColumn() == secondCoord.getColumn()) {
							return 0;
						}
					}
					return 1;
				}
			};
		}
		return rowFirstComparator;
	}
	
	private Comparator<IWell> getColumnFirstWellComparator() {
		// Orders by column, then by row; wells at the same coordinate compare equal.
		if (columnFirstComparator == null ) {
			columnFirstComparator = new Comparator<IWell>(){
				@Override
				public int compare(IWell first, IWell second) {
					PlateType plateType = getExperiment().getPlate().getPlateType();						
					GridCoordinate firstCoord = plateType.toCoordinate(first.getIndex());
					GridCoordinate secondCoord = plateType.toCoordinate(second.getIndex());
					if (firstCoord.getColumn() < secondCoord.getColumn()) {
						return -1;
					} else if ( firstCoord.getColumn() == secondCoord.getColumn()) {
						if (firstCoord.getRow() < secondCoord.getRow()) {
							return -1;
						}
						if (firstCoord.getRow() == secondCoord.getRow()) {
							return 0;
						}
					}
					return 1;
				}
			};
		}
		return columnFirstComparator;
	}
	
	private boolean fillRowsFirst() {
		return getRowsFirstRadio().isSelected();
	}
	
	private boolean shouldUseSelectedWells() {
		return getSelectedRadio().isSelected();
	}
	
	private String getWellSelectionText(boolean usingEmptyWells) {
            GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
            // With no selection, the message depends on whether empty wells were being searched.
            if (coords.length == 0) {
    			if (usingEmptyWells) {
    				return i18nHelper.getMessage(NO_EMPTY_WELLS_AVAILABLE);
    			}
                return i18nHelper.getMessage(NO_WELLS_SELECTED);
            }
    		String[] wellNames = new String[coords.length];
    		
    		for (int i=0;i<wellNames.length;i++) {
    			wellNames[i] = getExperiment().getPlate().getName(getExperiment().getPlate().getWell(coords[i]));
    		}
    		
    		// Names that share a first character sort shorter first and then alphabetically, so
    		// "A2" comes before "A10"; otherwise plain string order applies. The names are joined
    		// with commas and no spaces.
    		Arrays.sort(wellNames, new Comparator<String>() {
				public int compare(String first, String second) {
					if (first.startsWith(second.substring(0,1))) {
						if (first.length() < second.length()) {
							return -1;
						}
						if (first.length() == second.length()) {
							return first.compareTo(second);
						}
						return 1;
					}
					return first.compareTo(second);
				}
    		});
    		 
    		StringBuffer buffer = new StringBuffer();
    		
    		for (int i=0;i<wellNames.length;i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(wellNames[i]);
            }
            
            return buffer.toString();
        }
	
	private void ok() {
		Detector detector = null;
		// Only a Detector selection is written; any other item, or none, leaves the plate
		// untouched.
		Object probeSelection = getProbeCombo().getSelectedItem(); 
		if (probeSelection instanceof Detector) {
			detector = (Detector)probeSelection;
		}

		if (detector == null) {
			return;
		}
		
		double qty = getQuantity();
		int replicates = getReplicates();
		int points = getDilutionPoints();
		double multiplier = getFactor();

		IWell[] wells = getWellsToUse();
		int wellCount = wells.length; 
		// Nothing is written when getWellsToUse yields no wells.
		if (wellCount < 1) {
			return;
		}
		
		//need points * replicates wells
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        newDtMap.setMaxBinCount(getExperiment().getPlate().getBinCount());
        int assignedWells = 0;
        double quantity = 0;
        List<IWell> usedWells = new ArrayList<IWell>();
        // Wells are filled point by point in array order, and point p gets qty × factor^p. With
        // qty 1, factor 0.2, 3 points and 2 replicates, wells 0–1 get 1, wells 2–3 get 0.2 and
        // wells 4–5 get 0.04. When there are fewer wells than points × replicates, the last points
        // get none.
        for (int p = 0 ; p < points ; ++p) {
            quantity = p == 0 ? qty : quantity*multiplier; 
            for (int r = 0 ; r < replicates ; ++r) {
            	if (assignedWells < wellCount) {
            		IWell well = wells[assignedWells];
            		DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
            		if (taskList == null) {
            			// A well with no task list gets a new one sized to the plate's bin count.
            			taskList = new DetectorTaskList(mExperiment.getPlate().getBinCount());
            		}
            		int dtSize = taskList.size();
            		// The loop count is fixed at the starting size, so every existing task is
            		// removed before the STANDARD task is added.
            		for (int dt = 0 ; dt < dtSize ; ++dt) {
            			taskList.remove(taskList.get(0)); //always remove the first since the list shrinks by one
            		}

            		DetectorTask detectorTask = new DetectorTask();
                    detectorTask.setDetector(detector);
                    detectorTask.setTask("STANDARD");
                    detectorTask.setConcentration(quantity);
                    taskList.add(detectorTask);
                    // Entries are collected in the new map, and the plate is updated once after
                    // the loop.
                    newDtMap.setDetectorTaskList(well.getIndex(), taskList);
            		usedWells.add(well);
                    ++assignedWells;              		
            	}
            }
        }
        getExperiment().getPlate().updateFeatureMap(newDtMap);
        List<IDetector> dets = getExperiment().getDetectors();
        // The detector is added only when absent, then the list is set back on the experiment.
        if (dets.contains(detector) == false) {
            dets.add(detector);
        }
        getExperiment().setDetectors(dets);
		PlateType plateType = getExperiment().getPlate().getPlateType();
		GridCoordinate[] usedCoords = new GridCoordinate[usedWells.size()]; 
        for (int i = 0 ; i < usedWells.size() ; ++i) {
        	IWell usedWell = usedWells.get(i);
        	usedCoords[i] = plateType.toCoordinate(usedWell.getIndex());
        	
        }
        // Selects the wells just written on the grid.
        getPlateGrid().getSelectionModel().setSelectedCoordinates(usedCoords);
        // Rescans so the wells just given tasks no longer count as empty.
        scanForEmptyWells();
	}

	private void displayError(String message) {
	    // Shown as a modal error dialog over this panel.
	    JOptionPane.showMessageDialog(this, message, i18nHelper.getMessage("ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static void createStandardCurve(final Frame owner, final IExperiment experiment, final GridSelectionModel selectionModel) {
		// Offers every detector the experiment already has.
		createStandardCurve(owner, experiment, experiment.getDetectors(), selectionModel);
	}
	
	public static void createStandardCurve(final Frame owner, final IExperiment experiment, final List<IDetector> detectors, final GridSelectionModel selectionModel) {
		JDialog dialog = new JDialog(owner);
        final CurvePanel curvePanel = new CurvePanel(experiment, detectors, selectionModel);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                curvePanel.cancel();
            }
        });
        AztecHelpManager.enableHelpForComponent((JComponent)dialog.getContentPane(), "Help.setupStandardsDialog");
		dialog.setTitle(I18nHelper.getMessage(CurvePanel.class, CURVE_PANEL_TITLE));
        dialog.getContentPane().add(curvePanel);
        dialog.pack();
        SwingUtil.centerInScreen(owner, dialog);
        // The dialog is made modal before it is shown, so setVisible blocks the caller until the
        // dialog is closed.
        dialog.setModal(true);
        dialog.setVisible(true);
	}

    public Object getSelectedProbe() {
        // Returns the raw combo item, which may be null or a non-Detector; ok() acts only on a
        // Detector.
        return getProbeCombo().getSelectedItem();
    }
}
