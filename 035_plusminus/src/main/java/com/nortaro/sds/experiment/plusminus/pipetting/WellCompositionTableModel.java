/*
 * Supplies a read-only four-column table of reaction-mix components, their final concentration,
 * per-well volume and volume for all reactions, with a totals row always appended last. Rows come
 * from the list passed to update(List, int). The observed ProbeWellComposition supplies the factor
 * values in component labels and the combo flag, and its change notifications trigger table
 * refreshes. Cell styling colours the component column by component kind and highlights the totals
 * row in every column. Volume cells are formatted to two decimals only while hasValidValues()
 * returns false; otherwise they hold empty strings.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.pipetting.DecimalFormatter;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingConstants;

public class WellCompositionTableModel extends AbstractABStyleTableModel implements Observer, PipettingStringKeys {

  private static final long serialVersionUID = 3257572801882962225L;

  private static final Color MASTER_MIX_COLOR = new Color(204, 0, 0);
  private static final Color IPC_MIX_COLOR = new Color(51, 51, 153);
  private static final Color IPC_DNA_COLOR = new Color(0, 128, 0);
  private static final Color PROBE_PRIMER_COLOR = new Color(0, 0, 0);
  private static final Color WATER_COLOR = new Color(153, 204, 255);
  private static final Color TOTALS_COLOR = new Color(255, 204, 0);
  private static final Color PRIMER_MIX_COLOR = new Color(0, 0, 0);
  private static final Color PROBE_MIX_COLOR = new Color(255, 80, 80);

  /**
   * Observed composition. It must be non-null at construction because the constructor registers on
   * it. It supplies the factors shown in component labels and the isPrimerProbeCombo flag that
   * picks which factors hasValidValues checks.
   */
  private ProbeWellComposition mComposition;

  private static final int COMPONENT_COLUMN = 0;
  private static final int CONCENTRATION_COLUMN = 1;
  private static final int PER_WELL_VOLUME_COLUMN = 2;
  private static final int TOTAL_VOLUME_COLUMN = 3;

  /**
   * Factors set through the setters below. They are read only by hasValidValues, where any value
   * below 2.0 blanks the volume cells; every default starts at or above 2.0.
   */
  private double ummXFactor = 2.0;
  private double primerFactor = 20.0;
  private double probeFactor = 20.0;
  private double assayFactor = 20.0;
  /**
   * Null until the first update(List, int). While it is null the table has only the totals row,
   * and its volume sums are zero.
   */
  private List<ReactionMixComposition> compositions;
  /**
   * Shown in the total-volume column header, so a change to it needs a structure refresh for the
   * header to be re-read.
   */
  private int reactionsCount = 0;

  public WellCompositionTableModel(ProbeWellComposition composition) {
    this.mComposition = composition;
    this.mComposition.addObserver(this);
  }

  public void update(Observable o, Object arg) {
    // Well volume or count changes refresh the structure, which also re-reads column headers.
    // Waste and factor changes only refresh cell data, and any other argument is ignored.
    if ("Well Volume Key".equals(arg) || "Well Count Key".equals(arg)) {
      fireTableStructureChanged();
    } else if ("Waste Key".equals(arg) || "PPM Factor Key".equals(arg) || "UMM Factor Key".equals(arg)
      || "UMM and PPM Factors Key".equals(arg)) {
      fireTableDataChanged();
    }
  }

  public void update(List<ReactionMixComposition> compositions, int reactionCount) {
    this.compositions = compositions;
    // Only a changed count triggers the heavier structure refresh, because the count appears in
    // the total-volume header. For example, going from 8 to 12 reactions retitles that column,
    // while new compositions with the same count just repaint the data.
    if (this.reactionsCount != reactionCount) {
      this.reactionsCount = reactionCount;
      fireTableStructureChanged();
    } else {
      fireTableDataChanged();
    }
  }

  /**
   * Each setter stores a factor and repaints the data, so validity is re-evaluated and volume
   * cells may switch between numbers and blanks.
   */
  public void setMasterMix(double uMM) {
    this.ummXFactor = uMM;
    fireTableDataChanged();
  }

  public void setPrimerMix(double primerFactor) {
    this.primerFactor = primerFactor;
    fireTableDataChanged();
  }

  public void setProbeMix(double probeFactor) {
    this.probeFactor = probeFactor;
    fireTableDataChanged();
  }

  public void setAssayMix(double assayFactor) {
    this.assayFactor = assayFactor;
    fireTableDataChanged();
  }


  /**
   * Adjusts the superclass style per cell. The component column is leading-aligned and coloured by
   * the row's component kind; the value columns are centred black on white; and the totals row
   * finally gets the highlight colour in every column.
   */
  public CellStyle getCellStyleAt(int row, int column) {
    CellStyle style = super.getCellStyleAt(row, column);
    if (column == COMPONENT_COLUMN) {
      style.setHorizontalAlignment(SwingConstants.LEADING);
      if (isTotalRow(row)) {
        style.setBackground(TOTALS_COLOR);
        style.setForeground(Color.BLACK);
      }
      ReactionMixComponent component = null;
      // The size check keeps the totals row, whose index equals the list size, out of the lookup,
      // so it keeps the highlight set just above.
      if (this.compositions != null && this.compositions.size() > row) {
        component = this.compositions.get(row).getComponent();
        switch (component) {
          case MASTER_MIX:
            style.setBackground(MASTER_MIX_COLOR);
            style.setForeground(Color.WHITE);
            break;
          case IPC_MIX:
            style.setBackground(IPC_MIX_COLOR);
            style.setForeground(Color.WHITE);
            break;
          case IPC_DNA:
            style.setBackground(IPC_DNA_COLOR);
            style.setForeground(Color.WHITE);
            break;
          case PRIMER_PROBE_COMBO_MIX:
            style.setBackground(PROBE_PRIMER_COLOR);
            style.setForeground(Color.WHITE);
            break;
          case PRIMER_MIX:
            style.setBackground(PRIMER_MIX_COLOR);
            style.setForeground(Color.WHITE);
            break;
          case PROBE_MIX:
            style.setBackground(PROBE_MIX_COLOR);
            style.setForeground(Color.BLACK);
            break;
          case WATER:
            style.setBackground(WATER_COLOR);
            style.setForeground(Color.BLACK);
            break;
        }
      }
    } else {
      style.setHorizontalAlignment(SwingConstants.CENTER);
      style.setBackground(Color.WHITE);
      style.setForeground(Color.BLACK);
    }
    // This runs after both column branches so the totals highlight overrides the white background
    // set for the value columns.
    if (isTotalRow(row)) {
      style.setBackground(TOTALS_COLOR);
      style.setForeground(Color.BLACK);
    }
    return style;
  }

  /**
   * For example, three compositions give four rows: indexes 0 to 2 are components and 3 is totals.
   * With no list yet there is a single row, the totals row.
   */
  public int getRowCount() {
    if (this.compositions != null) {
      return this.compositions.size() + 1; // extra rows = totals row
    } else {
      return 1;
    }
  }

  public int getColumnCount() {
    return 4;
  }

  public Class<?> getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case COMPONENT_COLUMN:
        return String.class;
      case CONCENTRATION_COLUMN:
        return String.class;
      case PER_WELL_VOLUME_COLUMN:
        return BigDecimal.class;
      case TOTAL_VOLUME_COLUMN:
        return BigDecimal.class;
      default:
        return Object.class;
    }
  }

  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
      case COMPONENT_COLUMN:
        return I18NHELPER.getMessage("PipettingStringKeys.COMPONENT");
      case CONCENTRATION_COLUMN:
        return I18NHELPER.getMessage("PipettingStringKeys.FINAL_CONCENTRATION");
      case PER_WELL_VOLUME_COLUMN:
        return I18NHELPER.getMessage("PipettingStringKeys.VOLUME_ML_FOR_1_REACTION");
      case TOTAL_VOLUME_COLUMN:
        // The header text embeds the current reaction count, which is why a count change fires a
        // structure change.
        return I18NHELPER.getMessage("PipettingStringKeys.VOLUME_FOR_X_REACTIONS", new String[]{String.valueOf(reactionsCount)});
      default:
        return null;
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // The format is set to exactly two fraction digits on every call, so a sum of 20 renders with
    // two decimals.
    NumberFormat nFormat = DecimalFormatter.getFormat();
    nFormat.setMaximumFractionDigits(2);
    nFormat.setMinimumFractionDigits(2);

    // The totals row is handled first because its index equals compositions.size(), one past the
    // end of the list.
    if (isTotalRow(rowIndex)) {
      switch (columnIndex) {
        case COMPONENT_COLUMN:
          return I18NHELPER.getMessage("PipettingStringKeys.TOTAL");
        case CONCENTRATION_COLUMN:
          return I18NHELPER.getMessage("PipettingStringKeys.HYPHEN");
        case PER_WELL_VOLUME_COLUMN:
          // Sums every composition's per-well volume; for example, 10.0, 1.0 and 9.0 give 20.00.
          // The cell is blank whenever hasValidValues() returns true.
          if (!hasValidValues()) {
            return nFormat.format(new BigDecimal(getTotalVolumePerWell()));
          }
          return "";
        case TOTAL_VOLUME_COLUMN:
          if (!hasValidValues()) {
            return nFormat.format(totalVolume());
          }
          return "";
        default:
          return null;
      }
    }

    // Guards rows past the list. With compositions null only the totals row exists, so this path
    // is never reached for it.
    if (compositions != null && compositions.size() > rowIndex) {
      ReactionMixComposition c = compositions.get(rowIndex);
      switch (columnIndex) {
        case COMPONENT_COLUMN:
          return getComponentName(c.getComponent());
        case CONCENTRATION_COLUMN:
          return getFinalConcentration(c.getComponent());
        case PER_WELL_VOLUME_COLUMN:
          if (!hasValidValues()){
            return nFormat.format(new BigDecimal(c.getVolumePerWell()));}
          return "";
        case TOTAL_VOLUME_COLUMN:
          if (!hasValidValues()){
          return nFormat.format(new BigDecimal(c.getTotalVolume()));}
          return "";
        default:
          return null;
      }
    }

    return null;
  }

  private boolean isTotalRow(int row) {
    // Depends on getRowCount, so the totals row moves down as the list grows.
    return row == (getRowCount() - 1);
  }

  /**
   * Maps each component kind to a localized concentration label. The IPC pair share one label, all
   * three target mixes share another, and water shows a hyphen.
   */
  private Object getFinalConcentration(ReactionMixComponent component) {
    switch (component) {
      case MASTER_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.ONEX");
      case IPC_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTY_NINEHUNDRED_N_M");
      case IPC_DNA:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTY_NINEHUNDRED_N_M");
      case PRIMER_PROBE_COMBO_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTY_TWOFIFTY_N_M");
      case PRIMER_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTY_TWOFIFTY_N_M");
      case PROBE_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTY_TWOFIFTY_N_M");
      case WATER:
        return I18NHELPER.getMessage("PipettingStringKeys.HYPHEN");
    }
    return null;
  }

  /**
   * Labels for the master mix and target mixes embed the factor read from the observed
   * composition, not the factor fields set through this model's setters.
   */
  private Object getComponentName(ReactionMixComponent component) {
    switch (component) {
      case MASTER_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.MASTER_MIX",
                new String[]{String.valueOf(mComposition.getUMMFactor())});
      case IPC_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.TENX_IPC_MIX");
      case IPC_DNA:
        return I18NHELPER.getMessage("PipettingStringKeys.FIFTYX_IPC_DNA");
      case PRIMER_PROBE_COMBO_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.TARGET_PRIMER_PROBE_MIX", new String[]{String.valueOf(mComposition.getPrimerProbeFactor())});
      case PRIMER_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.TARGET_PRIMER_MIX", new String[]{String.valueOf(mComposition.getPrimerFactor())});
      case PROBE_MIX:
        return I18NHELPER.getMessage("PipettingStringKeys.TARGET_PROBE_MIX", new String[]{String.valueOf(mComposition.getProbeFactor())});
      case WATER:
        return I18NHELPER.getMessage("PipettingStringKeys.H2O_WATER");
    }
    return null;
  }

  /**
   * Sums the per-well volumes of all compositions, or returns zero when there is no list. It is
   * used only for the totals row.
   */
  private double getTotalVolumePerWell() {
    double total = 0.0d;
    if (compositions != null) {
      for (ReactionMixComposition c : compositions) {
        total += c.getVolumePerWell();
      }
    }
    return total;
  }

  /**
   * Returns true when any factor is below 2x, or otherwise when the last composition row has negative volumes.
   */
  protected boolean hasValidValues() {
    // Reads the last composition row, the one just above the totals row, when there is one.
    ReactionMixComposition c = (compositions == null || compositions.isEmpty()) ? null : compositions.get(getRowCount() - 2);
    // Combo layouts check the master mix and assay factors; the others check the master mix,
    // primer and probe factors. Only when all of these pass is the last composition's volume
    // checked. For example, with three compositions getRowCount() is 4, so the row read is index
    // 2.
    if (this.mComposition.isPrimerProbeCombo) {
      if ((this.ummXFactor < 2.0) || (this.assayFactor < 2.0)) {
        return true;
      } else {
        return hasValidValuesInReactionMixTable(c);
      }
    } else if ((this.ummXFactor < 2.0) || (this.primerFactor < 2.0) || (this.probeFactor < 2.0)) {
      return true;
    } else {
      return hasValidValuesInReactionMixTable(c);
    }
  }

  /**
   * Returns true if the calculated volumes are negative.
   */
  private boolean hasValidValuesInReactionMixTable(ReactionMixComposition c) {
    // A null row, meaning no compositions, counts as having no negative volume.
    if (c != null && (c.getVolumePerWell() < 0d || c.getTotalVolume() < 0d)) {
      return true;
    }
    return false;
  }

  private BigDecimal totalVolume() {
    double totalVol = 0;
    if (this.compositions != null) {
      for (ReactionMixComposition c : compositions) {
        totalVol += c.getTotalVolume();
      }
    }

    // BigDecimal.valueOf uses the double's shortest decimal string, unlike new BigDecimal(double)
    // in the other cells; the two-digit format then rounds either one.
    return BigDecimal.valueOf(totalVol);
  }
}
