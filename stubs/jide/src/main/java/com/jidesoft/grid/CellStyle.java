/*
 * Stands in for JIDE's com.jidesoft.grid.CellStyle: colours, font, alignment and border that a
 * StyleModel gives a cell; CellStyleTable applies them when it renders the cell. Unset
 * (null / -1) properties leave the renderer's own.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * A plain holder with no checks: any alignment below zero counts as unset, since CellStyleTable
 * applies only values of zero or more.
 */
public class CellStyle {
    private Color background;
    private Color foreground;
    private Color selectionBackground;
    private Color selectionForeground;
    private Font font;
    private Border border;
    private int horizontalAlignment = -1;

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }

    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = selectionBackground;
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = selectionForeground;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}
