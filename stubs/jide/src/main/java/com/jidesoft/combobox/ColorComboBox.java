/*
 * Stands in for JIDE's com.jidesoft.combobox.ColorComboBox: a combo box that picks a colour from a
 * palette, each shown as a swatch; with the default colour allowed, a "Default" entry (null)
 * heads the list. A colour set that the palette lacks is added to it.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Lists a null Default entry, then the fixed palette, each row drawn as its red, green, blue
 * numbers beside a swatch. setSelectedColor appends an unlisted colour first, and ignores null
 * while the default is off. Turning the default off drops the null head and moves a null selection
 * to the first colour.
 */
public class ColorComboBox extends JComboBox {
    private static final Color[] PALETTE = {Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY,
        Color.WHITE, Color.RED, new Color(128, 0, 0), Color.ORANGE, Color.YELLOW, new Color(128, 128, 0),
        Color.GREEN, new Color(0, 128, 0), Color.CYAN, new Color(0, 128, 128), Color.BLUE,
        new Color(0, 0, 128), Color.MAGENTA, new Color(128, 0, 128), Color.PINK};

    private final DefaultComboBoxModel _model;
    private boolean _allowDefaultColor = true;

    public ColorComboBox() {
        _model = new DefaultComboBoxModel();
        _model.addElement(null);
        for (Color color : PALETTE) {
            _model.addElement(color);
        }
        setModel(_model);
        setMaximumRowCount(PALETTE.length + 1);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Color color = (Color) value;
                setText(color == null ? "Default"
                        : color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
                setIcon(new Swatch(color));
                return this;
            }
        });
    }

    public Color getSelectedColor() {
        return (Color) getSelectedItem();
    }

    public void setSelectedColor(Color color) {
        if (color != null && _model.getIndexOf(color) < 0) {
            _model.addElement(color);
        }
        if (color == null && !_allowDefaultColor) {
            return;
        }
        setSelectedItem(color);
    }

    public boolean isAllowDefaultColor() {
        return _allowDefaultColor;
    }

    /** Whether the list offers the default colour (null). */
    public void setAllowDefaultColor(boolean allow) {
        if (allow == _allowDefaultColor) {
            return;
        }
        _allowDefaultColor = allow;
        if (allow) {
            _model.insertElementAt(null, 0);
        } else {
            Object selected = getSelectedItem();
            _model.removeElementAt(0);
            if (selected == null && _model.getSize() > 0) {
                setSelectedIndex(0);
            }
        }
    }

    private static class Swatch implements Icon {
        private final Color color;

        Swatch(Color color) {
            this.color = color;
        }

        public int getIconWidth() {
            return 24;
        }

        public int getIconHeight() {
            return 12;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
            }
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }
    }
}
