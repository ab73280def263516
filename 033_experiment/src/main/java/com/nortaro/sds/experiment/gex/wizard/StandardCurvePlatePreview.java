/*
 * Draws a plate map as a grid of circles, one per well, each coloured by the well type the plate
 * configuration reports. The constructor and setRowsAndColumns choose a circle size from the cell
 * count and lock the panel to the grid size plus a margin. paint walks every index, asks the
 * configuration for its row, column, type and colours, then recolours one shared EmptyIcon and
 * paints it at that cell. The show flags and the specific-colour flag only change which colour is
 * chosen, and each of their setters repaints.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GeneQuantificationPlateConfig;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class StandardCurvePlatePreview extends JPanel {
  private static final long serialVersionUID = 3976738073139033656L;
  public static final int ICON_SIZE_LARGE = 16;
  public static final int ICON_SIZE_MEDIUM = 12;
  public static final int ICON_SIZE_SMALL = 8;
  public static final int ICON_SIZE_TINY = 6;
  public static final int INSET = 5;
  /**
   * A single icon serves every cell, so paint must set its colour before each paintIcon call or
   * the previous cell's colour would carry over.
   */
  private EmptyIcon icon;
  private GeneQuantificationPlateConfig plateConfig;
  private boolean showNtcs;
  private boolean showStandards;
  private boolean showUnknown;
  private boolean useSpecificColors;
  private int columns;
  private int iconSize = ICON_SIZE_LARGE;
  private int rows;
  /**
   * rows and columns are still zero when this runs, so this is a 0x0 placeholder until the
   * constructor replaces it.
   */
  private Dimension size = new Dimension(columns * iconSize, rows * iconSize);

  public StandardCurvePlatePreview(int rows, int columns, GeneQuantificationPlateConfig plateConfig, boolean showUnknown, boolean showStandards, boolean showNtcs, boolean useSpecificColors) {
    super();
    this.rows = rows;
    this.columns = columns;
    this.plateConfig = plateConfig;
    this.useSpecificColors = useSpecificColors;
    this.showUnknown = showUnknown;
    this.showStandards = showStandards;
    this.showNtcs = showNtcs;
    int totalCells = rows * columns;

    // Bands on the cell count: under 50 gives 16 px, 50 to 99 gives 12, 100 to 999 gives 8, and
    // 1000 or more gives 6. For example, 8 rows by 12 columns is 96 cells, so the circles are 12
    // px.
    if(totalCells < 50)
    {
        iconSize = ICON_SIZE_LARGE;
    }
    else if(totalCells < 100)
    {
        iconSize = ICON_SIZE_MEDIUM;
    }
    else if(totalCells < 1000)
    {
        iconSize = ICON_SIZE_SMALL;
    }
    else if(totalCells >= 1000)
    {
        iconSize = ICON_SIZE_TINY;
    }

    // Adds 10 px of margin, so 8 by 12 at 12 px gives 154 by 106. Setting size, preferred, minimum
    // and maximum to the same value stops layouts from stretching or squeezing the grid.
    size = new Dimension(columns*iconSize+10, rows*iconSize+10);
    setSize(size);
    setPreferredSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    // Built after iconSize is chosen so the circle matches the grid pitch.
    icon = new EmptyIcon(iconSize, Color.WHITE, EmptyIcon.CIRCLE);
  }

  public void setRowsAndColumns(int rows, int columns) {
    this.rows = rows;
    this.columns = columns;


    // Repeats the constructor's sizing, then rebuilds the icon at the new size and repaints, so
    // the new grid shows at once.
    int totalCells = rows * columns;

    if(totalCells < 50)
    {
      iconSize = ICON_SIZE_LARGE;
    }
    else if(totalCells < 100)
    {
        iconSize = ICON_SIZE_MEDIUM;
    }
    else if(totalCells < 1000)
    {
        iconSize = ICON_SIZE_SMALL;
    }
    else if(totalCells >= 1000)
    {
        iconSize = ICON_SIZE_TINY;
    }

    size = new Dimension(columns*iconSize+10, rows*iconSize+10);
    setSize(size);
    setPreferredSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    icon = new EmptyIcon(iconSize, Color.WHITE, EmptyIcon.CIRCLE);
    repaint();
  }

  public void setShowNtcs(boolean showNtcs) {
    this.showNtcs = showNtcs;
    repaint();
  }

  public boolean isShowNtcs()
  {
    return showNtcs;
  }

  /**
   * Only affects standards: when on, an S well takes the first colour the configuration gives for
   * it.
   */
  public void setShowSpecificColors(boolean useSpecificColors) {
    this.useSpecificColors = useSpecificColors;
    repaint();
  }

  public void setShowStandards(boolean showStandards)
  {
    this.showStandards = showStandards;
    repaint();
  }

  public boolean isShowStandards() {
    return showStandards;
  }

  public void setShowUnknown(boolean showUnknown) {
    this.showUnknown = showUnknown;
    repaint();
  }

  public boolean isShowUnknown() {
    return showUnknown;
  }

  @Override
  public void paint(Graphics g) {
    // Clears the whole grid area including the margin to white, then restores the caller's colour.
    Color original = g.getColor();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, iconSize*columns+10, iconSize*rows+10);
    g.setColor(original);
    // Shifts the origin so cell (0,0) sits inside the margin instead of at the panel edge.
    g.translate(4,4);

    int maxCells = rows * columns;

    // The configuration maps each index to a row and column, so the visiting order follows its
    // layout rather than plain row-major order.
    for (int i = 0; i < maxCells; i++) {
      int column = plateConfig.getColumnForIndex(i);
      int row = plateConfig.getRowForIndex(i);
      String type = plateConfig.getType(row, column);
      Color[] colors = plateConfig.getColors(row, column);
      // A cell with no type is drawn as a blank white circle.
      if (type == null) {
        icon.setColor(Color.WHITE);
        icon.paintIcon(this, g, column * iconSize, row * iconSize);
      } else if ("U".equalsIgnoreCase(type)) {
        if (showUnknown) {
          icon.setColors(new Color[] {ColorUtilities.UNK_COLOR});
        } else {
          icon.setColor(Color.WHITE);
        }
        icon.paintIcon(this, g, column * iconSize, row * iconSize);
      } else if ("S".equalsIgnoreCase(type)) {
          if (showStandards) {
            if (useSpecificColors) {
              // Falls back to STD_COLOR when the configuration has no colours for the well. Only
              // the first colour is used.
              if (colors != null && colors.length > 0) {
                icon.setColors(new Color[] {colors[0]});
              } else {
                icon.setColors(new Color[] {ColorUtilities.STD_COLOR});
              }
            } else {
              icon.setColors(new Color[] {ColorUtilities.STD_COLOR});
            }
          } else {
            icon.setColor(Color.WHITE);
          }
        icon.paintIcon(this, g, column * iconSize, row * iconSize);
      } else if ("N".equalsIgnoreCase(type)) {
          if (showNtcs) {
            icon.setColors(new Color[] {ColorUtilities.NTC_COLOR});
          } else {
            icon.setColor(Color.WHITE);
          }
        icon.paintIcon(this, g, column * iconSize, row * iconSize);
      } else {
        icon.setColor(Color.WHITE);
        icon.paintIcon(this, g, column * iconSize, row * iconSize);
      }
    }
  }


}
