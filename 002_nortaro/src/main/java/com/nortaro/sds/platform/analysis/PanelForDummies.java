/*
 * Lays out one input component inside a rounded, titled panel on a three-row grid. The top row
 * holds the component's tool tip text as a description, the middle row holds the label and the
 * component, and the bottom row holds glue. The title comes from the key plus ".title", and the
 * key itself sets the label's or the button's text. A local GridBagConstraints subclass chooses
 * settings by comparing its argument with each child and adds that child as it is constructed.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel in a rounded titled border that shows the component's tool tip as a description above the
 * component, with a label for it unless the component is a button.
 */
public final class PanelForDummies extends JPanel {
    private static final String I18N_TITLE_SUBKEY = ".title";

    public PanelForDummies(Class i18nClass, String key, JComponent component) {

        String title = I18nHelper.getMessage(i18nClass, key + I18N_TITLE_SUBKEY);

        setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());

        setOpaque(false);
        setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        JLabel label;

        // Buttons carry their own text, so they get no separate label; label stays null, and the
        // component row then takes the wider left inset.
        if(component instanceof AbstractButton) {
            label = null;
            I18nHelper.setPropertiesFor(i18nClass, (AbstractButton) component, key);
        }
        else {
            label = new JLabel();
            label.setLabelFor(component);

            I18nHelper.setPropertiesFor(i18nClass, label, key);
        }

        // The tool tip is read once here, so changing it later does not update the description.
        IconText iconText = new IconText(null, component.getToolTipText());

        iconText.setOpaque(false);

        Component hGlue = Box.createHorizontalGlue();

        setLayout(new GridBagLayout());

        // Constraints chosen per component; each instance adds its component to this panel
        class ConstraintsForDummies extends GridBagConstraints{
            ConstraintsForDummies(int column, int row, Component comp){
                gridx = column;
                gridy = row;

                if(comp == iconText){
                    gridwidth = 3;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1.0f;
                    fill = HORIZONTAL;
                }

                if(comp == label){
                    insets = new Insets(2, 15, 2, 2);
                    weightx = 0.0f;
                }

                // Beside a label the component is anchored EAST; every other child falls into the
                // else branch and is anchored WEST, including iconText and hGlue.
                if(comp == component){
                    if(label == null){
                        insets = new Insets(2, 15, 2, 2);
                    }
                    else {
                        anchor = EAST;
                        insets = new Insets(2, 2, 2, 2);
                    }
                }
                else {
                    anchor = WEST;
                }

                // Only the glue has weighty, so spare height gathers below the content instead of
                // between the rows.
                if(comp == hGlue){
                    gridwidth = 3;
                    weightx = 0.0f;
                    weighty = 0.1;
                    fill = BOTH;
                }

                // Adding from inside the constructor means each new instance both builds its
                // constraints and places its child; the instances are not kept.
                add(comp, this);
            }
        }

        // Row 0 is the description, row 1 has the label in column 0 and the component in column 1,
        // and row 2 is the glue; GridBagLayout places children by grid cell, so the label can be
        // added last.
        new ConstraintsForDummies(0, 0, iconText);

        new ConstraintsForDummies(1, 1, component);

        new ConstraintsForDummies(0, 2, hGlue);

        if(label != null) {
            new ConstraintsForDummies(0, 1, label);
        }

    }
}
