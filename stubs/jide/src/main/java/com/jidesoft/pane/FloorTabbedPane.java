/*
 * Stands in for JIDE's com.jidesoft.pane.FloorTabbedPane: a tabbed pane whose tabs are buttons
 * stacked like floors; the selected tab's component shows below its button, the buttons of the
 * later tabs below it. createButton makes the buttons (name = tab title at creation).
 */
package com.jidesoft.pane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.UIResource;

public class FloorTabbedPane extends JTabbedPane {
    private final Vector<AbstractButton> _buttons = new Vector<AbstractButton>();

    public FloorTabbedPane() {
        super();
        addChangeListener(e -> {
            for (int i = 0; i < _buttons.size(); i++) {
                _buttons.get(i).setSelected(i == getSelectedIndex());
            }
            revalidate();
            repaint();
        });
    }

    public void updateUI() {
        setUI(new FloorTabbedPaneUI());
    }

    /** The tab buttons, in tab order. */
    public Vector<AbstractButton> getButtons() {
        return _buttons;
    }

    protected AbstractButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setName((String) action.getValue(Action.NAME));
        return button;
    }

    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        final Component tab = component;
        Action action = new AbstractAction(title, icon) {
            public void actionPerformed(ActionEvent e) {
                setSelectedComponent(tab);
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, tip);
        AbstractButton button = createButton(action);
        _buttons.add(index, button);
        // a button is a child of the pane but no tab
        addImpl(button, null, -1);
        revalidate();
    }

    public void removeTabAt(int index) {
        AbstractButton button = _buttons.remove(index);
        super.removeTabAt(index);
        super.remove(button);
        revalidate();
        repaint();
    }

    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        _buttons.get(index).getAction().putValue(Action.NAME, title);
    }

    public void setIconAt(int index, Icon icon) {
        super.setIconAt(index, icon);
        _buttons.get(index).getAction().putValue(Action.SMALL_ICON, icon);
    }

    public void setEnabledAt(int index, boolean enabled) {
        super.setEnabledAt(index, enabled);
        _buttons.get(index).setEnabled(enabled);
    }

    public void setToolTipTextAt(int index, String tip) {
        super.setToolTipTextAt(index, tip);
        _buttons.get(index).setToolTipText(tip);
    }

    /** Lays out the buttons top to bottom with the selected tab's component after its button. */
    private class FloorTabbedPaneUI extends TabbedPaneUI implements LayoutManager, UIResource {
        public void installUI(JComponent c) {
            c.setLayout(this);
        }

        public void uninstallUI(JComponent c) {
            c.setLayout(null);
        }

        public Rectangle getTabBounds(JTabbedPane pane, int index) {
            return index >= 0 && index < _buttons.size() ? _buttons.get(index).getBounds() : null;
        }

        public int getTabRunCount(JTabbedPane pane) {
            return 1;
        }

        public int tabForCoordinate(JTabbedPane pane, int x, int y) {
            for (int i = 0; i < _buttons.size(); i++) {
                if (_buttons.get(i).getBounds().contains(new Point(x, y))) {
                    return i;
                }
            }
            return -1;
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Insets in = parent.getInsets();
            int width = 0;
            int height = 0;
            for (AbstractButton button : _buttons) {
                width = Math.max(width, button.getPreferredSize().width);
                height += button.getPreferredSize().height;
            }
            Component selected = getSelectedComponent();
            if (selected != null) {
                width = Math.max(width, selected.getPreferredSize().width);
                height += selected.getPreferredSize().height;
            }
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int buttonsHeight = 0;
            for (AbstractButton button : _buttons) {
                buttonsHeight += button.getPreferredSize().height;
            }
            int contentHeight = Math.max(0, parent.getHeight() - in.top - in.bottom - buttonsHeight);
            int selected = getSelectedIndex();
            int y = in.top;
            for (int i = 0; i < _buttons.size(); i++) {
                AbstractButton button = _buttons.get(i);
                int h = button.getPreferredSize().height;
                button.setBounds(in.left, y, width, h);
                y += h;
                Component tab = getComponentAt(i);
                if (i == selected) {
                    tab.setBounds(in.left, y, width, contentHeight);
                    tab.setVisible(true);
                    y += contentHeight;
                } else {
                    tab.setVisible(false);
                }
            }
        }
    }
}
