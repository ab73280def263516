package com.nortaro.sds.platform.swing.tristate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Check box extension that has a mixed state.
 */
public class TriStateCheckBox extends JCheckBox
{

    private static final long serialVersionUID = 3258416127351732278L;

    private static final Color LINE_COLOR = new Color(33, 160, 33);

    private static final Color DISABLED_LINE_COLOR = new Color(202, 200, 187);

    /**
     * Mixed is kept beside the model's selected flag, not inside it. While it is true,
     * paintComponent draws a dash over the box.
     */
    boolean mixedState = false;

    /**
     * This class implements a tri-state checkbox The three possible states of
     * the checkbox are true, false (as a normal checkbox) and mixed. The mixed
     * state is shown as a Dash in the box.
     * 
     * @param text
     *            The text next to the check box.
     */
    public TriStateCheckBox(String text)
    {

        super(text);

    }

    /**
     * This class implements a tri-state checkbox The three possible states of
     * the checkbox are true, false (as a normal checkbox) and mixed. The mixed
     * state is shown as a Dash in the box. Initiates the checkbox without a
     * text next to it.
     */

    public TriStateCheckBox()
    {

        this("");

    }

    /**
     * Tests to see if the checkbox is in mixed state.
     * 
     * @return - if the checkbox is in mixed state.
     */

    public boolean isInMixedState()
    {

        return mixedState;

    }

    /**
     * Sets the checkbox to a mixed state
     * 
     * @param setToMixedState
     *            - Sets the state of the checkbox. <b>true</b> = mixed state.
     */

    public void setMixedState(boolean setToMixedState)
    {

        mixedState = setToMixedState;

        if (mixedState)
        {
            // The dash is drawn over an unchecked box, so selection is cleared to keep a check
            // mark from showing under it. Passing false leaves selection as it is.
            setSelected(false);
        }

        // mixedState is not part of the button model. If selection was already false, no model
        // change fires a repaint, so one is requested here.
        repaint();

    }

    public void paintComponent(Graphics g)
    {

        super.paintComponent(g);

        if (isInMixedState())
        {

            Insets insets = getInsets();
            int height = getHeight();

            int x = insets.left;
            boolean centerAligned = CENTER == getHorizontalAlignment();
            boolean textToLeft = getHorizontalTextPosition() == LEFT;

            // This is the vertical middle of the content area. With height 20 and insets 2/2: (20
            // - 4) / 2 + 2 = 10.
            int y = (height - (insets.top + insets.bottom)) / 2 + insets.top;

            Graphics2D g2d = (Graphics2D) g;

            g2d.setStroke(new BasicStroke(2));

            if (isEnabled())
            {

                g2d.setColor(LINE_COLOR);

            } else
            {

                g2d.setColor(DISABLED_LINE_COLOR);

            }

            if (centerAligned)
            {

                // When centered, the box starts where the preferred-size content begins. Width
                // 100, preferred 20, left inset 2: 40 + 2 + 1 = 43.
                x = ((getSize().width - getPreferredSize().width) / 2) + insets.left + 1;

            }

            if (textToLeft)
            {

                // With the text on the left, the box sits at the right edge. The dash is measured
                // back from the right inset, from 10 to 5 px before it.
                x = getSize().width - insets.right;

                g2d.drawLine(x - 10, y + 1, x - 5, y + 1);

            } else
            {

                // A 5 px dash from x+4 to x+9, drawn 1 px below the middle with a 2 px stroke.
                g2d.drawLine(x + 4, y + 1, x + 9, y + 1);

            }

        }

    }

    protected void fireActionPerformed(ActionEvent e)
    {

        // The toggle model has already flipped selection on this click. Clearing it here makes a
        // click from mixed always end deselected.
        if (mixedState)
        {

            mixedState = false;

            setSelected(false);

        }

        // This runs after the reset, so action listeners such as TriStateEditor's read the final
        // state.
        super.fireActionPerformed(e);

    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {

        TriStateCheckBox box = new TriStateCheckBox();

        box.setMixedState(true);

        System.out.println(box.isInMixedState());

        System.out.println(box.isSelected());

        // setSelected does not touch mixedState, so the next line still prints true.
        box.setSelected(false);

        System.out.println(box.isInMixedState());

        System.out.println(box.isSelected());

    }

}
