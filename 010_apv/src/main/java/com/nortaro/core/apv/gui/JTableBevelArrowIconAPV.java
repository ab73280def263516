/*
 * Paints an 8 by 8 triangle outline in two colours taken from UIManager; the constructor fixes
 * which colour goes on which edges, and paintIcon draws three lines.
 */
package com.nortaro.core.apv.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small bevelled triangle for sorted column headers: pointing down for
 * JTableSortButtonRendererAPV.DOWN, up otherwise. The pressed look swaps light and shadow.
 */
public class JTableBevelArrowIconAPV implements Icon
{
    private static final int SIZE = 8;

    private final int m_direction;
    private final Color m_edge1;
    private final Color m_edge2;

    public JTableBevelArrowIconAPV(int direction, boolean isRaisedView, boolean isPressedView)
    {
        m_direction = direction;
        Color light = UIManager.getColor("controlLtHighlight");
        Color shadow = UIManager.getColor("controlShadow");
        // Light goes first when exactly one flag is set: raised alone or pressed alone gives
        // light, and both or neither gives shadow.
        boolean lightFirst = isRaisedView != isPressedView;
        m_edge1 = lightFirst ? light : shadow;
        m_edge2 = lightFirst ? shadow : light;
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int half = SIZE / 2;
        if (m_direction == JTableSortButtonRendererAPV.DOWN)
        {
            g.setColor(m_edge2);
            // SIZE - 1 ends lines on pixel 7 inside the 8-pixel box; at x = y = 0 the down arrow
            // runs (0,0) to (4,7) to (7,0), closed by the top edge.
            g.drawLine(x, y, x + half, y + SIZE - 1);
            g.setColor(m_edge1);
            g.drawLine(x + half, y + SIZE - 1, x + SIZE - 1, y);
            g.drawLine(x, y, x + SIZE - 1, y);
        }
        else
        {
            // Up: the apex is at (x + 4, y), the left edge is in m_edge1, and the base and right
            // edge are in m_edge2.
            g.setColor(m_edge1);
            g.drawLine(x + half, y, x, y + SIZE - 1);
            g.setColor(m_edge2);
            g.drawLine(x, y + SIZE - 1, x + SIZE - 1, y + SIZE - 1);
            g.drawLine(x + SIZE - 1, y + SIZE - 1, x + half, y);
        }
    }
}
