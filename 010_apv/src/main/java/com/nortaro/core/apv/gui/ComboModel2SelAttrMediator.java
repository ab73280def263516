package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeSelection;
import com.nortaro.core.apv.ApvSelectionVector;

import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Single-selection mediator for a JComboBox. The attribute is forced to single selection in
 * setAttr() and again whenever its "multi_select" property changes.
 */
public class ComboModel2SelAttrMediator
    extends ListModel2SelAttrMediator
{




    //
    // Constructors
    //

    /**
    * Creates an instance of ComboModel2SelAttrMediator based on a JComboBox
    * component and an ApvAttributeSelection object.
    **/
    public ComboModel2SelAttrMediator(
        JComboBox comp,
        ApvAttributeSelection attr )
    {
        super( comp, attr );
    } // end constructor










    //
    // Conditional Accessor Methods
    //

    /**
    * Returns the JComboBox component being mediated.
    **/
    protected JComboBox getComboComp()
    {
        return( (JComboBox)getComp() );
    } // end getComboComp() method






    /**
    * The model used by the component.
    **/
    protected ComboBoxModel getComboBoxModel()
    {
        return( (ComboBoxModel)getModel() );
    } // end getComboBoxModel()









    //
    // Abstract Method Implementation
    //

    /**
    * Returns the model of the component being mediated.
    **/
    protected Object getComponentModel()
    {
        JComboBox combo = getComboComp();
        return( combo == null ? null : combo.getModel() );
    } // end getComponentModel() method


    /**
    * Returns the name of the model property being mediated.
    **/
    protected String getModelPropertyName()
    {
        // This is the bound property JComboBox fires when its model is replaced.
        return( "model" );
    } // end getModelPropertyName() method


    /**
    * Adds whatever listeners are necessary to the model.
    **/
    protected void addModelListener(  )
    {
        ComboBoxModel model = getComboBoxModel();
        if( model != null )
        {
            // Registers as a list data listener on the combo's model so changes to its items are
            // seen.
            model.addListDataListener( this );
        }
    } // end addModelListener() method


    /**
    * Remove whatever listeners were added to the model by the addModelListener()
    * method.
    **/
    protected void removeModelListener(  )
    {
        ComboBoxModel model = getComboBoxModel();
        if( model != null )
        {
            model.removeListDataListener( this );
        }
    } // end removeModelListener() method


    /**
    * Initializes the mediator so that multiple selection is disabled.
    **/
    public void setAttr( ApvAttribute attr )
    {
        if( attr == null )
        {
            // A null attribute is rejected explicitly before the cast. A non-selection attribute
            // fails with ClassCastException.
            throw( new NullPointerException() );
        }

        ((ApvAttributeSelection)attr).setMultipleSelection( false );
        // Single selection is forced before the superclass receives the attribute, so the caller's
        // attribute is modified in place.
        super.setAttr( attr );
    } // end setAttr()


    /**
    * Updates the component display based on the attribute.
    **/
    protected void updateComponentDisplay()
    {
        JComboBox combo = getComboComp();
        ApvAttributeSelection attr = getSelectionAttr();
        if( combo == null )
        {
            return;
        }
        if( attr == null )
        {
            return;
        }


        // The early returns above happen before the flag is set, so they never leave it on. While
        // it is on, events fired by emptying and refilling the combo are ignored instead of
        // written back.
        setSynchronizing( true );




        // Reset the selection before changing elements in case the selected index is
        // higher than the number of elements in the model.  Otherwise removing the
        // all the items would produce a selected index out of bounds exception in the
        // component.
        combo.setSelectedIndex( -1 );


        // Update the values.
        ApvSelectionVector valid = attr.getValidSelections();
        combo.removeAllItems();
        // For each valid item, add it.
        for( int ii = 0; ii < valid.size(); ii++ )
        {
            // The items are the selection objects themselves, in valid-selection order, so combo
            // indices match valid-selection indices.
            combo.addItem( valid.getSelection( ii ) );
        }

        // Display the current selection.
        // NOTE: The selected index is only set to the first element of the selections
        // because this version of the mediator is only set up for single selection.
        ApvSelectionVector selections = attr.getSelValue();
        if( selections != null )
        {
            // Only the first selected item is shown. If it is not among the valid selections, the
            // combo keeps the -1 index set above.
            int index = valid.indexOf( selections.getSelection(0) );
            if( index >= 0 )
            {
                combo.setSelectedIndex( index );
            }
        }



        setSynchronizing( false );
    } // end updateComponentDisplay() method


    /**
    * Returns the items available for selection in an unordered array.
    **/
    protected Object[] getSelectionItems()
    {
        ComboBoxModel model = getComboBoxModel();
        if( model == null )
        {
            return( new Object[0] );
        }

        Object[] items = new Object[model.getSize()];
        for( int ii = 0; ii < model.getSize(); ii++ )
        {
            items[ii] = model.getElementAt(ii);
        }

        return( items );
    } // end getSelectionItems() method


    /**
    * Returns whether the component should be set up so the user can select multiple
    * items.  A combo box is always single selection.
    **/
    protected boolean isCompMultiSelection(  )
    {
        return( false );
    } // end isCompMultiSelection(  ) method


    /**
    * Returns all of the selected items.
    **/
    protected Object[] getSelectedItems()
    {
        ComboBoxModel model = getComboBoxModel();
        if( model == null )
        {
            return( new Object[0] );
        }

        // The result holds at most one item; with no selection it is an empty array.
        Object[] items = model.getSelectedItem() != null
                         ? new Object[]{ model.getSelectedItem() }
                         : new Object[0]; // End of ()? operator expression

        return( items );
    } // end getSelectedItems() method



















    //
    // Method overloads
    //

    /**
    * Make sure the component is still a single selection one if the model's multiselect
    * property is changed.
    **/
    public void propertyChange(PropertyChangeEvent event)
    {
        if( getSynchronizing() )
        {
            return;
        }

        // Resetting to single selection fires its own "multi_select" event. Setting the flag first
        // makes that nested call return at the top. The original event still reaches the
        // superclass.
        String strName = event.getPropertyName();

        // Detect changes in the attribute's multiple selection property.
        if( event.getSource() == getAttr() && strName.equals( "multi_select" ) )
        {
            // Get the attribute as a selection attribute.
            ApvAttributeSelection attr = getSelectionAttr();
            if( attr != null )
            {

                // Indicate that further changes to its parts should be ignored.
                setSynchronizing( true );

                // Make sure the attribute remains designated for single selection.
                attr.setMultipleSelection( false );

                // Indicate that it's OK to start listening for changes in the model again.
                setSynchronizing( false );
            } // end if

        }

        // Handle everything else via the superclass.
        super.propertyChange( event );
    } // end propertyChange() method






} // end ComboModel2SelAttrMediator class
