package com.nortaro.sds.platform.swing.tristate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * Check box extension that has a mixed state.
 */
public class TriStateCheckBox2 extends JCheckBox
{
    private static final long serialVersionUID = 3258416127351732278L;

    private static final Color LINE_COLOR = new Color(33, 160, 33);

    private static final Color DISABLED_LINE_COLOR = new Color(202, 200, 187);

    /**
     * This class implements a tri-state check box The three possible states of
     * the check box are true, false (as a normal check box) and mixed. The
     * mixed state is shown as a Dash in the box.
     * 
     * @param text
     *            The text next to the check box.
     */
    public TriStateCheckBox2(String text)
    {
        super(text);
        // This replaces the default toggle model. The accessors below cast getModel() to
        // TriStateModel, so a later setModel with another type makes them throw
        // ClassCastException. Calling setSelected reaches TriStateModel.setSelected, which throws
        // UnsupportedOperationException.
        setModel(new TriStateModel());

    }

    /**
     * This class implements a tri-state checkbox The three possible states of
     * the checkbox are true, false (as a normal check box) and mixed. The mixed
     * state is shown as a Dash in the box. Initiates the checkbox without a
     * text next to it.
     */
    public TriStateCheckBox2()
    {
        this("");
    }

    /**
     * Set to <code>triState</code>.
     * 
     * @param triState -
     *            see {@link TriState}
     */
    public void setTriState(TriState triState)
    {
        ((TriStateModel) getModel()).setTriState(triState);
    }

    /**
     * Get the current state.
     * 
     * @return - see {@link TriState}
     */
    public TriState getTriState()
    {
        // Returns the model's own instance, normally one of the TriState constants.
        return ((TriStateModel) getModel()).getTriState();
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // This is a reference check. Only the MIXED constant draws the dash; an equal but separate
        // TriState does not.
        if (getTriState() == TriState.MIXED)
        {
            Insets insets = getInsets();
            int height = getHeight();

            int x = insets.left;
            boolean centerAligned = CENTER == getHorizontalAlignment();
            boolean textToLeft = getHorizontalTextPosition() == LEFT;

            // Vertical middle of the content area, e.g. height 20, insets 2/2 gives 10.
            int y = (height - (insets.top + insets.bottom)) / 2 + insets.top;
            Graphics2D g2d = (Graphics2D) g;
            g2d.setStroke(new BasicStroke(2));
            if (isEnabled())
            {
                g2d.setColor(LINE_COLOR);
            }
            else
            {
                g2d.setColor(DISABLED_LINE_COLOR);
            }
            if (centerAligned)
            {
                // Box start when centered. Width 100, preferred 20, inset 2: 40 + 2 + 1 = 43.
                x = ((getSize().width - getPreferredSize().width) / 2) + insets.left + 1;
            }

            if (textToLeft)
            {
                // With the text on the left, the box is at the right edge. The dash runs from 10
                // to 5 px before the right inset.
                x = getSize().width - insets.right;
                g2d.drawLine(x - 10, y + 1, x - 5, y + 1);
            }
            else
            {
                // A 5 px dash, 1 px below the middle, with a 2 px stroke.
                g2d.drawLine(x + 4, y + 1, x + 9, y + 1);
            }
        }
    }

    /**
     * Set the flag <code>allowMixedState</code> for this check box.
     * 
     * @param allowMixedState -
     *            if <code>true</code>, this model can be in the
     *            <code>TriState.MIXED</code> state.
     */
    public void setAllowMixedState(boolean allowMixedState)
    {
        ((TriStateModel) getModel()).setAllowMixedState(allowMixedState);
    }

    /**
     * Get the <code>allowMixedState</code> flag.
     * 
     * @return - value of the <code>allowMixedState</code> flag
     */
    public boolean isAllowMixedState()
    {
        // The value is stored in the model and read back from it.
        return ((TriStateModel) getModel()).isAllowMixedState();
    }
}
