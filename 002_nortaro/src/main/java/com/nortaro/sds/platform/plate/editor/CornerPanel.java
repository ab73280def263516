/*
 * A white panel that acts on the whole plate grid. Pressing it moves focus to the grid panel and
 * selects every well, and releases are forwarded to the plate grid. It paints a thin frame around
 * its visible area.
 */
package com.nortaro.sds.platform.plate.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class CornerPanel extends JPanel
{
  private static final long serialVersionUID = 3545803199509180981L;
  private PlateGrid plateGrid;

  public CornerPanel(PlateGrid plateGrid)
  {
    this.plateGrid = plateGrid;
    setOpaque(true);
    setBackground(Color.WHITE);
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        getPlateGrid().getGridPanel().requestFocus();
        getPlateGrid().selectAll();
      }
      
      public void mouseReleased(MouseEvent e)
      {
        getPlateGrid().dispatchEvent(e);
      }
    });
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // The frame follows the visible rectangle: black top and left edges, gray bottom and right
    // edges, the latter drawn one pixel inside the far side.
    Rectangle rect = getVisibleRect();

    g.setColor(Color.black);
    g.drawLine(0, rect.y, rect.width, rect.y);

    g.setColor(Color.gray);
    g.drawLine(0, rect.y + rect.height - 1,  rect.width, rect.y +  rect.height - 1);
    g.drawLine(rect.x + rect.width - 1, rect.y + 1, rect.x +  rect.width - 1, rect.y +  rect.height);

    g.setColor(Color.black);
    g.drawLine(0, rect.y, 0, rect.y + rect.height);
  }

  private PlateGrid getPlateGrid()
  {
    return plateGrid;
  }
}
