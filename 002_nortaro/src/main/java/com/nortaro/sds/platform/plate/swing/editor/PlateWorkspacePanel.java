/*
 * Provides a plate-editing workspace: a horizontal split pane with a tabbed left pane and a right
 * pane whose first tab is the plate grid, plus a right-click menu of well actions. Copy, paste,
 * fill, clear and omit all read the grid's selection model and change the experiment's plate, then
 * reset the selection to the wells they touched. Copy records a rectangular block of wells and
 * puts a tab-separated text version on the system clipboard; a later paste replays that block at
 * the selection's top-left corner. Subclasses supply the well renderers, display options, table
 * model and well-type selection controller, and they are called while the superclass constructor
 * is still running.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.feature.IFeatureValue;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.PlateGridEvent;
import com.nortaro.sds.platform.plate.editor.PlateGridEventListener;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreePanel;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Subclasses must implement the abstract hooks so that they work before their own fields are set,
 * because the constructor builds the grid panel through them.
 */
public abstract class PlateWorkspacePanel extends ExperimentComponent {
    private static final String FULL_SCREEN_MODE_NOT_SUPPORTED = "PlateWorkspacePanel.FULL_SCREEN_MODE_NOT_SUPPORTED";
    private static final long serialVersionUID = 3256720697467680561L;
    public static final Icon EXPAND_TO_LEFT_ICON = SwingUtil.getIcon(PlateWorkspacePanel.class, "expandtoleft.gif");
    public static final Icon EXPAND_TO_RIGHT_ICON = SwingUtil.getIcon(PlateWorkspacePanel.class, "expandtoright.gif");
    public static final int MAJOR_COMPONENT_SPACING = 4;

    /**
     * Declared before the message constants because static initializers run in textual order, and
     * those constants call it while the class loads.
     */
    private static I18nHelper i18nHelper = new I18nHelper(PlateWorkspacePanel.class);
    protected static final String VIEW_WELL_TABLE = i18nHelper.getMessage("PlateWorkspacePanel.VIEW_WELL_TABLE");
    protected static final String VIEW_PLATE = i18nHelper.getMessage("VIEW_PLATE");
    protected static final String RESULTS_TABLE = i18nHelper.getMessage("RESULTS_TABLE");
    private static final String VIEW_IN_FULL_SCREEN = i18nHelper.getMessage("PlateWorkspacePanel.VIEW_IN_FULL_SCREEN");
    private static final String FILL_COLUMN = i18nHelper.getMessage("PlateWorkspacePanel.FILL_COLUMN");
    /**
     * Unlike most labels above, this one holds a message key that is looked up each time the
     * fill-row action is first built.
     */
    private static final String FILL_ROW = "PlateWorkspacePanel.FILL_ROW";
    private static final String PRINT_GRID_PLATE = i18nHelper.getMessage("PlateWorkspacePanel.PRINT_PLATE_GRID");
    private static final String PRINT_PREVIEW_GRID_PLATE = i18nHelper.getMessage("PlateWorkspacePanel.PRINT_PREVIEW_PLATE_GRID");
    private static final String SAVE_GRID_PLATE = i18nHelper.getMessage("PlateWorkspacePanel.SAVE_PLATE_GRID");
    private static final String TOGGLE_OMIT = i18nHelper.getMessage("PlateWorkspacePanel.TOGGLE_OMIT");
    private static final String OMIT = i18nHelper.getMessage("PlateWorkspacePanel.OMIT");
    private static final String INCLUDE = i18nHelper.getMessage("PlateWorkspacePanel.INCLUDE");
    /**
     * These four are message keys, resolved only when a copy or paste failure dialog is shown.
     */
    private static final String COPY_FAILED_DESC = "PlateWorkspacePanel.COPY_FAILED_DESC";
    private static final String COPY_FAILED = "PlateWorkspacePanel.COPY_FAILED";
    private static final String PASTE_FAILED_DESC = "PlateWorkspacePanel.PASTE_FAILED_DESC";
    private static final String PASTE_FAILED = "PlateWorkspacePanel.PASTE_FAILED";

