/*
 * Adds two arrow buttons that snap the first divider of a JideSplitPane to the left edge, to the
 * right edge, or back to where it last sat in between. A listener on the divider shows or hides
 * the buttons according to where the divider is and records the last in-between location. A resize
 * listener keeps a collapsed divider pinned to its edge. Only divider index 0 is handled.
 */
package com.nortaro.sds.platform.swing.util;

import com.jidesoft.swing.JideSplitPane;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JideSplitPaneDividerCollapser extends JPanel {

    private static final long serialVersionUID = 4959730114954504991L;

    /**
     * Holds the last divider location seen away from both edges, set by DividerMovedHandler. It is
     * 0 until the divider has been moved to the middle, and restoreDivider returns to it.
     */
    private int location;
    private JideSplitPane splitter;
    private static final Icon LEFT_ICON = SwingUtil.getIcon(JideSplitPaneDividerCollapser.class,
            "single_arrow_L.png");
    private static final Icon RIGHT_ICON = SwingUtil.getIcon(JideSplitPaneDividerCollapser.class,
            "single_arrow_R.png");
    private JButton left;
    private JButton right;

    public JideSplitPaneDividerCollapser(JideSplitPane splitter) {
        this.splitter = splitter;
        splitter.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                resized();
            }
        });
        splitter.getDividerAt(0).addComponentListener(new DividerMovedHandler());
        initialize();
    }

    private void resized() {
        // A hidden right button means the divider sat at the right edge, so it moves to the new
        // right edge; for example, width 800 and divider size 6 put it at 794.
        if (!getRightButton().isVisible()) {
            int dividerWidth = splitter.getDividerAt(0).getDividerSize();
            splitter.setDividerLocation(0, splitter.getWidth() - dividerWidth);
        }
        if (!getLeftButton().isVisible()) {
            splitter.setDividerLocation(0, 0);
        }
    }

    private void initialize() {
        setOpaque(false);
        setLayout(new VerticalFlowLayout());
        add(getLeftButton());
        add(getRightButton());
        // Both buttons share this adapter, which shows a hand cursor while the pointer is over
        // either of them.
        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        getLeftButton().addMouseListener(adapter);
        getRightButton().addMouseListener(adapter);
    }

    private JButton getLeftButton() {
        if (left == null) {
            left = new JButton(LEFT_ICON);
            left.setContentAreaFilled(false);
            left.setMargin(new Insets(0, 0, 0, 0));
            left.setFocusable(false);
            left.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // At the right edge the left arrow restores the saved location instead of
                    // jumping straight to the left edge; from anywhere else it collapses left.
                    if (dividerAtRightEdge()) {
                        restoreDivider();
                    } else {
                        JideSplitPaneDividerCollapser.this.collapseLeft();
                    }
                }
            });
        }
        return left;
    }

    private JButton getRightButton() {
        if (right == null) {
            right = new JButton(RIGHT_ICON);
            right.setContentAreaFilled(false);
            right.setMargin(new Insets(0, 0, 0, 0));
            right.setFocusable(false);
            right.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Mirrors the left button: from the left edge it restores, and otherwise it
                    // collapses right.
                    if (dividerAtLeftEdge()) {
                        restoreDivider();
                    } else {
                        JideSplitPaneDividerCollapser.this.collapseRight();
                    }
                }
            });
        }
        return right;
    }

    public void collapseLeft() {
        splitter.setDividerLocation(0, 0);
    }

    public void collapseRight() {
        // The divider's own size is subtracted so the whole divider stays inside the splitter.
        int dividerWidth = splitter.getDividerAt(0).getDividerSize();
        splitter.setDividerLocation(0, splitter.getWidth() - dividerWidth);
    }

    public void restoreDivider() {
        splitter.setDividerLocation(0, location);
    }

    public boolean dividerAtLeftEdge() {
        return splitter.getDividerLocation(0) == 0;
    }

    public boolean dividerAtRightEdge() {
        int dividerLocation = splitter.getDividerLocation(0);
        // Compares location plus the divider component's width with the splitter width, for
        // example 794 + 6 == 800.
        int dividerWidth = splitter.getDividerAt(0).getWidth();
        int splitterWidth = splitter.getWidth();
        return dividerLocation + dividerWidth == splitterWidth;
    }

    private class DividerMovedHandler extends ComponentAdapter {
        @Override
        public void componentMoved(ComponentEvent e) {
            if (dividerAtLeftEdge()) {
                getLeftButton().setVisible(false);
                getRightButton().setVisible(true);
            } else if (dividerAtRightEdge()) {
                getLeftButton().setVisible(true);
                getRightButton().setVisible(false);
            } else {
                getLeftButton().setVisible(true);
                getRightButton().setVisible(true);
                location = splitter.getDividerLocation(0);
            }
        }
    }
}
