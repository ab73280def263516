package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.help.HelpInTableMouseHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A view for displaying all the line items of reaction mix components in a
 * table.
 * 
 */
public class ReactionComponentView extends JPanel {

  /**
   * Converts the runtime data model of a reaction mix component into a more
   * flexible presentation form to enable display in a table row.
   * 
   * 
   */
  public static class LineItem {
    /** The reaction component description. */
    //CHECKSTYLE:OFF
    private Object description;
    /** The volume per reaction .*/
    private double perReactionVol = 0.0d;
    /** The total of volumes consumed by this line item. */
    private double totalReactionsVol = 0.0d;
    /** The color used when rendering the text description. */
    private Color foreground = UIManager.getColor("foreground");
    /** The color used when rendering background of the cell. */
    private Color background = UIManager.getColor("background");
    //CHECKSTYLE:ON

    /**
     * Constructs a line item for a single reaction component line.
     * 
     * @param description
     *          the reaction component description
     * @param perReactionVol
     *          the required volume per reaction
     * @param totalReactionsVol
     *          the total of volumes consumed by this line item
     * @param foreground
     *          the color used when rendering the text description
     * @param background
     *          the color used when rendering background of the cell
     */
    public LineItem(
        final Object description,
        final double perReactionVol,
        final double totalReactionsVol,
        final Color foreground,
        final Color background) {
      this.description = description;
      this.perReactionVol = perReactionVol;
      this.totalReactionsVol = totalReactionsVol;
      // A null color keeps the UIManager default from the field initializer.
      if (foreground != null) {
        this.foreground = foreground;
      }
      if (background != null) {
        this.background = background;
      }
    }

    /**
     * Constructs a line item with default color.
     * 
     * @param description
     *          the reaction component description
     * @param perReactionVol
     *          the required volume per reaction
     * @param totalReactionsVol
     *          the total of volumes consumed by this line item
     * 
     */
    public LineItem(final String description, final double perReactionVol, final double totalReactionsVol) {
      this(description, perReactionVol, totalReactionsVol, null, null);
    }

  }

  /** The table model of reaction mix components. */
  private ReactionComponentTableModel tableModel;

  /** The table of reaction mix components. */
  private JTable reactionComponentTable;

 
  /** The header of Component column (i18n string). */
  private String componentHeader = I18nHelper
      .getMessage(ReactionComponentView.class, "ReactionComponentView.COMPONENT_HEADER");

  /** The header of Volume per reaction column (i18n string). */
  private String perReactionVolHeader = I18nHelper.getMessage(ReactionComponentView.class,
      "ReactionComponentView.PER_WELL_VOL_HEADER");

  /** The header of Total Reactions Volume column (i18n string). */
  private String totalReactionsVolHeader = I18nHelper
      .getMessage(ReactionComponentView.class, "ReactionComponentView.TOTAL_VOL_HEADER");

  /** The list of line items of a reaction mix. */
  private List<LineItem> componentList;

  /** The total of the volumes of all reactions. */
  private double totalVol = 0.0d;

  /** The total of the volume per reaction. */
  private double totalWellVol = 0.0d;

  /** The renderer responsible for the reaction mix table cells. */
  private ReactionMixTableRenderer renderer;

  /**
   * Constructs a view for the components of a reaction mix.
   *
   */
  public ReactionComponentView() {
    // The table model reads this list for every row count and value, so it must be non-null before
    // the table is built.
    this.componentList = new ArrayList<LineItem>(); 
    // layoutComponents uses the table created here, so this order is required.
    this.initComponents();
    this.layoutComponents();
  }

  /**
   * Initializes components.
   */
  private void initComponents() {
    this.tableModel = new ReactionComponentTableModel();
    this.renderer = new ReactionMixTableRenderer();

    // All three columns share one renderer, start at width 0 and have no editor. Because the
    // JTable is given this column model, it does not rebuild columns from the table model, so
    // fireTableDataChanged keeps these headers.
    final TableColumn componentColumn = new TableColumn(ReactionComponentTableModel.COMPONENT_COLUMN, 0, this.renderer,
        null);
    componentColumn.setHeaderValue(this.componentHeader);

    final TableColumn perWellColumn = new TableColumn(ReactionComponentTableModel.PER_WELL_COLUMN, 0, this.renderer, null);
    perWellColumn.setHeaderValue(this.perReactionVolHeader);

    final TableColumn totalColumn = new TableColumn(ReactionComponentTableModel.TOTAL_COLUMN, 0, this.renderer, null);
    totalColumn.setHeaderValue(this.totalReactionsVolHeader);

    final TableColumnModel tcm = new DefaultTableColumnModel();
    tcm.addColumn(componentColumn);
    tcm.addColumn(perWellColumn);
    tcm.addColumn(totalColumn);

    this.reactionComponentTable = new JTable(this.tableModel, tcm);
    this.reactionComponentTable.setName("reactionComponentTable");

    // The table only displays values; focus and selection are off so no cell shows a selected
    // state.
    this.reactionComponentTable.setFocusable(false); // Disable focus for this
                                                  // table
    this.reactionComponentTable.setCellSelectionEnabled(false); // Disable cell
                                                             // selection
    this.reactionComponentTable.setRowSelectionAllowed(false);
    this.reactionComponentTable.setColumnSelectionAllowed(false);

    this.reactionComponentTable.setRowHeight(30);
    // The renderer and updateTableHeader treat view column indices as model indices; that holds
    // only while columns cannot be reordered.
    this.reactionComponentTable.getTableHeader().setReorderingAllowed(false);
    this.reactionComponentTable.getTableHeader().setResizingAllowed(false); // disallow
                                                                         // header
                                                                         // resizing

    final HelpInTableMouseHandler helpInTableMouseListener = new HelpInTableMouseHandler();
    helpInTableMouseListener.install(this.reactionComponentTable);
  }

