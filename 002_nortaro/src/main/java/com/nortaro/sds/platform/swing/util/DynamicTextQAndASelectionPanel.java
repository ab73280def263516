/*
 * Shows the description of the selected option beneath a question and updates it whenever an
 * option becomes selected. One shared listener is attached to every option panel passed in through
 * setOptionPanels, addOptionPanel or the array constructor, and it is detached again when panels
 * are replaced or removed. The text area and its enclosing rounded panel are built lazily by their
 * getters, so they already exist when setOptionPanels runs in the constructor before initialize.
 * After each change to the option set, the text is taken again from getSelectedOptionPanel, or set
 * to an empty string when nothing is selected.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DynamicTextQAndASelectionPanel extends AbstractQAndASelectionPanel {

    private JPanel mDynamicPanel;
    private JTextArea mDynamicTextArea;

    protected JTextArea createDynamicTextArea()
    {
        // Starts empty; the text is filled in later by updateDynamicTextArea or by the selection
        // listener.
        JTextArea lDescriptionTextArea = SwingUtil.createWrapableLabel("");
        lDescriptionTextArea.setName( "dynamicTextArea/descriptionTextArea" );
        return lDescriptionTextArea;
    }

    protected JTextArea getDynamicTextArea()
    {
        // Created once and cached, so the panel built by createDynamicPanel and every later
        // setText call work on this same area.
        if ( mDynamicTextArea == null)
        {
            mDynamicTextArea =  createDynamicTextArea();
        }
        return mDynamicTextArea;
    }

    protected void updateDynamicTextArea()
    {
        SelectableTextPanel lSelectedOptionPanel = getSelectedOptionPanel();
        String lDescription = "";
        // With no selection the area is cleared, so it does not keep the text of a panel that may
        // just have been removed.
        if  ( lSelectedOptionPanel == null)
        {
            lDescription = "";
        }
        else
        {
            lDescription = lSelectedOptionPanel.getDescription();
        }
        getDynamicTextArea().setText(lDescription);
    }

    protected JPanel createDynamicPanel() {
        RoundedPanel descriptionPanel = new RoundedPanel(new BorderLayout());
        descriptionPanel.setName("descriptionPanel");
        descriptionPanel.setDrawBorder(false);
        descriptionPanel.add(getDynamicTextArea(),BorderLayout.CENTER);
        return descriptionPanel;
    }

    /**
     * Returns the dynamic panel, creating it on first use.
     */
    protected JPanel getDynamicPanel() {
        if (mDynamicPanel == null) {
            mDynamicPanel = createDynamicPanel();
        }
        return mDynamicPanel;
    }

    /**
     * Acts only on events whose source became selected; a deselection leaves the last description
     * in place until another option is selected. The cast holds for every registration made by
     * this class, since it only attaches the listener to SelectableTextPanel instances.
     */
    protected class DynamicTextUpdatingSelectionListener implements SelectionListener {
        public void selectionChanged(Selectable selectable) {
            if ( selectable.isSelected()) {
                SelectableTextPanel lOptionPanelSelectionChanged = (SelectableTextPanel) selectable;
                String lDescription = lOptionPanelSelectionChanged.getDescription();
                getDynamicTextArea().setText(lDescription);
            }
        }
    }

    private DynamicTextUpdatingSelectionListener mDynamicTextUpdatingSelectionListener;

    /**
     * Returns one cached instance so that removeSelectionListener receives the same object that
     * addSelectionListener registered.
     */
    protected DynamicTextUpdatingSelectionListener getDynamicTextUpdatingSelectionListener(
    ) {
        if ( mDynamicTextUpdatingSelectionListener == null)
        {
            mDynamicTextUpdatingSelectionListener = new DynamicTextUpdatingSelectionListener();
        }
        return mDynamicTextUpdatingSelectionListener;
    }

    /**
     * Initializes the panel with the given question and mandatory flag.
     * Option panels can also be passed in the constructor, and added or
     * removed later on.
     */
    public DynamicTextQAndASelectionPanel(String questionText, boolean isMandatory)
    {
        setQuestionText( questionText );
        setMandatory( isMandatory );
        initialize();
    }

    public DynamicTextQAndASelectionPanel(String questionText, boolean isMandatory, SelectableTextPanel[] optionPanels)
    {
        setQuestionText( questionText );
        setMandatory( isMandatory );
        setOptionPanels( optionPanels );
        initialize();
    }

    public void setOptionPanels(SelectableTextPanel[] optionPanels) {
        SelectableTextPanel[] oldOptionPanels = getOptionPanels();

        // The listener is detached from the old panels before the superclass replaces them, and
        // attached to the new ones only afterwards.
        for (SelectableTextPanel oldOptionPanel : oldOptionPanels) {
            oldOptionPanel.removeSelectionListener( getDynamicTextUpdatingSelectionListener() );
        }
        super.setOptionPanels(optionPanels);
        for ( SelectableTextPanel optionPanel : optionPanels )
        {
            optionPanel.addSelectionListener( getDynamicTextUpdatingSelectionListener());
        }
        // Brings the text in line with whatever the new option set reports as selected.
        updateDynamicTextArea();
    }

    public void addOptionPanel(SelectableTextPanel optionPanel) {
        super.addOptionPanel(optionPanel);
        optionPanel.addSelectionListener( getDynamicTextUpdatingSelectionListener());
        updateDynamicTextArea();
    }

    public void removeOptionPanel(SelectableTextPanel optionPanel) {
        super.removeOptionPanel(optionPanel);
        // The text is refreshed after detaching because the removed panel may have been the
        // selected one.
        optionPanel.removeSelectionListener( getDynamicTextUpdatingSelectionListener());
        updateDynamicTextArea();
    }
}
