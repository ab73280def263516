package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * Swing component displaying a grid of plate wells inside a scroll pane with row and column headers. Drawing and
 * labeling of the wells is done together with the GridWellRenderer.
 */
public class PlateGrid extends JComponent implements Cloneable {

  /** Error message when a logical zone divider is not a physical zone divider. */
  private static final String LOGICAL_ZONES_COMPRISE_PHYSICAL_ZONES_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.LOGICAL_ZONES_COMPRISE_PHYSICAL_ZONES_MESSAGE");

  /** Error message when logical zones are set without physical zones. */
  private static final String LOGICAL_ZONES_WITHOUT_PHYSICAL_ZONES_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.LOGICAL_ZONES_WITHOUT_PHYSICAL_ZONES_MESSAGE");

  /** Error message when physical zone dividers are not increasing. */
  private static final String PHYSICAL_ZONES_CONTIGUOUS_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.PHYSICAL_ZONES_CONTIGUOUS_MESSAGE");

  /** Error message when physical zone dividers do not start at zero and end at the column count. */
  private static final String PHYSICAL_ZONE_BOUNDARIES_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.PHYSICAL_ZONE_BOUNDARIES_MESSAGE");

  /** Error message when there are too many physical zone dividers. */
  private static final String PHYSICAL_ZONES_MAX_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.PHYSICAL_ZONES_MAX_MESSAGE");

  /** Error message when logical zone dividers are not increasing. */
  private static final String LOGICAL_ZONES_CONTIGUOUS_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.LOGICAL_ZONES_CONTIGUOUS_MESSAGE");

  /** Error message when logical zone dividers do not share the physical zone boundaries. */
  private static final String LOGICAL_ZONE_BOUNDARIES_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.LOGICAL_ZONE_BOUNDARIES_MESSAGE");

  /** Error message when there are more logical than physical zone dividers. */
  private static final String LOGICAL_ZONES_MAX_MESSAGE =
      I18nHelper.getMessage(PlateGrid.class, "PlateGrid.LOGICAL_ZONES_MAX_MESSAGE");

  /** Serial Version UID. */
  private static final long serialVersionUID = 3616453418714477622L;

  /** Use to sync Cell Width and Cell Height on grid so that wells are square. */
  public static final int AUTOSCALE_WELLS = 0;

  /** Indicates default number of "fake" wells for column headers. */
  public static final int DEFAULT_COL_HEADERS = -1;

  /** Indicates default number of "fake" wells for row headers. */
  public static final int DEFAULT_ROW_HEADERS = -1;

  /** Indicates there are no "fake" wells for column headers. */
  public static final int NO_COL_HEADERS = 0;

  /** Indicates there are no "fake" wells for row headers. */
  public static final int NO_ROW_HEADERS = 0;

  /**
   * Creates a PlateGrid filled with default coordinates for every row and column.
   *
   * @param renderer the renderer
   * @param numberOfRows the number of rows
   * @param numberOfColumns the number of columns
   * @return the plateGrid
   */
  public static PlateGrid createEmptyPlateGrid(final GridWellRenderer renderer, final int numberOfRows,
      final int numberOfColumns) {
    // Each well's coordinate equals its array index, so wells[r][c] holds row r, column c.
    final DefaultGridCoordinate[][] wells = new DefaultGridCoordinate[numberOfRows][numberOfColumns];
    for (int r = 0; r < numberOfRows; r++) {
      for (int c = 0; c < numberOfColumns; c++) {
        wells[r][c] = new DefaultGridCoordinate(r, c);
      }
    }
    return new PlateGrid(wells, renderer);
  }

  /** Number of pixels along the right-edge/bottom-edge to not draw. */
  private int cellOffset = 0;

  /** Column header view of PlateGrid. */
  private ColumnHeaderPanel columnHeader;

  /** Coordinate of user's current well. */
  private GridCoordinate currentWell = null;

  /** Mouse, mouse motion and key listener of the grid panel. */
  private GridListener gridListener;

  /** Grid area of PlateGrid. */
  private GridPanel gridPanel;

  /** Is grid or cells zoomed or not. */
  private boolean isZoomed = false;

  /** If currently painting as export image for Copy To Clipboard. */
  private boolean mbPaintForExportImage = false;

  /** Model for Current selection. */
  private GridSelectionModel mGridSelectionModel;

  /** Listener for selection changes */
  private GridSelectionListener gridSelectionListener;

  /** Event Listeners */
  private EventListenerList plateListeners = new EventListenerList();

  /** Row header view of PlateGrid. */
  private RowHeaderPanel rowHeader;

  /** User defined background color for "empty" wells, aka wells with no contents. */
  private Color mEmptyWellBackgroundColor;

