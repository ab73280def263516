/*
 * Gives the genotyping assay search a gene-name entry mode: the constructor fills the search field
 * with the given gene name and replaces its action so that each action announces the field's text
 * as a "geneName" property change. getInstructor swaps in this panel's own message, and
 * getFollower clears the text. getGeneName reads the field back.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * This is the main panel for "Marker" material panel search functionality.
 * 
 */
public class GTAssaySearchInMarkerPanel extends GTAssaySearchPanel {
    private static final I18nHelper i18nHelper = new I18nHelper(GTAssaySearchInMarkerPanel.class);
    private final static String ENTER_KEY = "GTAssaySearchInMarkerPanel.ENTER_KEY";

    public GTAssaySearchInMarkerPanel(IMaterialSearchCallBack callback, String geneName) {
        super(callback);

        setSearchField(geneName);
    }

    @Override
    protected JLabel getInstructor() {
        JLabel label = super.getInstructor();

        // Replaces only the text the parent set; the label keeps the parent's component name.
        label.setText(i18nHelper.getMessage(ENTER_KEY));

        return label;
    }

    @Override
    protected JTextArea getFollower() {
        JTextArea follower = super.getFollower();

        // Clears the parent's follower message while keeping the component name the parent gave
        // it.
        follower.setText(null);

        return follower;
    }

    private void setSearchField(String text) {
        this.getSearchField().setText(text);

        // Only the first registered action listener is removed, so any further listeners stay
        // attached and still run.
        if (this.getSearchField().getActionListeners().length > 0) {
            this.getSearchField().removeActionListener(this.getSearchField().getActionListeners()[0]);
        }

        this.getSearchField().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The old value is "", and property change events are not sent when old and new
                // values are equal, so an empty field fires nothing.
                GTAssaySearchInMarkerPanel.this.firePropertyChange("geneName", "",
                        GTAssaySearchInMarkerPanel.this.getSearchField().getText());
            }
        });

        new TextFieldAutoFireTrigger(this.getSearchField());
    }

    public String getGeneName() {
        return this.getSearchField().getText();
    }
}
