package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttributeSelection;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;

/**
 * Mediator between a ButtonPanelAPV and its selection attribute. The panel has no model object of
 * its own, so button changes reach this class as panel property events whose names start with
 * ButtonPanelAPV.PROPERTY_CHANGE_BUTTON, not through a model listener.
 */
public class ButtonPanel2SelAttrMediator
    extends Comp2SelAttrMediator
{



    //
    // Constructors
    //

    /**
    * Creates an instance of ButtonPanel2SelAttrMediator
    **/
    public ButtonPanel2SelAttrMediator(
        ButtonPanelAPV comp,
        ApvAttributeSelection attr )
    {
        super( comp, attr );
    } // end constructor







    //
    // Synchronizing Methods
    //

    /**
    * Returns the button panel being mediated.
    **/
    protected ButtonPanelAPV getButtonPanelComp()
    {
        // The cast holds because the constructor only accepts a ButtonPanelAPV.
        return((ButtonPanelAPV)getComp());
    } // end getButtonPanelComp() method


    /**
    * Returns the button at the specified index.
    **/
    protected AbstractButton getButton(int index)
    {
        ButtonPanelAPV panel = getButtonPanelComp();
        // Every child is cast to AbstractButton. The panel rejects its public add and remove
        // methods, so its only children are the buttons that updateButtons() adds.
        return(panel==null ? null : ((AbstractButton)panel.getComponent(index)));
    } // end getButton() method





    //
    // Abstract method implementation
    //


    /**
    * Returns the model of the component being mediated.
    **/
    protected Object getComponentModel()
    {
        // The panel has no model to listen to. This null model and the empty property name go with
        // the empty addModelListener() and removeModelListener() below.
        return(null);
    } // end getComponentModel() method


    /**
    * Returns the name of the model property being mediated.
    **/
    protected String getModelPropertyName()
    {
        return("");
    } // end getModelPropertyName() method


    /**
    * Adds whatever listeners are necessary to the model.
    **/
    protected void addModelListener(  )
    {
    } // end addModelListener() method


    /**
    * Remove whatever listeners were added to the model by the addModelListener()
    * method.
    **/
    protected void removeModelListener(  )
    {
    } // end removeModelListener() method


    /**
    * Updates the component display based on the attribute.
    **/
    protected void updateComponentDisplay()
    {
        // While the flag is set, propertyChange ignores the events fired as buttons are torn down
        // and rebuilt. This keeps a rebuild from writing back into the attribute.
        setSynchronizing(true);
        ButtonPanelAPV panel = getButtonPanelComp();
        if (panel != null)
        {
            panel.updateButtons();
        }
        setSynchronizing(false);
    } // end updateComponentDisplay() method


    /**
    * Returns the items available for selection in an unordered array.
    **/
    protected Object[] getSelectionItems()
    {
        ButtonPanelAPV panel = getButtonPanelComp();
        if (panel == null)
        {
            return(new Object[0]);
        }

        Object[] items = new Object[panel.getComponentCount()];
        for (int ii = 0; ii < panel.getComponentCount(); ii++)
        {
            items[ii] = getButton(ii);
        }

        return(items);
    } // end getSelectionItems() method


    /**
    * Returns whether the component should be set up so the user can select multiple
    * items.
    **/
    protected boolean isCompMultiSelection(  )
    {
        ButtonPanelAPV panel = getButtonPanelComp();
        return(panel == null ? false : panel.isMultipleSelection());
    } // end isCompMultiSelection(  ) method


    /**
    * Returns all of the selected items.
    **/
    protected Object[] getSelectedItems()
    {
        ButtonPanelAPV panel = getButtonPanelComp();
        if (panel == null)
        {
            return(new Object[0]);
        }

        int iCount = 0;
        // The first pass counts the selected buttons to size the array, and the second fills it in
        // panel order. With no buttons the result is an empty array.
        for (int ii = 0; ii < panel.getComponentCount(); ii++)
        {
            if (getButton(ii).getModel().isSelected())
            {
                iCount++;
            }
        }

        Object[] items = new Object[iCount];
        iCount = 0;
        for (int ii = 0; ii < panel.getComponentCount(); ii++)
        {
            if (getButton(ii).getModel().isSelected())
            {
                items[iCount++] = getButton(ii);
            }
        }

        return(items);
    } // end getSelectedItems() method





    //
    // Method overloads
    //

    /**
    * Detect when a button in the panel changes.
    **/
    public void propertyChange(PropertyChangeEvent event)
    {
        if (getSynchronizing())
        {
            return;
        }

        // Only button events relayed by this panel update the attribute. Every event, including
        // those, is still passed on to the superclass afterwards.
        String strName = event.getPropertyName();

        // Detect changes in the buttons themselves.
        if (event.getSource() == getComp() && strName.startsWith(ButtonPanelAPV.PROPERTY_CHANGE_BUTTON))
        {
            updateAttribute();
        }

        // Handle everything else via the superclass.
        super.propertyChange(event);
    } // end propertyChange() method


} // end ButtonPanel2SelAttrMediator class