  /**
   * Implements the method - setComponentHeader().
   * 
   * @param header
   *          The header to be displayed on top of the component column
   */
  public void setComponentHeader(final String header) {
    this.componentHeader = header;
    this.updateTableHeader(ReactionComponentTableModel.COMPONENT_COLUMN, this.componentHeader);
  }

  /**
   * Implements the method - setPerReactionVolumeHeader().
   * 
   * @param header
   *          the new perReactionVolHeader
   */
  public void setPerReactionVolumeHeader(final String header) {
    this.perReactionVolHeader = header;
    this.updateTableHeader(ReactionComponentTableModel.PER_WELL_COLUMN, this.perReactionVolHeader);
  }

  /**
   * Implements the method - setTotalReactionsVolumeHeader().
   * 
   * @param header
   *          the new totalReactionsVolHeader
   */
  public void setTotalReactionsVolumeHeader(final String header) {
    this.totalReactionsVolHeader = header;
    this.updateTableHeader(ReactionComponentTableModel.TOTAL_COLUMN, this.totalReactionsVolHeader);
  }
 
  /**
   * Lays out the child components.
   */
  private void layoutComponents() {
    this.setLayout(new BorderLayout());
    // The table is not inside a JScrollPane, which would place the header itself, so the header is
    // added here or it would not show.
    this.add(this.reactionComponentTable.getTableHeader(), BorderLayout.NORTH);
    this.add(this.reactionComponentTable, BorderLayout.CENTER);
  }

  /**
   * Updates the component list and recalculates the total summations.
   * 
   * @param components
   *          the list of reaction mix components
   */
  public void updateReactionMixComponents(final List<LineItem> components) {
    // Keeps the caller's list, not a copy; later changes to it are not in the totals until this is
    // called again. A null list throws in the summation.
    this.componentList = components;
    this.recaculateSummation();

    // Fired after the sums are updated so the total row repaints with the new values.
    this.tableModel.fireTableDataChanged();
  }

  /**
   * Recalculates the total summations from the data list.
   */
  private void recaculateSummation() {
    // Both sums restart at zero. Example: items with 2.5 and 1.0 per reaction and 50 and 20 in
    // total give a total row of 3.5 and 70.
    this.totalVol = 0.0;
    this.totalWellVol = 0.0;

    for (final LineItem component : this.componentList) {
      this.totalVol += component.totalReactionsVol;
      this.totalWellVol += component.perReactionVol;
    }
  }
 

  /**
   * Updates the cell value of the table header.
   * 
   * @param col
   *          the updated column
   * @param headerValue
   *          the new string in table header
   */
  private void updateTableHeader(final int col, final String headerValue) {
    // Get the column from the column model and change the header
    // so that the column model sends out an event to the table header
    // which will cause it repaints the header.
    final TableColumn tc = this.reactionComponentTable.getColumnModel().getColumn(col);
    tc.setHeaderValue(headerValue);
    this.reactionComponentTable.getTableHeader().repaint();
  }

  /**
   * Renderers for rendering the reaction mix.
   */
  private class ReactionMixTableRenderer extends DefaultTableCellRenderer {

    /** number format used for displaying volumes. */
    private NumberFormat format = new DecimalFormat("0.00");

    /** The text color of last (total) cell. */
    private Color TOTAL_CELL_FOREGROUND = Color.BLACK;

    /** The background color of last (total) cell. */
    private Color TOTAL_CELL_BACKGROUND = new Color(0xFF, 0xF7, 0x99);

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
                                                                final Object value,
                                                                final boolean isSelected,
                                                                final boolean hasFocus,
                                                                final int row,
                                                                final int column) {
      // The superclass call applies the table defaults. Colors, alignment and text are then set
      // for every cell, because one renderer component paints all cells and would otherwise carry
      // values over from the previous cell.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if (ReactionComponentTableModel.COMPONENT_COLUMN == column) {
        this.renderComponentCell(row, value);
      } else {
        // Every column other than the component column holds a Double from the model.
        this.renderReactionVolume(row, (Double) value);
      }