    private Action fullScreenAction;
    private Action clearAction;
    private Action copyAction;
    /**
     * Bounds of the last successful copy in grid terms: x is the first row, y the first column,
     * width the number of rows and height the number of columns. It is set whenever copy runs on a
     * non-empty selection, and it is null if that selection was not a full rectangle.
     */
    private Rectangle copyRectangle;
    /**
     * Wells of the last successful copy. The value is null when no copy was made or the last copy
     * failed. Whenever it is non-null, copyRectangle is non-null too.
     */
    private GridCoordinate[] copySourceCoords;
    private Action fillColumnAction;
    private Action fillRowAction;
    private Action fitToSizeAction;
    private Action toggleOmitAction;
    private Action omitAction;
    private Action includeAction;
    private JideTabbedPane leftPane;
    private SDSPopupMenu mRightClickPopup;
    private Action pasteAction;
    private PlateGridPanel plateGridPanel;
    private JTabbedPane rightPane;
    /**
     * Passed to the grid panel when it is created, so it must be set before the first call to
     * getPlateGridPanel.
     */
    protected boolean showResults;
    private Action zoomInAction;
    private Action zoomOutAction;
    private Action printGridPlateAction;
    private Action printPreviewPlateAction;
    private Action saveGridPlateAction;
    private JideSplitPane splitter;
    private JideSplitPaneDividerCollapser collapser;
    private IExperiment experiment;
    protected PlateTreePanel plateTreePanel;
    /**
     * The renderer the grid uses now. It is set lazily to the first available renderer and changed
     * by the view radio items in the popup menu.
     */
    private GridWellRenderer currentWellRenderer;
    /**
     * Shared by every view menu item, so choosing one renderer deselects the others.
     */
    private ButtonGroup viewGroup;

    /**
     * The order matters. showResults is assigned before getPlateGridPanel creates the grid panel,
     * which reads it. The grid's selection model is installed before initialize selects the first
     * well and builds the popup menu.
     */
    public PlateWorkspacePanel(IExperiment experiment, boolean showResults) {
        super(experiment);
        setName("PlateWorkspacePanel");
        this.showResults = showResults;
        this.experiment = experiment;
        setGridSelectionModel(getPlateGridPanel().getGridSelectionModel());
        initialize();
    }

    /**
     * Also decides whether toggle-omit, omit and include are enabled, so all of those need at
     * least one selected well.
     */
    protected boolean canClear() {
        return getGridSelectionModel().getSelectionCount() > 0;
    }

    /**
     * Copy is possible only when the selection fills a whole rectangle. For example, an L-shaped
     * selection of three wells makes getRectangleFor return null, so this returns false.
     */
    protected boolean canCopy() {
        Rectangle rectangle = null;
        GridCoordinate coords[] = getSelectedCoordinates();
        if ((coords != null) && (coords.length > 0))
            rectangle = getRectangleFor(coords);

        return rectangle != null;
    }

    protected boolean canFill() {
        return getGridSelectionModel().getSelectionCount() == 1;
    }

    /**
     * Used from paste
     *
     * @param selectedWells
     * @return the top-left coordinate to paste to, or null if the paste cannot be performed
     */
    protected GridCoordinate canPaste(GridCoordinate[] selectedWells) {
        // Returns null if there is nothing selected or nothing copied. Because copy clears
        // copySourceCoords on failure, this check also covers the case where copyRectangle is
        // null.
        if ((selectedWells == null) || (selectedWells.length == 0) || (copySourceCoords == null) || (copySourceCoords.length == 0))
            return null;

        // A single copied well is copied to every selected well later in paste, so no bounds or
        // overlap check is needed here.
        if (copySourceCoords.length == 1) {
            return selectedWells[0];
        }

        // Finds the smallest row and the smallest column of the selection. The two minimums may
        // come from different wells, so the target corner does not need to be selected itself.
        int row = Short.MAX_VALUE;
        int col = Short.MAX_VALUE;

        for (int i = 0; i < selectedWells.length; i++) {
            row = Math.min(row, selectedWells[i].getRow());
            col = Math.min(col, selectedWells[i].getColumn());
        }

        // bounds check
        int columns = getPlateGridPanel().getPlateGrid().getColCount();
        // Width counts rows and height counts columns, matching how getRectangleFor builds the
        // rectangle. For example, a copy of 2 rows by 3 columns pasted at row 4, column 5 of an 8
        // by 12 grid gives 6 <= 8 and 8 <= 12, which passes.
        int rows = getPlateGridPanel().getPlateGrid().getRowCount();
        if (((row + copyRectangle.width) > rows) || ((col + copyRectangle.height) > columns))
            return null;

        // see if the copy rectangle intersects with the paste rectangle
        Rectangle pasteRectangle = new Rectangle(row, col, copyRectangle.width, copyRectangle.height);

        // A paste that would overlap its own source block is refused. Blocks that only share an
        // edge do not intersect, so pasting next to the source is allowed.
        if (copyRectangle.intersects(pasteRectangle))
            return null;

        return new DefaultGridCoordinate(row, col);
    }

    /**
     * Uses the current selection as the wells to clear, then sets the selection to the same wells.
     */
    private void clear() {
        GridCoordinate[] coords = getSelectedCoordinates();
        ExperimentUtils.clear(getExperiment().getPlate(), coords);
        setSelectedCoordinates(coords);
    }