  /** ScrollPane holding the PlateGrid. */
  private JScrollPane scrollPane;

  /** Renderer of the wells and headers. */
  private GridWellRenderer wellRenderer;

  /** Display options for PlateGrid, a map from option keys to their values. */
  private Map mDisplayOptions;

  /** Grid coordinates of the wells, the main data elements in the PlateGrid. */
  private GridCoordinate[][] wells;

  /** Column borders dividing the plate horizontally into physical zones. */
  private int[] mPhysicalZoneDividers;

  /** Column borders dividing the plate horizontally into logical zones. */
  private int[] mLogicalZoneDividers;

  /** Whether zone boundary edits are enabled. */
  private boolean mEnableZoneEdits;

  /**
   * Creates a new PlateGrid with the given wells and renderer.
   * 
   * @param w the grid coordinates of the wells.
   * @param wr the well renderer.
   */
  public PlateGrid(final GridCoordinate[][] w, final GridWellRenderer wr) {
    // Runs first because it creates the grid panel, scroll pane and both headers through the lazy
    // getters; the layout below and the selection listener both rely on them existing.
    setWellsAndRenderer(w, wr, true);

    setLayout(new BorderLayout());
    add(getGridScroller(), BorderLayout.CENTER);

    // Every selection change repaints the grid panel so selected wells are redrawn.
    gridSelectionListener = new GridSelectionListener() {
      @Override
      public void valueChanged(final GridSelectionEvent gse) {
        gridPanel.revalidate();
        gridPanel.repaint();
      }
    };

    // The listener must be assigned before this call, since setSelectionModel registers it with
    // the new model.
    setSelectionModel(createDefaultSelectionModel());

    // JComponent does not get key events unless it is focusable.
    setFocusable(true); // JComponent doesn't register key events otherwise.
  }

  /**
   * Registers a PlateGridEventListener.
   * 
   * @param listener the listener to add.
   */
  public void addPlateGridEventListener(final PlateGridEventListener listener) {
    plateListeners.add(PlateGridEventListener.class, listener);
  }