      return this;
    }

    /**
     * Renders component cell.
     * 
     * @param row
     *          the row index of the cell to render.
     * @param text
     *          the text to be displayed
     */
    private void renderComponentCell(final int row, final Object text) {
      // Choose colors and alignment
      Color fg = UIManager.getColor("foreground");
      Color bg = UIManager.getColor("background");

      // Rows below the list size are line items with their own colors; the row equal to the size
      // is the total row.
      if (row < ReactionComponentView.this.componentList.size()) {
        fg = ReactionComponentView.this.componentList.get(row).foreground;
        bg = ReactionComponentView.this.componentList.get(row).background;
      } else if (row == ReactionComponentView.this.componentList.size()) {
        fg = this.TOTAL_CELL_FOREGROUND;
        bg = this.TOTAL_CELL_BACKGROUND;
      }

      super.setForeground(fg);
      super.setBackground(bg);
      super.setHorizontalAlignment(SwingConstants.LEADING);
      // A null description throws here.
      super.setText(text.toString());
    }

    /**
     * Renders reaction volume cell.
     * 
     * @param row
     *          the row index of the cell to render.
     * @param vol
     *          the volume value of the cell
     */
    private void renderReactionVolume(final int row, final Double vol) {
      // Choose colors and alignment
      Color fg = UIManager.getColor("foreground");
      Color bg = UIManager.getColor("background");

      if (row == ReactionComponentView.this.componentList.size()) {
        fg = this.TOTAL_CELL_FOREGROUND;
        bg = this.TOTAL_CELL_BACKGROUND;
      }

      super.setForeground(fg);
      super.setBackground(bg);
      super.setHorizontalAlignment(SwingConstants.CENTER);
      // Two decimals: 2.5 shows as "2.50", and 0.125 as "0.12" under the default half-even
      // rounding.
      super.setText(this.format.format(vol));
    }

  }

  /**
   * The table model of reaction mix components.
   */
  private class ReactionComponentTableModel extends AbstractTableModel {

    /**
     * The index of Component column.
     */
    static final int COMPONENT_COLUMN = 0;

    /**
     * The index of Volume per reaction column.
     */
    static final int PER_WELL_COLUMN = 1;

    /**
     * The index of Total Reactions Volume column.
     */
    static final int TOTAL_COLUMN = 2;

    /**
     * Constructs a reaction mix table model.
     */
    ReactionComponentTableModel() {
    }

    /**
     * Implements the method - getColumnCount().
     * 
     * @return the number of columns
     */
    @Override
    public int getColumnCount() {
      // Must match the three column index constants and the columns added in initComponents.
      return 3;
    }

    /**
     * Implements the method - getRowCount().
     * 
     * @return the number of rows
     */
    @Override
    public int getRowCount() {
      // Must accommodate an extra row for the calculated summation row.
      return ReactionComponentView.this.componentList.size() + 1;
    }

    /**
     * Implements the method - getValueAt().
     * 
     * @param rowIndex
     *          the row index
     * @param columnIndex
     *          the column index
     * 
     * @return the value stored on the cell specified by the parameters.
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      Object value = null;

      // Out-of-range cells return null.
      if ((0 <= rowIndex && rowIndex < this.getRowCount()) && (0 <= columnIndex && columnIndex < this.getColumnCount())) {
        switch (columnIndex) {
        case COMPONENT_COLUMN:
          value = this.getComponentDescription(rowIndex);
          break;

        case PER_WELL_COLUMN:
          value = this.getPerWellVolumeFor(rowIndex);
          break;

        case TOTAL_COLUMN:
          value = this.getTotalVolumeFor(rowIndex);
          break;

        default:
          break;
        }
      }

      return value;
    }

    /**
     * Returns reaction component description.
     * 
     * @param row
     *          the row index of the component
     * 
     * @return the specified component description
     */
    private Object getComponentDescription(final int row) {
      Object desc = null;

      if (row < ReactionComponentView.this.componentList.size()) {
        desc = ReactionComponentView.this.componentList.get(row).description;
      } else if (row == ReactionComponentView.this.componentList.size()) {
        // The total row has no line item, so its label comes from the message bundle.
        desc = I18nHelper.getMessage(ReactionComponentView.class, "ReactionComponentView.TOTAL_VOLUME");
      }

      return desc;
    }

    /**
     * Returns reaction volume per reaction.
     * 
     * @param row
     *          the row index of the component
     * 
     * @return the specified component volume per reactions
     */
    private Double getPerWellVolumeFor(final int row) {
      double vol = 0.0d;

      if (row < ReactionComponentView.this.componentList.size()) {
        vol = ReactionComponentView.this.componentList.get(row).perReactionVol;
      } else if (row == ReactionComponentView.this.componentList.size()) {
        // Sum of all per-reaction volumes, computed in recaculateSummation.
        vol = ReactionComponentView.this.totalWellVol;
      }

      return vol;
    }

    /**
     * Returns total reaction volume .
     * 
     * @param row
     *          the row index of the component
     * 
     * @return the specified component volume of total reaction run
     */
    private Double getTotalVolumeFor(final int row) {
      double vol = 0.0d;

      if (row < ReactionComponentView.this.componentList.size()) {
        vol = ReactionComponentView.this.componentList.get(row).totalReactionsVol;
      } else if (row == ReactionComponentView.this.componentList.size()) {
        vol = ReactionComponentView.this.totalVol;
      }

      return vol;
    }
  }
}
