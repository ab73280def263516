package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.border.TablikeBorder;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A <tt>JPanel</tt> configured with layout and graphical trimmings suited for a tabular form-like layout.
 * <p/>
 * The layout manager must be specified in the constructor. The default layout manager, <tt>FlowLayout</tt>,
 * is typically not suited for a tabular form-like layout, whereas a <tt>GridBagLayout</tt> should always work.
 *
 *
 */
public class TablikePanel extends InsetsFilledPanel {

    /**
     * Creates a <tt>TablikePanel</tt> with the given title in the border and the given layout manager.
     *
     * @param title         the title to be displayed in the border. May be null.
     * @param layoutManager the <tt>java.awt.LayoutManager</tt> to use.
     */
    public TablikePanel(String title, LayoutManager layoutManager) {
        super(layoutManager);
        // With a null title, a null label goes to the border.
        JLabel titleLabel = null;

        if (title != null) {
            titleLabel = new JLabel(title);

            // Takes the border's colour key so the title matches the border, falling back to
            // black.
            titleLabel.setForeground(SwingUtil.UIManager.getColor("borderColor", Color.BLACK));

            // The fallback is the default font of a plain JPanel.
            titleLabel.setFont(SwingUtil.UIManager.getFont("TablikePanel.titleFont", new JPanel()
                    .getFont()));
        }

        // One colour fills both the matte padding (2 pixels top and bottom, 5 left and right) and
        // the panel, so the padding blends in. Yellow is used when the key is missing.
        Color background = SwingUtil.UIManager.getColor("TablikePanel.background", Color.YELLOW);

        setBorder(BorderFactory.createCompoundBorder(new TablikeBorder(titleLabel), BorderFactory.createMatteBorder(
                2, 5, 2, 5, background)));

        setBackground(background);
    }
}