  /**
   * Adds the indexed wells to the current selection.
   * 
   * @param wells the indexed wells to add to current selection.
   */
  public void addSelectedCoordinates(final GridCoordinate[] wells) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.addSelectedCoordinates(wells);
  }

  /**
   * Add wells between the two wells to current selection.
   * 
   * @param well1 first well in selection range
   * @param well2 last well in selection range
   */
  public void addSelectionInterval(final GridCoordinate well1, final GridCoordinate well2) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.addSelectionInterval(well1, well2);
  }

  public void addSelectionInterval(final GridCoordinate well1, final GridCoordinate well2, final boolean byCol) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.addSelectionInterval(well1, well2, byCol);
  }

  /**
   * Removes all currently selected wells from selection.
   */
  public void clearSelection() {
    if (mGridSelectionModel != null) {
      mGridSelectionModel.clearSelection();
    }
  }

  /**
   * Factory method used for creating the default selection model.
   * 
   * @return a new, empty selection model.
   */
  protected GridSelectionModel createDefaultSelectionModel() {
    final DefaultGridSelectionModel selection = new DefaultGridSelectionModel();
    return selection;
  }

  /**
   * This method fires the PlateGridEvent to each of the registered listener objects by calling their handling function.
   * 
   * @param eventType This is any one of the statically defined PlateGridEvent event types.
   */
  protected void firePlateGridEvent(final int eventType) {
    firePlateGridEvent(this, eventType);
  }

  /**
   * This method fires the PlateGridEvent to each of the registered listener objects by calling their handling function.
   * 
   * @param source - Any Object to use as a source for this event.
   * @param eventType This is any one of the statically defined PlateGridEvent event types.
   */
  protected void firePlateGridEvent(final Object source, final int eventType) {
    // Guaranteed to return a non-null array
    final Object[] listeners = plateListeners.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    final PlateGridEvent event = new PlateGridEvent(source, eventType);
    // The listener list holds pairs of (class, listener), so the loop steps by two from the last
    // pair. Listeners added last are notified first, and all of them receive the same event
    // object.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PlateGridEventListener.class) {
        ((PlateGridEventListener) listeners[i + 1]).handlePlateGridEvent(event);
      }
    }
  }

  /**
   * Resets the cell size to the default and clears the zoomed state.
   */
  public void fitToSize() {
    // Goes back to the default cell size whatever the previous zoom. The preferred sizes are then
    // recomputed from the new cell size.
    isZoomed = false;
    getGridPanel().setCellWidth(GridPanel.DEFAULT_CELL_WIDTH);
    getGridPanel().setCellHeight(GridPanel.DEFAULT_CELL_HEIGHT);

    setWellsAndRenderer(wells, wellRenderer, false);
    gridPanel.revalidate();
  }

  /**
   * Returns a boolean display option, defaulting to true.
   * 
   * @param option the option key.
   * @return the option value, or true if not set.
   */
  public boolean getBooleanValueFor(final Object option) {
    return getBooleanValueFor(option, true);
  }

  /**
   * Returns a boolean display option.
   * 
   * @param option the option key.
   * @param defaultValue value returned when the option is not set.
   * @return the option value, or the default value.
   */
  public boolean getBooleanValueFor(final Object option, final boolean defaultValue) {
    if (getDisplayOptions() == null) {
      return defaultValue;
    }
    // Values must be Boolean. A value of another type makes this cast throw ClassCastException.
    final Boolean show = (Boolean) getDisplayOptions().get(option);
    if (show == null) {
      return defaultValue;
    }
    return show;
  }

  int getCellOffset() {
    return cellOffset;
  }

  /**
   * get the number of columns of GridCoordinates in this PlateGrid.
   * 
   * @return the number of columns of GridCoordinates in this PlateGrid.
   */
  public int getColCount() {
    // This is based on the assumption that the array is a well formed, rectangular array
    return (wells != null) && (wells.length >= 1) ? wells[0].length : 0;
  }

  public GridCoordinate getCurrentWell() {
    return currentWell;
  }

  public Map<String, Object> getDisplayOptions() {
    return mDisplayOptions;
  }

  public Color getEmptyWellBackground() {
    return mEmptyWellBackgroundColor;
  }

  /**
   * Returns the grid panel, creating it and its listener on first use.
   * 
   * @return the grid panel.
   */
  public GridPanel getGridPanel() {
    // Created on first use. Because setWellsAndRenderer calls this during construction, the mouse,
    // motion and key listeners are attached exactly once here.
    if (gridPanel == null) {
      gridPanel = new GridPanel(this);
      // Mouse Actions for main grid
      gridListener = new GridListener(this);
      gridPanel.addMouseListener(gridListener);
      gridPanel.addMouseMotionListener(gridListener);
      gridPanel.addKeyListener(gridListener);
    }
    return gridPanel;
  }

  /**
   * Returns the scroll pane holding the grid panel, creating it on first use.
   * 
   * @return the scroll pane.
   */
  public JScrollPane getGridScroller() {
    if (scrollPane == null) {
      scrollPane = new JScrollPane(getGridPanel());
      // The corner panel fills the square where the row and column headers meet.
      scrollPane.setCorner("UPPER_LEFT_CORNER", new CornerPanel(this));
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      JScrollBar bar = scrollPane.getHorizontalScrollBar();
      // One arrow click scrolls 20 pixels, which is one cell at the default 20 pixel cell size.
      bar.setUnitIncrement(20);
      bar = scrollPane.getVerticalScrollBar();
      bar.setUnitIncrement(20);
    }
    return scrollPane;
  }

  /**
   * get the number of rows of GridCoordinates in this PlateGrid.
   * 
   * @return the number of rows of GridCoordinates in this PlateGrid.
   */
  public int getRowCount() {
    return wells == null ? 0 : wells.length;
  }

  /**
   * Returns the coordinates selected in the selection model.
   * 
   * @return the currently selected gridWells
   */
  public GridCoordinate[] getSelectedGridWells() {
    if (mGridSelectionModel == null) {
      return new GridCoordinate[0];
    }
    return mGridSelectionModel.getSelectedCoordinates();
  }

  /**
   * Returns the current selection mode of the selection model.
   * 
   * @return current selection mode, returns -1 if no selection model is set.
   */
  public int getSelectionMode() {
    if (mGridSelectionModel == null) {
      return GridSelectionModel.NO_SELECTIONS;
    }
    return mGridSelectionModel.getSelectionMode();
  }

  /**
   * Returns the current selection model.
   * 
   * @return the GridSelectionModel that PlateGrid is currently using.
   */
  public GridSelectionModel getSelectionModel() {
    return mGridSelectionModel;
  }

  /**
   * Returns a string display option, defaulting to null.
   * 
   * @param option the option key.
   * @return the option value, or null if not set.
   */
  public String getStringValueFor(final Object option) {
    return getStringValueFor(option, null);
  }

  /**
   * Returns a string display option.
   * 
   * @param option the option key.
   * @param defaultValue value returned when the option is not set.
   * @return the option value, or the default value.
   */
  public String getStringValueFor(final Object option, final String defaultValue) {
    if (getDisplayOptions() == null) {
      return defaultValue;
    }
    // Values must be Strings. A value of another type makes this cast throw ClassCastException.
    final String show = (String) getDisplayOptions().get(option);
    if (show == null) {
      return defaultValue;
    }
    return show;
  }

  /**
   * Get a well at a valid position.
   * 
   * @param r The row index.
   * @param c The column index.
   * @return the GridWell described by the row and colum value -- or null
   */
  public GridCoordinate getWellAt(final int r, final int c) {

    GridCoordinate foundWell = null;

    if (isValidWellRowCol(r, c)) {
      foundWell = wells[r][c];
    }

    return foundWell;
  }

  /**
   * Return the well object at a location, using the current cell size.
   * 
   * @param x X-offset of the location in pixels.
   * @param y Y-offset of the location in pixels.
   * @return The well at the location, or null if there is none.
   */
  public GridCoordinate getWellAtLocation(final int x, final int y) {
    // Integer division maps pixels to cells. For example, with 20 by 20 cells, x = 45 and y = 30
    // give row 1, column 2.
    final int cellWidth = getGridPanel().getCellWidth();
    final int cellHeight = getGridPanel().getCellHeight();

    // protect against division by zero
    return (cellHeight > 0) && (cellWidth > 0) ? getWellAt(y / cellHeight, x / cellWidth) : null;
  }

  /**
   * Return the well object at a nearest location. If the location does not exactly correspond to a well, it will return
   * the nearest well.
   * 
   * @param x X-offset of the location in pixels.
   * @param y Y-offset of the location in pixels.
   * @return The nearest well in Grid.
   */
  public GridCoordinate getWellAtNearestLocation(final int x, final int y) {

    int r;
    int c;

    final int nRows = getRowCount();
    final int nCols = getColCount();
    final int cellWidth = getGridPanel().getCellWidth();
    final int cellHeight = getGridPanel().getCellHeight();

    // Out-of-range indexes are clamped to the nearest edge row or column. With an empty grid the
    // clamp gives -1, and getWellAt then returns null.
    c = x / cellWidth;
    r = y / cellHeight;

    if (c < 0) {
      c = 0;
    }
    if (r < 0) {
      r = 0;
    }
    if (c >= nCols) {
      c = nCols - 1;
    }
    if (r >= nRows) {
      r = nRows - 1;
    }

    return getWellAt(r, c);
  }

  /**
   * Returns bounding rect of the cell at the given row and column, using the current cell size.
   * 
   * @param row the row of the cell
   * @param col the column of the cell
   * @return Bounding rect of the cell.
   */
  public Rectangle getWellRect(final int row, final int col) {
    // For example, with 20 pixel cells and no offset, row 2, column 3 gives x = 60, y = 40, width
    // 20, height 20.
    final int cellWidth = getGridPanel().getCellWidth();
    final int cellHeight = getGridPanel().getCellHeight();

    // the cell offset is left undrawn along the right and bottom edges
    return new Rectangle(cellWidth * col, cellHeight * row, cellWidth - cellOffset, cellHeight - cellOffset);
  }

  /**
   * A publically exposed way to look at the wellRenderer currently assigned to the PlateGrid.
   * 
   * @return a wellRender currently assigned to the PlateGrid
   */
  public GridWellRenderer getWellRenderer() {
    return wellRenderer;
  }

  GridCoordinate[][] getWells() {
    return wells;
  }

  /**
   * Returns true if there do exist well objects at the given row and col value.
   * 
   * @param r The row index.
   * @param c The column index.
   * @return true if a well at row and col is a valid well.
   */
  private boolean isValidWellRowCol(final int r, final int c) {
    return (r >= 0) && (r < getRowCount()) && (c >= 0) && (c < getColCount());
  }

  /**
   * If 'zoom' is set.
   * 
   * @return true if the grid is zoomed.
   */
  public boolean isZoomed() {
    return isZoomed;
  }

  /**
   * See if currently painting for Copy To Clipboard,
   * 
   * @return true if painting for export image for Copy to Clipboard
   */
  boolean paintingForExportImage() {
    return mbPaintForExportImage;
  }

  /**
   * Removes a PlateGridEventListener from the list.
   * 
   * @param listener the listener to remove.
   */
  public void removePlateGridEventListener(final PlateGridEventListener listener) {
    plateListeners.remove(PlateGridEventListener.class, listener);
  }

  /**
   * Moves the view, together with the headers, so that the given cell is visible.
   * 
   * @param row row of the cell being scrolled to
   * @param col column of the cell being scrolled to
   */
  public void scrollWellToVisible(final int row, final int col) {
    final JViewport jvp = scrollPane.getViewport();
    final Rectangle viewRect = jvp.getViewRect();

    final Point viewOffset = jvp.getViewPosition();
    final Rectangle wellRect = getWellRect(row, col);

    // how much are the left and top edges of the well obscured
    final int invisibleLeftEdge = viewRect.x - wellRect.x;
    // Positive values mean the well starts left of or above the visible area. For example, with
    // the view at x = 100 and the well at x = 80, the view must move 20 pixels left.
    final int invisibleTopEdge = viewRect.y - wellRect.y;

    // how much are the right and bottom edges of the well obscured, with a 2 pixel margin
    final int invisibleRightEdge =
        (viewRect.x + viewRect.width - 2) - (wellRect.x + wellRect.width);
    // Negative values mean the well ends past the visible area. For example, with the view at x =
    // 100, width 200, and a 20 pixel well at x = 300: (100 + 200 - 2) - 320 = -22, so the view
    // moves 22 pixels right to x = 122.
    final int invisibleBottomEdge = (viewRect.y + viewRect.height - 2) - (wellRect.y + wellRect.height);

    if (invisibleLeftEdge > 0) {
      viewOffset.x -= invisibleLeftEdge;
    }
    if (invisibleTopEdge > 0) {
      viewOffset.y -= invisibleTopEdge;
    }
    if (invisibleRightEdge < 0) {
      viewOffset.x -= invisibleRightEdge;
    }
    if (invisibleBottomEdge < 0) {
      viewOffset.y -= invisibleBottomEdge;
    }

    // The row header follows the vertical offset and the column header the horizontal offset, so
    // the headers stay aligned with the grid. scrollPane
    // is created in the constructor, so it is not null here.
    scrollPane.getRowHeader().setViewPosition(new Point(0, viewOffset.y)); // applies the modifed Y
    scrollPane.getColumnHeader().setViewPosition(new Point(viewOffset.x, 0));
    scrollPane.getViewport().setViewPosition(viewOffset);

  }

  /**
   * Selects everything.
   */
  public void selectAll() {
    if (mGridSelectionModel == null) {
      return;
    }

    final int rows = getRowCount();
    final int cols = getColCount();

    // Selects the range from the first to the last well, which covers the whole plate. The grid
    // must have at least one row and one column, because otherwise the indexes here are out of
    // bounds.
    mGridSelectionModel.addSelectionInterval(wells[0][0], wells[rows - 1][cols - 1]);
  }

  /**
   * Sets the selection to the single well at the given row and column.
   * 
   * @param r the row you want to select.
   * @param c the column you want to be selected.
   * @param clearSelection not used.
   */
  public void selectWellAt(final int r, final int c, final boolean clearSelection) {
    setSelectionInterval(wells[r][c], wells[r][c]);
  }

  public void setDisplayOptions(final Map displayOptions) {
    mDisplayOptions = displayOptions;
  }

  public void setEmptyWellBackground(final Color backgroundColor) {
    mEmptyWellBackgroundColor = backgroundColor;
  }

  /**
   * This call selects all wells from well1 to well2 (inclusive).
   * 
   * @param well1 first well in selection.
   * @param well2 last well in selection.
   */
  public void setSelectionInterval(final GridCoordinate well1, final GridCoordinate well2) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.setSelectionInterval(well1, well2);
  }

  /**
   * Wraps the selection model's setSelectionInterval call by row or column.
   * 
   * @param well1 The first Grid Point.
   * @param well2 The second Grid Point.
   * @param byCol If the additional Grid Points are filled by row or Column.
   */
  public void setSelectionInterval(final GridCoordinate well1, final GridCoordinate well2, final boolean byCol) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.setSelectionInterval(well1, well2, byCol);
  }

  /**
   * Memorize whichever well you're at, regardless if you selected or not.
   * 
   */
  public void setCurrentWell(final GridCoordinate well) {
    currentWell = well;
  }

  /**
   * Memorize the well at the given row and column, if it is valid.
   * 
   */
  public void setCurrentWell(final int r, final int c) {
    // Invalid indexes leave the current well unchanged. The object overload accepts any value,
    // including null.
    if (isValidWellRowCol(r, c)) {
      currentWell = wells[r][c];
    }
  }

  /**
   * Sets the cursor on the scroll pane and the default cursor of the headers.
   * 
   * @param cursor the cursor to use.
   */
  @Override
  public void setCursor(final Cursor cursor) {
    // The cursor goes to the scroll pane and the headers instead of this component. The headers
    // exist once the constructor has run setWellsAndRenderer.
    getGridScroller().setCursor(cursor);
    columnHeader.setDefaultCursor(cursor);
    rowHeader.setDefaultCursor(cursor);
  }

  /**
   * Just an extension of a super method, but also adds and removes the grid panel's listeners.
   * 
   * @param enabled true of PlateGrid shall be enabled.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    // Swing lets the same listener be added more than once, so the guard stops repeated enable
    // calls from attaching the grid listener twice. The listener is first attached when the grid
    // panel is created, which matches the initial enabled state.
    if (enabled != isEnabled()) {
      super.setEnabled(enabled);
      if (enabled) {
        gridPanel.addMouseListener(gridListener);
        gridPanel.addMouseMotionListener(gridListener);
        gridPanel.addKeyListener(gridListener);
      } else {
        gridPanel.removeMouseListener(gridListener);
        gridPanel.removeMouseMotionListener(gridListener);
        gridPanel.removeKeyListener(gridListener);
      }
    }
  }

  /**
   * Requests a full repaint of the grid panel.
   */
  public void setRedrawTrue() {
    gridPanel.setFullRepaint(true);
  }

  /**
   * Change Grid selection mode.
   * 
   * @param mode the selection mode to set on the selection model.
   */
  public void setSelectionMode(final int mode) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.setSelectionMode(mode);
  }

  /**
   * Sets new selection model, moving the selection listener from the old model to the new one.
   * 
   * @param model a Grid selection model.
   */
  public void setSelectionModel(final GridSelectionModel model) {
    // The old model is detached first so it no longer triggers repaints. A null model is allowed.
    // After that, the mutating selection calls throw IllegalStateException, the getters return an
    // empty array or -1, and clearSelection does nothing.
    if (mGridSelectionModel != null) {
      mGridSelectionModel.removeGridSelectionListener(gridSelectionListener);
    }
    if (model != null) {
      model.addGridSelectionListener(gridSelectionListener);
    }
    mGridSelectionModel = model;
  }

  /**
   * Sets the tool tip text.
   * 
   * @param newText the new tool tip text
   */
  @Override
  public void setToolTipText(final String newText) {
    super.setToolTipText(newText);
  }

  /**
   * Sets the well renderer and redraws the grid.
   * 
   * @param wr the well renderer to set
   */
  public void setWellRenderer(final GridWellRenderer wr) {
    setWellsAndRenderer(wells, wr, true);
  }

  /**
   * Sets both wells and renderer, should always be called together.
   * 
   * @param w the well coordiantes to set
   * @param wr the well renderer to set
   */
  public void setWellsAndRenderer(final GridCoordinate[][] w, final GridWellRenderer wr) {
    setWellsAndRenderer(w, wr, true);
  }

  /**
   * Sets both wells and renderer, should always be called together.
   * 
   * @param w the grid coordinates to set
   * @param wr the grid well renderer to set
   * @param render the boolean to repaint or not
   */
  public void setWellsAndRenderer(final GridCoordinate[][] w, final GridWellRenderer wr, final boolean render) {

    // Only the data and renderer change here. The cell size is kept, and the sizes below are
    // derived from it.
    wells = w;
    wellRenderer = wr;

    final int rows = getRowCount();
    final int cols = getColCount();

    final int cWidth = getGridPanel().getCellWidth();
    final int cHeight = getGridPanel().getCellHeight();

    // For example, 8 rows by 12 columns of 20 pixel cells give a preferred size of 240 by 160.
    int preferredHeight = rows * cHeight;
    int preferredWidth = cols * cWidth;

    // Explicitly set preferred size
    gridPanel.setPreferredSize(new Dimension(preferredWidth, preferredHeight));

    // Now pop in some headers.
    rowHeader = new RowHeaderPanel(this, getWellRenderer());
    rowHeader.setPreferredSize(new Dimension(20, preferredHeight));
    getGridScroller().setRowHeaderView(rowHeader);

    columnHeader = new ColumnHeaderPanel(this, getWellRenderer());
    columnHeader.setPreferredSize(new Dimension(preferredWidth, 20));
    getGridScroller().setColumnHeaderView(columnHeader);

    // New header viewports start at the origin, so they are moved to the grid's current scroll
    // position to stay aligned.
    Point offset = getGridScroller().getViewport().getViewPosition();
    getGridScroller().getColumnHeader().setViewPosition(offset);
    getGridScroller().getRowHeader().setViewPosition(offset);

    // Callers that pass false, such as zoom and fitToSize, call revalidate on the grid panel
    // themselves.
    if (render) {
      setRedrawTrue();
      validate();
    }
  }

  /**
   * Sets whether the grid is zoomed.
   * 
   * @param isBeenZoomed true if the grid is zoomed
   */
  void setZoomed(final boolean isBeenZoomed) {
    isZoomed = isBeenZoomed;
  }

  /**
   * Remove Selection of this interval, subtract away the selection specified.
   * 
   * @param well1 Indicates the starting indice to select.
   * @param well2 Ends the indice selection.
   */
  public void removeSelectionInterval(final GridCoordinate well1, final GridCoordinate well2) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.removeSelectionInterval(well1, well2);
  }

  /**
   * Removes a particular selection from the selectionModel.
   * 
   * @param well1 The first grid well instance.
   * @param well2 The second grid well instance.
   * @param byCol If the interval runs by column or by row.
   */
  public void removeSelectionInterval(final GridCoordinate well1, final GridCoordinate well2, final boolean byCol) {
    if (mGridSelectionModel == null) {
      throw new IllegalStateException(I18nHelper.getMessage(PlateGrid.class, "PlateGrid.NO_SELECTION_MODEL"));
    }
    mGridSelectionModel.removeSelectionInterval(well1, well2, byCol);
  }

  /**
   * Sets the physical zone dividers, an int[] (like {0, 3, 6, 9, 12} ) of column borders of the zones.
   * 
   * This value must be null or comply with these rules: 1. Boundaries must be strictly increasing. 2. The first index
   * must be zero. 3. The last index must be equal to the number of columns in the plate grid. 4. Length must be <= the
   * number of columns + 1.
   * 
   * @param zoneDividers the column borders of the physical zones, or null.
   */
  public void setPhysicalZoneDividers(final int[] zoneDividers) {
    if (zoneDividers != null) {

      // With strictly increasing values from 0 to the column count, at most columns + 1 dividers
      // are possible. Longer arrays are rejected before the other checks.
      if (zoneDividers.length > getColCount() + 1) {
        throw new IllegalArgumentException(PHYSICAL_ZONES_MAX_MESSAGE);
      }
      // For a 12 column plate, {0, 3, 6, 9, 12} passes, while {1, 6, 12} and {0, 6, 11} fail here.
      if (zoneDividers[0] != 0 || zoneDividers[zoneDividers.length - 1] != getColCount()) {
        throw new IllegalArgumentException(PHYSICAL_ZONE_BOUNDARIES_MESSAGE);
      }

      // Starting at -1 lets the first divider, which is already known to be 0, pass the check.
      int previous = -1;
      for (final int divider : zoneDividers) {
        if (divider <= previous) {
          throw new IllegalArgumentException(PHYSICAL_ZONES_CONTIGUOUS_MESSAGE);
        }
        previous = divider;
      }
    }

    // Logical dividers that are already set are neither checked against the new value nor cleared,
    // so set the physical dividers first. Unlike the logical setter, this does not repaint.
    mPhysicalZoneDividers = zoneDividers;
  }

  /**
   * Sets the logical zone dividers, an int[] (like {0, 6, 12} ) of column borders of the zones, and repaints the grid.
   * 
   * This value must be null or comply with these rules: 1. Physical dividers must be set. 2. Boundaries must be
   * strictly increasing. 3. The first index must be the first index in physical dividers array. 4. The last index must
   * be the same as the last index in physical dividers array. 5. Length must be <= physicalDividers 6. All divider
   * values must exist in the physical zone array.
   * 
   * @param zoneDividers the column borders of the logical zones, or null.
   */
  public void setLogicalZoneDividers(final int[] zoneDividers) {
    if (zoneDividers != null) {

      // Logical zones are groups of physical zones, so they cannot be set before the physical
      // dividers. Null is still accepted here and clears them.
      if (mPhysicalZoneDividers == null) {
        throw new IllegalArgumentException(LOGICAL_ZONES_WITHOUT_PHYSICAL_ZONES_MESSAGE);
      }

      // Every logical divider must also be a physical divider and values must strictly increase,
      // so a longer array can never be valid.
      if (zoneDividers.length > mPhysicalZoneDividers.length) {
        throw new IllegalArgumentException(LOGICAL_ZONES_MAX_MESSAGE);
      }
      if (zoneDividers[0] != mPhysicalZoneDividers[0]
          || zoneDividers[zoneDividers.length - 1] != mPhysicalZoneDividers[mPhysicalZoneDividers.length - 1]) {
        throw new IllegalArgumentException(LOGICAL_ZONE_BOUNDARIES_MESSAGE);
      }

      int previous = -1;
      // Membership is checked before order, so a value that is not a physical divider is reported
      // as such even when it is also out of order. With physical {0, 3, 6, 9, 12}, {0, 6, 12}
      // passes and {0, 5, 12} fails.
      for (final int divider : zoneDividers) {
        boolean found = false;
        for (final int physicalDivider : mPhysicalZoneDividers) {
          if (divider == physicalDivider) {
            found = true;
          }
        }
        if (!found) {
          throw new IllegalArgumentException(LOGICAL_ZONES_COMPRISE_PHYSICAL_ZONES_MESSAGE);
        }

        if (divider <= previous) {
          throw new IllegalArgumentException(LOGICAL_ZONES_CONTIGUOUS_MESSAGE);
        }
        previous = divider;
      }
    }

    mLogicalZoneDividers = zoneDividers;
    // Repaints even when the dividers are cleared with null.
    getGridPanel().repaint();
  }

  public int[] getPhysicalZoneDividers() {
    return mPhysicalZoneDividers;
  }

  public int[] getLogicalZoneDividers() {
    return mLogicalZoneDividers;
  }

  public void setEnableZoneEdits(final boolean enableZoneEdits) {
    mEnableZoneEdits = enableZoneEdits;
  }

  public boolean isZoneEditingEnabled() {
    return mEnableZoneEdits;
  }

  /**
   * Called on Zoom in, wells get bigger up to the maximum cell size.
   */
  public void zoomIn() {
    // The flag is set even when the cells are already at their maximum size.
    isZoomed = true;
    // protect against max cells
    System.out.println(new Dimension(getGridPanel().getMaxCellWidth(), getGridPanel().getMaxCellHeight()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));
    // Each step grows cells by 20 pixels, capped at the maximum. For example, with a maximum of
    // 50, cells go 20, then 40, then 50.
    getGridPanel().setCellWidth(Math.min(getGridPanel().getCellWidth() + 20, getGridPanel().getMaxCellWidth()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));
    getGridPanel().setCellHeight(Math.min(getGridPanel().getCellHeight() + 20, getGridPanel().getMaxCellHeight()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));

    setWellsAndRenderer(wells, wellRenderer, false);
    gridPanel.revalidate();
  }

  /**
   * Called on Zoom out, wells get smaller down to the minimum cell size.
   */
  public void zoomOut() {
    // Zoomed is reported as false after any zoom out, even if the cells are still larger than the
    // fitToSize default.
    isZoomed = false;
    // protect against smallest dimension
    System.out.println(new Dimension(getGridPanel().getMinCellWidth(), getGridPanel().getMinCellHeight()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));
    // Each step shrinks cells by 20 pixels, floored at the minimum size.
    getGridPanel().setCellWidth(Math.max(getGridPanel().getCellWidth() - 20, getGridPanel().getMinCellWidth()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));
    getGridPanel().setCellHeight(Math.max(getGridPanel().getCellHeight() - 20, getGridPanel().getMinCellHeight()));
    System.out.println(new Dimension(getGridPanel().getCellWidth(), getGridPanel().getCellHeight()));

    setWellsAndRenderer(wells, wellRenderer, false);
    gridPanel.revalidate();
  }

  /**
   * Keeps the grid panel, the viewport and the headers the same size when a component is resized.
   */
  class PlateGridAdapter extends ComponentAdapter {

    Component component;

    Dimension dimension;

    int height;

    Dimension newDimension;

    int w;

    /**
     * Syncs the sizes of the grid panel, the viewport and the headers.
     * 
     * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentResized(final ComponentEvent e) {

      component = e.getComponent();

      JViewport vp = scrollPane.getViewport();

      if (component == gridPanel) {

        // sync resizing, from gridPanel to Viewport...
        dimension = component.getSize();
        w = dimension.width;
        height = dimension.height;
        newDimension = new Dimension(w, height);

        // The actual panel size is copied into its preferred and view size, so the scroll pane
        // lays out using the size the panel really has.
        gridPanel.setPreferredSize(newDimension);
        gridPanel.setSize(newDimension);
        vp.setViewSize(newDimension);
      }

      // sync resizing, from viewport, to headers...
      w = vp.getViewSize().width;
      height = vp.getViewSize().height;

      dimension = new Dimension(w, 20);
      columnHeader.setPreferredSize(dimension);
      scrollPane.getColumnHeader().setViewSize(dimension);

      dimension = new Dimension(20, height);
      rowHeader.setPreferredSize(dimension);
      scrollPane.getRowHeader().setViewSize(dimension);
    }
  }

  private static final Logger LOGGER = Logger.getLogger(PlateGrid.class);

  @Override
  public Object clone() {
    PlateGrid pGrid = null;
    try {
      // Object.clone makes a shallow copy. The wells, selection model, listener list, scroll pane
      // and headers are all shared with the original; only the grid panel and its listener are
      // new.
      pGrid = (PlateGrid) super.clone();
      pGrid.gridPanel = null; // the clone must not share the grid panel, so a new one is created
      pGrid.gridPanel = new GridPanel(pGrid);
      pGrid.gridListener = new GridListener(pGrid);
      pGrid.gridPanel.addMouseListener(pGrid.gridListener);
      pGrid.gridPanel.addMouseMotionListener(pGrid.gridListener);
      pGrid.gridPanel.addKeyListener(pGrid.gridListener);
    } catch (final Exception e) {
      // If cloning fails, the error is logged and null is returned.
      LOGGER.error(e);
    }
    return pGrid;
  }

}