    /**
     * Adds one radio item for each renderer only when there are at least two, followed by a
     * separator. With one renderer or none, the menu gets no view choices. Subclasses can extend
     * this method to add their own items.
     */
    protected void configurePopupMenu(SDSPopupMenu popup) {
        if (getWellRenderers() != null && getWellRenderers().length > 1) {
            int count = getWellRenderers().length;
            for (int i = 0; i < count; i++) {
                popup.addMenuItem("selectViewPlateGridMenuItem", getViewMenuItem(getWellRenderers()[i]));

            }
            popup.addSeparator();
        }
    }

    /**
     * Each item is selected at first only if its renderer is the current one. Choosing an item
     * updates currentWellRenderer and the live grid. Print, preview and save actions keep the
     * renderer they were given when they were first requested.
     */
    private JRadioButtonMenuItem getViewMenuItem(final GridWellRenderer renderer) {
        JRadioButtonMenuItem viewMenuItem = new JRadioButtonMenuItem(renderer.getDisplayName());
        viewMenuItem.setText(renderer.getDisplayName());
        viewMenuItem.setSelected(getCurrentWellRenderer() == renderer);
        viewMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                currentWellRenderer = renderer;
                getPlateGridPanel().getPlateGrid().setWellRenderer(getCurrentWellRenderer());
            }
        });

        getViewGroup().add(viewMenuItem);

        return viewMenuItem;
    }

    private ButtonGroup getViewGroup() {
        if (viewGroup == null) {
            viewGroup = new ButtonGroup();
        }
        return viewGroup;
    }

    /**
     * If the selection is not rectangular, the user sees an error dialog and the previous copy
     * source is dropped, so a later paste fails instead of replaying older data.
     */
    private void copy() {
        GridCoordinate coords[] = getSelectedCoordinates();

        if ((coords != null) && (coords.length > 0)) {
            // get copy rectangle
            copyRectangle = getRectangleFor(coords);

            if (copyRectangle != null) {
                copySourceCoords = coords;
                copyToClipboard();
            } else {
                // display fail dialog box
                JOptionPane.showMessageDialog(this, i18nHelper.getMessage(COPY_FAILED_DESC), i18nHelper.getMessage(COPY_FAILED),
                        JOptionPane.ERROR_MESSAGE);

                copySourceCoords = null;
            }
        }
    }

    /**
     * Builds one header line of column names. It then writes one line for each well in the copy
     * block, going row by row and then column by column within each row, with every cell followed
     * by a tab. The plate index of each well is used as the row number in the table model. Null
     * cells become empty fields.
     */
    private void copyToClipboard() {
        // get the contents of the well table into a string and copy to clipboard
        StringBuilder buf = new StringBuilder(256);
        IPlate plate = getExperiment().getPlate();
        AbstractPlateTableModel model = getPlateTableModel();

        // get column headers
        int columnCount = model.getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            buf.append(model.getColumnName(i)).append('\t');
        }

        buf.append('\n');

        // iterate through copy rectangle, x and y are coords in copy rectangle
        // not in the plate, copyRectangle.x/y are those coords
        for (int x = 0; x < copyRectangle.width; x++) {
            for (int y = 0; y < copyRectangle.height; y++) {
                // coord/index is the actual point/index on the plate
                GridCoordinate coord = new DefaultGridCoordinate(copyRectangle.x + x, copyRectangle.y + y);
                int index = plate.toIndex(coord.getRow(), coord.getColumn());

                for (int c = 0; c < columnCount; c++) {
                    Object value = model.getValueAt(index, c);
                    if (value != null) {
                        buf.append(value.toString());
                    }

                    buf.append('\t');
                }

                buf.append('\n');
            }
        }

        // The owner is null, so no notice is given when another program replaces the clipboard
        // contents.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection str = new StringSelection(buf.toString());
        clipboard.setContents(str, null);
    }

    /**
     * Opens a borderless modal dialog holding a new grid with the current renderer and the plate's
     * size. It is made the full-screen window, so the call blocks until Escape hides the dialog.
     * The finally block then leaves full-screen mode and disposes the dialog, even if an exception
     * was thrown. If full-screen mode is not supported, a message is shown instead.
     */
    private void viewInFullScreen() {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        if ((device != null) && device.isFullScreenSupported()) {
            final JDialog dialog = new JDialog(Application.getRootFrame(), true);
            dialog.setName("fullScreenPlateGridDialog");
            dialog.setLayout(new BorderLayout());
            dialog.setUndecorated(true);
            IPlate plate = getExperiment().getPlate();
            PlateGrid plateGrid = PlateGrid.createEmptyPlateGrid(getCurrentWellRenderer(), plate.getRows(),
                    plate.getColumns());

            // Zone dividers are drawn only for plates with multi-zone enabled, which matches how
            // the main grid is set up.
            if (experiment.getPlate().isMultiZoneEnabled()) {
                plateGrid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
                plateGrid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
            }

            plateGrid.setName("fullScreenPlateGrid");
            dialog.add(plateGrid);
            JRootPane rootPane = dialog.getRootPane();
            ActionMap actionMap = rootPane.getActionMap();
            actionMap.put("fullScreenPlateAction", new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });
            // This map is used whenever focus is anywhere inside the dialog, so Escape works no
            // matter which component has focus.
            InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // typed Escape closes the full screen dialog
            inputMap.put(KeyStroke.getKeyStroke('\u001b'), "fullScreenPlateAction");

            try {
                device.setFullScreenWindow(dialog);
            } finally {
                device.setFullScreenWindow(null);
                dialog.dispose();
            }
        } else {
            JOptionPane.showMessageDialog(Application.getRootFrame(), i18nHelper.getMessage(FULL_SCREEN_MODE_NOT_SUPPORTED));
        }
    }

    /**
     * Acts only when exactly one well is selected. The destination list covers every row of that
     * column, including the source well. For example, on an 8-row plate a source at row 2, column
     * 3 is copied to rows 0 to 7 of column 3, and that whole column becomes the new selection.
     */
    private void fillColumn() {
        GridCoordinate[] coords = getSelectedCoordinates();
        if (coords.length != 1) {
            return;
        }

        GridCoordinate sourceCoord = coords[0];
        int column = sourceCoord.getColumn();
        IPlate plate = getExperiment().getPlate();
        // The row count comes from the plate type, not from the grid.
        int rows = plate.getPlateType().getRowCount();
        GridCoordinate[] destinationCoords = new GridCoordinate[rows];
        for (int row = 0; row < rows; row++) {
            destinationCoords[row] = new DefaultGridCoordinate(row, column);
        }
        ExperimentUtils.copyWellTo(plate, sourceCoord, destinationCoords);
        setSelectedCoordinates(destinationCoords);
    }

    /**
     * Works like fillColumn but across the source well's row. For example, on a 12-column plate a
     * source at row 1 produces twelve destinations, columns 0 to 11 of row 1.
     */
    private void fillRow() {
        GridCoordinate[] coords = getSelectedCoordinates();
        if (coords.length != 1) {
            return;
        }

        GridCoordinate sourceCoord = coords[0];
        int row = sourceCoord.getRow();
        IPlate plate = getExperiment().getPlate();
        int columns = plate.getPlateType().getColumnCount();
        GridCoordinate[] destinationCoords = new GridCoordinate[columns];
        for (int column = 0; column < columns; column++) {
            destinationCoords[column] = new DefaultGridCoordinate(row, column);
        }
        ExperimentUtils.copyWellTo(plate, sourceCoord, destinationCoords);
        setSelectedCoordinates(destinationCoords);
    }

    /**
     * Like the other action getters, this builds its action once and then returns the same
     * instance. Enabling or disabling it from the popup listener therefore affects every menu item
     * or button that shares it.
     */
    protected Action getFullScreenAction() {

        if (fullScreenAction == null) {
            fullScreenAction = new AbstractAction(VIEW_IN_FULL_SCREEN) {

                private static final long serialVersionUID = -1625120548658400617L;

                public void actionPerformed(ActionEvent e) {
                    viewInFullScreen();
                }
            };
        }

        return fullScreenAction;
    }

    protected Action getClearAction() {

        if (clearAction == null) {
            clearAction = new AbstractAction(i18nHelper.getMessage("CLEAR")) {

                private static final long serialVersionUID = 3985121302392076013L;

                public void actionPerformed(ActionEvent e) {
                    clear();
                }
            };
        }

        return clearAction;
    }

    protected Action getCopyAction() {

        if (copyAction == null) {
            copyAction = new AbstractAction(TX.ACTION_COPY) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    PlateWorkspacePanel.this.copy();
                }
            };
        }

        return copyAction;
    }

    protected Action getToggleOmitAction() {
        if (toggleOmitAction == null) {
            toggleOmitAction = new AbstractAction(TOGGLE_OMIT) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    toggleOmit();
                }
            };
        }

        return toggleOmitAction;
    }

    /**
     * Called when the ToggleOmit Action is actionPerformed(). Can be overridden if there is special processing that needs to
     * happen before and/or after
     */
    public void toggleOmit() {
        // Flips each selected well separately, so in a mixed selection omitted wells become
        // included and included wells become omitted.
        GridCoordinate[] coords = getSelectedCoordinates();
        for (int index = 0; index < coords.length; index++) {
            IWell well = getExperiment().getPlate().getWell(coords[index]);
            well.setOmittedManually(!well.isOmittedManually());
        }

        // Analysis flags and the analysis session map are reset only when at least one well
        // changed. That way the analysis results are thrown away whenever omission changes.
        if (coords.length > 0) {
            getExperiment().clearAnalysisFlags();
            getExperiment().setAnalysisSessionMap(IExperiment.EMPTY_ANALYSIS_SESSION_MAP);
        }
    }

    protected Action getOmitAction() {
        if (omitAction == null) {
            omitAction = new AbstractAction(OMIT) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    omitSelected(true);
                }
            };
        }

        return omitAction;
    }

    protected Action getIncludeAction() {
        if (includeAction == null) {
            includeAction = new AbstractAction(INCLUDE) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    omitSelected(false);
                }
            };
        }

        return includeAction;
    }

    /**
     * Called when the Omit Action or the Include Action is actionPerformed(). Can be overridden if there is special processing
     * that needs to happen before and/or after
     *
     * @param doOmit
     *            Include if false, omit if true
     */
    public void omitSelected(boolean doOmit) {
        // Unlike toggleOmit, this sets every selected well to the same state. It resets the
        // analysis state under the same condition, a non-empty selection.
        GridCoordinate[] coords = getSelectedCoordinates();
        for (int index = 0; index < coords.length; index++) {
            IWell well = getExperiment().getPlate().getWell(coords[index]);
            well.setOmittedManually(doOmit);
        }

        if (coords.length > 0) {
            getExperiment().clearAnalysisFlags();
            getExperiment().setAnalysisSessionMap(IExperiment.EMPTY_ANALYSIS_SESSION_MAP);
        }
    }

    /**
     * Supplies the options given to the grid panel and to the print, preview and save actions. It
     * can be called from the constructor, before the subclass's fields are set.
     */
    protected abstract Map getDisplayOptions();

    protected Action getFillColumnAction() {

        if (fillColumnAction == null) {
            fillColumnAction = new AbstractAction(FILL_COLUMN) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    fillColumn();
                }
            };
        }

        return fillColumnAction;
    }

    protected Action getFillRowAction() {

        if (fillRowAction == null) {
            fillRowAction = new AbstractAction(i18nHelper.getMessage(FILL_ROW)) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    fillRow();
                }
            };
        }

        return fillRowAction;
    }

    protected Action getFitToSizeAction() {
        if (fitToSizeAction == null) {
            fitToSizeAction = new AbstractAction(i18nHelper.getMessage("FIT_TO_SIZE")) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    getPlateGridPanel().getDisplayOptionsBar().getDisplayController().fitToSize();
                }
            };
        }

        return fitToSizeAction;
    }

    /**
     * Hides the tab strip while there is only one tab. After each tab change, the selected tab's
     * font is recomputed from its display title.
     */
    protected JComponent getLeftPane() {

        if (leftPane == null) {
            leftPane = new JideTabbedPane();

            // Set properties to make the TabbedPane look like we want
            leftPane.setName("leftPane");
            // jide-oss 3.6 has no box-style tabs, so nothing is needed to turn them off.
            leftPane.setHideOneTab(true);
            leftPane.setOpaque(false);
            leftPane.setShowIconsOnTab(true);
            leftPane.setShowCloseButton(false);
            leftPane.setBoldActiveTab(false);
            leftPane.setBorder(BorderFactory.createEmptyBorder());
            leftPane.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    leftPane.setSelectedTabFont(FontUtil.getFont(leftPane.getDisplayTitleAt(leftPane.getSelectedIndex()),
                            leftPane.getFont()));
                }
            });
        }

        return leftPane;
    }

    protected Action getPasteAction() {

        if (pasteAction == null) {
            pasteAction = new AbstractAction(TX.ACTION_PASTE) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    paste();
                }
            };
        }

        return pasteAction;
    }

    /**
     * Built lazily, the first time from inside the constructor. The listener sends COPY and PASTE
     * events raised by the grid to the same copy and paste methods the menu actions use.
     */
    public PlateGridPanel getPlateGridPanel() {
        if (plateGridPanel == null) {
            plateGridPanel = createPlateGridPanel();
            plateGridPanel.setName("plateGridPanel");
            PlateGrid pGrid = plateGridPanel.getPlateGrid();
            pGrid.setName("plateGrid");

            pGrid.addPlateGridEventListener(new PlateGridEventListener() {
                public void handlePlateGridEvent(PlateGridEvent event) {
                    if (event.getEventType() == PlateGridEvent.COPY) {
                        PlateWorkspacePanel.this.copy();
                    } else if (event.getEventType() == PlateGridEvent.PASTE) {
                        PlateWorkspacePanel.this.paste();
                    }
                }
            });
        }
        return plateGridPanel;
    }

    /**
     * Subclasses can override this to supply their own grid panel. It relies on getDisplayOptions,
     * getCurrentWellRenderer and createWellTypeSelectionController already working.
     */
    protected PlateGridPanel createPlateGridPanel() {
        return new PlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), showResults, false, null,
                createWellTypeSelectionController());
    }

    /**
     * Built once. The menu is attached to both this panel and the grid, so right-clicking either
     * one opens it. configurePopupMenu adds the items before the visibility listener is
     * registered.
     */
    protected SDSPopupMenu getPopupMenu() {

        if (mRightClickPopup == null) {
            mRightClickPopup = new SDSPopupMenu();
            mRightClickPopup.setName("plateGridPopupMenu");

            configurePopupMenu(mRightClickPopup);

            // add mouse listener for popup menu
            addMouseListener(mRightClickPopup);
            getPlateGridPanel().getPlateGrid().addMouseListener(mRightClickPopup);

            mRightClickPopup.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuCanceled(PopupMenuEvent e) {

                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                }

                // Action states are worked out each time the menu opens, from the selection at
                // that moment, so they never rely on out-of-date selection events.
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    GridCoordinate[] coords = getSelectedCoordinates();

                    getCopyAction().setEnabled(canCopy());
                    getPasteAction().setEnabled(canPaste(coords) != null);
                    getFillColumnAction().setEnabled(canFill());
                    getFillRowAction().setEnabled(canFill());

                    boolean canClear = canClear();
                    getClearAction().setEnabled(canClear);
                    getToggleOmitAction().setEnabled(canClear);
                    getOmitAction().setEnabled(canClear);
                    getIncludeAction().setEnabled(canClear);
                }
            });
        }

        return mRightClickPopup;
    }

    /**
     * Given coords, see if they represent a rectangle.
     */
    private Rectangle getRectangleFor(GridCoordinate gcs[]) {
        // First finds the bounding box of the rows and columns, then checks that every cell in
        // that box appears in gcs. Duplicate coordinates do no harm. The cost is the box area
        // times the array length. Callers only pass non-empty arrays.
        int minX = Integer.MAX_VALUE, maxX = -1;
        int minY = Integer.MAX_VALUE, maxY = -1;
        for (int i = 0; i < gcs.length; i++) {
            minX = Math.min(minX, gcs[i].getRow());
            maxX = Math.max(maxX, gcs[i].getRow());
            minY = Math.min(minY, gcs[i].getColumn());
            maxY = Math.max(maxY, gcs[i].getColumn());
        }

        // now see if gcs contains every point in [minX..maxX[minY..maxY]]
        // minX..maxX is x rows, minY..maxY is y columns, total coords are x*y, see if
        // every one exists in gcs
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                boolean notFound = true;
                for (int coord = 0; notFound && coord < gcs.length; coord++) {
                    notFound = gcs[coord].getRow() != x || gcs[coord].getColumn() != y;
                }

                // if at the end notFound is true, must not have been found
                if (notFound) {
                    return null;
                }
            }
        }

        // For example, a selection covering rows 2 to 3 and columns 1 to 3 gives the rectangle (2,
        // 1, 2, 3).
        Rectangle theRectangle = new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
        return theRectangle;
    }

    protected JTabbedPane getRightPane() {
        if (rightPane == null) {
            rightPane = new JTabbedPane();
            rightPane.setName("rightName");
        }

        return rightPane;
    }

    /**
     * @return All of the renderers for this window
     */
    protected abstract GridWellRenderer[] getWellRenderers();

    /**
     * Defaults to the first renderer and returns null when there are none. Since it is read during
     * construction, getWellRenderers must work at that point.
     */
    protected GridWellRenderer getCurrentWellRenderer() {
        if (currentWellRenderer == null && getWellRenderers() != null && getWellRenderers().length > 0) {
            currentWellRenderer = getWellRenderers()[0];
        }

        return currentWellRenderer;
    }

    protected Action getZoomInAction() {
        if (zoomInAction == null) {
            zoomInAction = new AbstractAction(i18nHelper.getMessage("ZOOM_IN")) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    getPlateGridPanel().getPlateGrid().zoomIn();
                }
            };
        }

        return zoomInAction;
    }

    protected Action getZoomOutAction() {
        if (zoomOutAction == null) {
            zoomOutAction = new AbstractAction(i18nHelper.getMessage("ZOOM_OUT")) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    getPlateGridPanel().getPlateGrid().zoomOut();
                }
            };
        }

        return zoomOutAction;
    }

    /**
     * The renderer and display options are taken when the action is first requested and kept from
     * then on.
     */
    protected Action getPrintGridPlateAction() {
        if (printGridPlateAction == null) {
            printGridPlateAction = new PrintPlateGridAction(PRINT_GRID_PLATE, getCurrentWellRenderer(), getDisplayOptions(),
                    getExperiment());
        }

        return printGridPlateAction;
    }

    protected Action getPrintPreviewGridPlateAction() {
        if (printPreviewPlateAction == null) {
            printPreviewPlateAction = new PrintPreviewPlateGridAction(PRINT_PREVIEW_GRID_PLATE, getCurrentWellRenderer(),
                    getDisplayOptions(), getExperiment());
        }

        return printPreviewPlateAction;
    }

    protected Action getSaveGridPlateAction() {
        if (saveGridPlateAction == null) {
            saveGridPlateAction = new SavePlateGridAction(SAVE_GRID_PLATE, getCurrentWellRenderer(), getDisplayOptions(),
                    getExperiment());
        }

        return saveGridPlateAction;
    }

    /**
     * Puts the grid in the first tab of the right pane and selects the top-left well when a
     * selection model is present. It then builds the popup menu now, because building it is what
     * attaches the mouse listeners.
     */
    protected void initialize() {
        add(getSplitter(), BorderLayout.CENTER);

        getRightPane().insertTab(VIEW_PLATE, null, getPlateGridPanel(), null, 0);
        getRightPane().setSelectedIndex(0);

        if (getPlateGridPanel().getPlateGrid().getSelectionModel() != null) {
            getPlateGridPanel().getPlateGrid().selectWellAt(0, 0, true);
        }

        // populate the context menu
        getPopupMenu();
        setOpaque(false);
    }

    protected JPanel createRightPaneContainer() {
        JPanel rightPaneContainer = new JPanel(new BorderLayout());
        rightPaneContainer.setName("rightPaneContainer");
        rightPaneContainer.setOpaque(false);
        rightPaneContainer.add(getRightPane());

        return rightPaneContainer;
    }

    protected JPanel createLeftPaneContainer() {
        JPanel leftPaneContainer = new JPanel(new BorderLayout());
        leftPaneContainer.setName("leftPaneContainer");
        leftPaneContainer.setOpaque(false);
        leftPaneContainer.add(getLeftPane());

        return leftPaneContainer;
    }

    /**
     * Both panes start with the same preferred size, 250 by 400, so the divider begins near the
     * middle.
     */
    protected JideSplitPane getSplitter() {
        if (splitter == null) {
            // Set up split pane
            splitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

            Dimension preferred = new Dimension(250, 400);

            JPanel rightPanel = createRightPaneContainer();
            JPanel leftPanel = createLeftPaneContainer();

            leftPanel.setPreferredSize(preferred);
            rightPanel.setPreferredSize(preferred);

            splitter.addPane(leftPanel);
            splitter.addPane(rightPanel);

            splitter.setShowGripper(true);
            splitter.setOpaque(false);
            splitter.setBorder(BorderFactory.createEmptyBorder());

            // The collapser is placed on the first divider, and the divider is made exactly as
            // wide as the collapser so it fits.
            splitter.getDividerAt(0).add(getCollapser());
            splitter.getDividerAt(0).setDividerSize(getCollapser().getPreferredSize().width);
        }

        return splitter;
    }

    /**
     * Built with the splitter field as it is at that moment, so the splitter must be created
     * before the collapser is first used. getSplitter makes sure of this by assigning the field
     * before it calls this method.
     */
    private JideSplitPaneDividerCollapser getCollapser() {
        if (collapser == null) {
            collapser = new JideSplitPaneDividerCollapser(splitter);
        }

        return collapser;
    }

    protected void collapseLeft() {
        getCollapser().collapseLeft();
    }

    protected void collapseRight() {
        getCollapser().collapseRight();
    }

    protected void restoreDivider() {
        getCollapser().restoreDivider();
    }

    protected boolean dividerAtLeftEdge() {
        return getCollapser().dividerAtLeftEdge();
    }

    protected boolean dividerAtRightEdge() {
        return getCollapser().dividerAtRightEdge();
    }

    /**
     * Called once for the grid panel and once for the tree panel, so each of them gets the
     * controller from a separate call.
     */
    protected abstract WellTypeSelectionController createWellTypeSelectionController();

    /**
     * One copied well is copied to every selected well, whatever their shape. A block of wells is
     * pasted cell by cell from the corner found by canPaste. Any paste that canPaste refuses shows
     * an error dialog.
     */
    public void paste() {
        GridCoordinate[] destinationCoords = getSelectedCoordinates();

        // can the paste be performed from copyRectangle to selectPoints rectangle
        GridCoordinate topLeftPasteRectangleCoord = null;
        if ((topLeftPasteRectangleCoord = canPaste(destinationCoords)) != null) {
            if (copySourceCoords.length == 1) {
                // this will handle multiple values
                IPlate plate = getExperiment().getPlate();
                ExperimentUtils.copyWellTo(plate, copySourceCoords[0], destinationCoords);
            } else {
                pasteWellContents(topLeftPasteRectangleCoord);
            }
        } else {
            // display fail dialog box
            JOptionPane.showMessageDialog(this, i18nHelper.getMessage(PASTE_FAILED_DESC), i18nHelper.getMessage(PASTE_FAILED),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * For each feature, copies the block's values into a new feature map holding only the pasted
     * indices, then applies that map to the plate. For example, with a copy block of (0, 0, 2, 3)
     * and a corner at (4, 5), the offset x=1, y=2 reads from well (1, 2) and writes to well (5,
     * 7).
     */
    private void pasteWellContents(GridCoordinate topLeftPasteRectangleCoordinate) {
        // iterate through each feature info
        IPlate plate = getExperiment().getPlate();
        Feature features[] = plate.getAllFeatures();
        for (int i = 0; i < features.length; i++) {
            // get feature, feature map from and to, and add it to valid features
            Feature feature = features[i];
            FeatureMap sourceFeatureMap = plate.getFeatureMap(feature);
            FeatureMap destinationFeatureMap = FeatureMap.newFeatureMap(feature);
            List<GridCoordinate> pastedCoordinates = new ArrayList<GridCoordinate>();

            // iterate through copy rectangle, x and y are coords in copy rectangle
            // not in the plate, copyRectangle.x/y are those coords
            for (int x = 0; x < copyRectangle.width; x++) {
                for (int y = 0; y < copyRectangle.height; y++) {
                    // coordinates and indexes
                    GridCoordinate coord = new DefaultGridCoordinate(copyRectangle.x + x, copyRectangle.y + y);
                    int sourceIndex = plate.toIndex(coord.getRow(), coord.getColumn());
                    int destinationIndex = plate.toIndex(topLeftPasteRectangleCoordinate.getRow() + x,
                            topLeftPasteRectangleCoordinate.getColumn() + y);

                    // now copy the value
                    Object sourceValue = sourceFeatureMap.getFeatureValue(sourceIndex);
                    // Null source values are written as null so that the destination cell is
                    // cleared. IFeatureValue objects are copied so the two wells never share one
                    // instance. Strings are used as they are. Values of any other type are not
                    // written, but their well is still listed as pasted.
                    if (sourceValue == null) {
                        destinationFeatureMap.setFeatureValue(destinationIndex, null);
                    } else if (sourceValue instanceof IFeatureValue) {
                        IFeatureValue featureValue = ((IFeatureValue) sourceValue).copy();
                        destinationFeatureMap.setFeatureValue(destinationIndex, featureValue);
                    } else if (sourceValue instanceof String) {
                        destinationFeatureMap.setFeatureValue(destinationIndex, sourceValue);
                    }

                    pastedCoordinates.add(new DefaultGridCoordinate(topLeftPasteRectangleCoordinate.getRow() + x,
                            topLeftPasteRectangleCoordinate.getColumn() + y));
                }
            }

            plate.updateFeatureMap(destinationFeatureMap);
            // The selection is replaced after each feature, so what remains at the end is the
            // pasted block.
            setSelectedCoordinates(pastedCoordinates.toArray(new DefaultGridCoordinate[pastedCoordinates.size()]));
        }
    }

    /**
     * Returns the table model used in the plate tree panel.
     */
    protected abstract AbstractPlateTableModel getPlateTableModel();

    /**
     * Built lazily. It shares the grid's selection model, so selecting wells in the tree table and
     * in the grid stays in sync.
     */
    public PlateTreePanel getPlateTreePanel() {
        if (plateTreePanel == null) {
            plateTreePanel = new PlateTreePanel(getExperiment(), getGridSelectionModel(), getPlateTableModel(),
                    createWellTypeSelectionController());

            configurePlateTreeTable(plateTreePanel.getPlateTreeTable());

            plateTreePanel.setName("plateTreePanel");
        }

        return plateTreePanel;
    }

    /**
     * A hook that does nothing here. It is called once, when the tree panel is built, before its
     * name is set.
     */
    protected void configurePlateTreeTable(PlateTreeTable treeTable) {

    }

    /**
     * Returns true if the result table needs to be initialized at startup, false otherwise.
     */
    public boolean showResults() {
        return showResults;
    }

    /**
     * Returns a new, modifiable map on each call, so subclasses can change or add entries when
     * they build their own display options.
     */
    protected Map getBaseDisplayOptions() {
        HashMap options = new HashMap();
        options.put(PlateDisplayOptions.DISPLAY_TASKS, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK);
        options.put(PlateDisplayOptions.DISPLAY_DYES, Boolean.FALSE);

        options.put(PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_PROBE_NAME, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_QUANTITY_VALUE, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_CT_VALUE, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_TM_VALUE, Boolean.FALSE);
        options.put(PlateDisplayOptions.DISPLAY_SAMPLE_NAME, Boolean.TRUE);
        options.put(PlateDisplayOptions.DISPLAY_FLAGS, Boolean.TRUE);

        return options;
    }
}
