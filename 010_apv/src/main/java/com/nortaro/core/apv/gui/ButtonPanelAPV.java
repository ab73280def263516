package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvAttributeSelection;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.ApvPresentationSelection;
import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.ApvSelectionVector;
import com.nortaro.core.apv.ApvValidationSelection;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.Component;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
* Either a panel of radio buttons, check boxes, or toggle buttons that work together.
* The panel represents the valid selections of an ApvAttributeSelection, one button
* per selection, and it can be set to only allow selecting one at a time or to allow
* multiple to be selected.
**/
public class ButtonPanelAPV
    extends JPanel
    implements IEditingComponentAPV, PropertyChangeListener
{



    //
    // Constructor
    //
    public ButtonPanelAPV()
    {
        // With no attribute, jbInit(null) gives the panel a new default selection attribute.
        jbInit( null );
    } // end constructor
    
    
    /**
    * Create a ButtonPanelAPV object.
    **/
    public ButtonPanelAPV( ApvAttributeSelection attr )
    {
        this( attr, null );

    } // end constructor()


    /**
    * Create a ButtonPanelAPV object.
    **/
    public ButtonPanelAPV ( ApvAttributeSelection attr,
                            ApvStatusBar statusBar )
    {
        // The status bar is stored before jbInit so buttons built later receive it. m_listButtons
        // already exists from its field initializer, so the loop in setStatusBarImpl runs over an
        // empty list.
        setStatusBarImpl(statusBar);
        jbInit( attr );

    } // end constructor


    public ButtonPanelAPV ( ApvAttributeSelection attr,
                            int iButtonType,
                            LayoutManager layout )
    {
        this( attr, null, iButtonType, layout );
    } // end constructor

    public ButtonPanelAPV ( ApvAttributeSelection attr,
                            ApvStatusBar statusBar,
                            int iButtonType,
                            LayoutManager layout )
    {
        // The layout can only be handed to the JPanel constructor. Constructors without a layout
        // argument keep JPanel's default layout.
        super(layout);

        // The type is read only when buttons are created, so setting it here means the first build
        // already uses it.
        m_iButtonType = iButtonType;
        setStatusBarImpl(statusBar);
        jbInit( attr );
    } // end constructor











    /**
    * Creates a ButtonPanelAPV object with the specified objects.
    **/
    public ButtonPanelAPV( Object[] items )
    {
        this( items, null );
    } // end constructor( Object[] )


    /**
    * Creates a ButtonPanelAPV object with the specified objects and help text.
    **/
    public ButtonPanelAPV( Object[] items, String strHelpText )
    {
        this( strHelpText, null, items );
    } // end constructor( Object[] )


    /**
    * Creates a ButtonPanelAPV object with the specified objects, help text and status bar.
    **/
    public ButtonPanelAPV( String strHelpText, ApvStatusBar statusBar,
                           Object[] items )
    {
        setStatusBarImpl(statusBar);
        jbInit( strHelpText, createSelectionVector( items ) );
    } // end constructor( Object[] )


    /**
    * Creates a ButtonPanelAPV object.
    **/
    public ButtonPanelAPV( Object[] items, 
                           int iButtonType, 
                           LayoutManager layout, 
                           String strHelpText )
    {
        this( strHelpText, null, items, iButtonType, layout );
    } // end constructor( Object[], int, LayoutManager, String )


    /**
    * Creates a ButtonPanelAPV object.
    **/
    public ButtonPanelAPV( String strHelpText, 
                           ApvStatusBar statusBar,
                           Object[] items, 
                           int iButtonType, 
                           LayoutManager layout )
    {
        super( layout );
        m_iButtonType = iButtonType;
        setStatusBarImpl(statusBar);
        jbInit( strHelpText, createSelectionVector( items ) );
    } // end constructor( Object[], int, LayoutManager, String )


    /**
    * Creates a selection vector from an array of Objects.
    **/
    protected ApvSelectionVector createSelectionVector( Object[] items )
    {
        // Each item becomes a selection labelled by its toString(), with the original object kept
        // as its data. A null array or a null element throws NullPointerException.
        ApvSelectionVector vector = new ApvSelectionVector();
        for( int ii = 0; ii < items.length; ii++ )
        {
            ApvSelectionObject sel = new ApvSelectionObject( items[ii].toString() );
            sel.setData( items[ii] );
            vector.addSelection( sel );
        }

        return( vector );
    } // end createSelectionVector( Object[] )


    /**
    * Initialize the components in the panel.
    **/
    protected void jbInit( String strHelpText, ApvSelectionVector selections )
    {
        // The attribute starts with no selected value. The given selections become its valid
        // choices, and the help text goes into its presentation.
        ApvAttributeSelection attr = new ApvAttributeSelection((ApvSelectionVector)null,
                                                               new ApvPresentationSelection( strHelpText ),
                                                               new ApvValidationSelection( selections ),
                                                               false );
        jbInit( attr );
    } // end jbInit()




















    //
    // Attributes
    //

    /**
    * The mediator that synchronizes the panel with its attribute.
    **/
    protected ButtonPanel2SelAttrMediator m_mediator = null;
    protected ButtonPanel2SelAttrMediator getMediator()
    {
        return m_mediator;
    } // end getMediator() method
    protected void setMediator( ButtonPanel2SelAttrMediator mediator )
    {
        // The mediator is handed the panel's current attribute, so both refer to the same one.
        m_mediator = mediator;
        if( m_mediator != null )
        {
            m_mediator.setAttr( m_attr );
        }
    } // end setMediator() method




    /**
    * The status bar for the panel and its components.
    **/
    protected ApvStatusBar m_statusBar;
    public ApvStatusBar getStatusBarImpl(){ return( m_statusBar ); }
    public void setStatusBarImpl( ApvStatusBar statusBar )
    {
        m_statusBar = statusBar;
        // The new status bar is pushed to buttons that already exist. Buttons built later get it
        // through createButton().
        for( int ii = 0; ii < m_listButtons.size(); ii++ )
        {
            ((IButtonComponentAPV)m_listButtons.get(ii)).setStatusBarImpl( m_statusBar );
        }
    } // end setStatusBarImpl()




    /**
    * The help text to display for the entire panel instead of individual components.
    **/
    public String getOneLineHelp() { return( m_attr.getOneLineHelp() ); }
    public String getHelp() { return( m_attr.getPresentation().getHelp() ); }
    public void setHelp( String str ) { m_attr.getPresentation().setHelp( str ); }





    //
    // Button Types
    //
    public static final int BUTTON_TYPE_DEFAULT  = 0;
    public static final int BUTTON_TYPE_RADIO    = 1;
    public static final int BUTTON_TYPE_CHECKBOX = 2;
    public static final int BUTTON_TYPE_TOGGLE   = 3;
    /**
     * This is the count of the type constants above, which run from 0 to 3.
     */
    public static final int NUM_BUTTON_TYPE_OPTIONS = 4;

    /**
    * Determines which type of button to use.
    **/
    protected int m_iButtonType = BUTTON_TYPE_DEFAULT;
    public int getButtonType() { return( m_iButtonType ); }
    /**
     * Changing the type does not rebuild existing buttons; it takes effect at the next
     * updateButtons().
     */
    public void setButtonType( int i ) { m_iButtonType = i; }
    public static final String PROPERTY_CHANGE_BUTTON_TYPE = "button_type";






    //
    // Custom attributes - beyond ApvAttributeSelection
    //

    /**
    * The individual buttons.
    **/
    protected ArrayList m_listButtons = new ArrayList();


    /**
    * The button group in charge of making sure only one button can be selected
    * when multiple selection is not allowed.
    **/
    protected ButtonGroup m_buttonGroup = null;


    /**
    * The selection attribute represented by the panel.
    **/
    protected ApvAttributeSelection m_attr;



    //
    // Constants
    //
    public static final String PROPERTY_CHANGE_BUTTON = "button_";





    //
    // Custom Methods
    //

    /**
    * Rebuilds the buttons from the valid selections of the attribute.
    **/
    protected void updateButtons(  )
    {
        // Removes all the existing buttons in the panel.
        removeButtons();


        // Determine if a ButtonModel Group should be in place.
        // The ButtonModel Group is used when only a single ButtonModel is allowed to
        // be selected at any one time.
        if( m_buttonGroup == null && !getSelectionAttribute().isMultipleSelection() )
        {
            // Create a button group if none is available and only one should be allowed
            // to be selected.
            m_buttonGroup = new ButtonGroup();
        }
        else if( m_buttonGroup != null && getSelectionAttribute().isMultipleSelection() )
        {
            // Remove the button group if one is set but multiple ButtonModels can be selected.
            // No other ButtonModels need to be in a group if they allow for multiple entries
            // to be selected and therefore shouldn't be locked together as a group.
            m_buttonGroup = null;
        }



        // Local variables
        AbstractButton button;
        // One button is built per valid selection, in the order of the valid-selection vector. A
        // button starts selected when the attribute's current selection contains that entry.
        ApvSelectionVector valid = getSelectionAttribute().getValidSelections();
        ApvSelectionObject sel;
        boolean bValue;
        String strHelp;
        ApvAttributeBoolean attrBool;




        // Add the current ButtonModels
        for( int ii = 0; ii < valid.size(); ii ++ )
        {
            // Get the current object
            sel = valid.getSelection( ii );

            // Determine if the ButtonModel is selected.
            bValue = (getSelectionAttribute().getSelValue() != null && 
                      getSelectionAttribute().getSelValue().indexOf( sel ) >= 0);




            // Determine if a specific help message should be provided or a general
            // one should be used.  A specific one is provided with the object if
            // object is available.
            strHelp = (sel.getHelp() != null ? sel.getHelp() : getAttribute().getOneLineHelp());


            // Create an attribute for the button
            attrBool = new ApvAttributeBoolean( new Boolean( bValue ),
                                                new ApvPresentation( sel.toString(), // label
                                                                     null,           // unit
                                                                     strHelp ) );    // help




            // Create a wrapper interface object for the ButtonModel.  This interface 
            // wrapper is used to add the status bar functionality.
            button = createButton( attrBool, getStatusBarImpl() );


            // If the buttons are in a group, add the ButtonModel to the group.
            if( m_buttonGroup != null )
            {
                // The group is what limits selection to one button at a time. It exists only while
                // the attribute is single selection, so explicitly requested radio buttons on a
                // multi-selection attribute act independently.
                m_buttonGroup.add( button );
            }

            // Listen for changes in the ButtonModel.
            button.addPropertyChangeListener( this );

            // Add the button to the existing list.
            m_listButtons.add( button );
            // super.add is required because this class's own add() overloads all throw
            // UnsupportedOperationException.
            super.add( button );




        } // end for each ButtonModel

    } // end updateButtons(  )


    
    
    /**
    * Make a decision about which type of button to create.
    **/
    protected AbstractButton createButton( ApvAttributeBoolean attr,
                                           ApvStatusBar statusBar )
    {
        // Determine if a specific type is selected other than default.
        if( m_iButtonType == BUTTON_TYPE_TOGGLE )
        {
            // An explicit button type wins over the attribute. Only BUTTON_TYPE_DEFAULT, or any
            // other unlisted value, chooses by multiple selection: check boxes for multiple, radio
            // buttons for single.
            JToggleButtonAPV button = new JToggleButtonAPV( attr );
            button.setStatusBarImpl( statusBar );
            return( button );
        }
        else if( m_iButtonType == BUTTON_TYPE_CHECKBOX )
        {
            JCheckBoxAPV button = new JCheckBoxAPV( attr );
            button.setStatusBarImpl( statusBar );
            return( button );
        }
        else if( m_iButtonType == BUTTON_TYPE_RADIO )
        {
            JRadioButtonAPV button = new JRadioButtonAPV( attr );
            button.setStatusBarImpl( statusBar );
            return( button );
        }
        else // Default button
        {
            // Determine if multiple selections are allowed
            if( getSelectionAttribute().isMultipleSelection() )
            {
                JCheckBoxAPV button = new JCheckBoxAPV( attr );
                button.setStatusBarImpl( statusBar );
                return( button );
            }
            else 
            {
                JRadioButtonAPV button = new JRadioButtonAPV( attr );
                button.setStatusBarImpl( statusBar );
                return( button );
            }
        }
    } // end createButton(  )


    /**
    * Removes all buttons from the panel and stops listening to them.
    **/
    protected void removeButtons(  )
    {
        // Local variables
        AbstractButton button;

        // Detach each button from the group and the listener.
        for( int ii = 0; ii < m_listButtons.size(); ii++ )
        {
            // Each old button is taken out of the group and its listener removed before the
            // children are cleared. Otherwise old buttons would still constrain the group or relay
            // events. Clearing uses super.removeAll because this class's removeAll() throws.
            button = (AbstractButton)m_listButtons.get(ii);

            if( m_buttonGroup != null )
            {
                m_buttonGroup.remove( button );
            }

            // Stop listening for changes in the ButtonModel.
            button.removePropertyChangeListener( this );
        } // end for

        // Clear the existing list of button so the next real change will have a valid
        // starting point when it removes the buttons.
        super.removeAll();
        m_listButtons.clear();


    } // end removeButtons(  )

































    //
    // IEditingComponentAPV Interface Implementation
    //

    public ApvAttributeSelection getSelectionAttribute()
    {
        return( m_attr );
    } // end getSelectionAttribute


    public void getSelectionAttribute( ApvAttributeSelection attr )
    {
        // Replaces the attribute exactly as setAttribute() does.
        setAttribute( attr ); 
    }


    public ApvAttribute getAttribute()
    {
        return ( m_attr );
    } // end getAttribute()



    public void setAttribute(ApvAttribute attr)
    {
        // An attribute that is not an ApvAttributeSelection throws ClassCastException. Replacing
        // the attribute also creates a new mediator through jbInit.
        jbInit( (ApvAttributeSelection)attr );

    } // end setAttribute()



    /**
     * A null attribute is replaced by a new default ApvAttributeSelection, so m_attr is never null
     * after this. Every call creates a new mediator. Buttons are not built here; updateButtons()
     * builds them, and the mediator's updateComponentDisplay() calls it.
     */
    protected void jbInit( ApvAttributeSelection attr )
    {
        // Cross reference the attribute and the user interface elements.
        m_attr = (attr == null ? new ApvAttributeSelection() : attr);


        // Create the mediator that does the actual synchronizing with the component.
        m_mediator = new ButtonPanel2SelAttrMediator( this, m_attr );


        // Add the presentation if it is missing.
        if( m_attr.getPresentation() == null )
        {
            // Label, units and help accessors all go through the presentation, so one is always
            // supplied.
            m_attr.setPresentation( new ApvPresentationSelection() );
        }

        // Use a customized focus listener to control the order of focus.
        addFocusListener( FocusAdapterAPV.getInstance() );


    } // end jbInit










    //
    // Convenience methods
    //

    public String getLabelText(){ return( m_attr.getPresentation().getLabel() ); }
    public void setLabelText( String str ){ m_attr.getPresentation().setLabel( str ); }

    public String getUnitsText(){ return( m_attr.getPresentation().getUnits() ); }
    public void setUnitsText( String str ){ m_attr.getPresentation().setUnits( str ); }

    public JLabelAPV getLabelComponent()
    {
        // The label and units components are held by the mediator. Without a mediator the getters
        // return null and the setters do nothing.
        return( getMediator() == null ? null : getMediator().getLabelComponent() );
    }
    public void setLabelComponent( JLabelAPV label )
    {
        if( getMediator() != null )
        {
            getMediator().setLabelComponent( label );
        }
    }

    public JLabelAPV getUnitsComponent()
    {
        return( getMediator() == null ? null : getMediator().getUnitsComponent() );
    }
    public void setUnitsComponent( JLabelAPV label )
    {
        if( getMediator() != null )
        {
            getMediator().setUnitsComponent( label );
        }
    }

    /**
     * The flag lives in the attribute. The button group is created or dropped only at the next
     * updateButtons().
     */
    public boolean isMultipleSelection() { return (m_attr.isMultipleSelection()); }
    public void setMultipleSelection(boolean b) { m_attr.setMultipleSelection(b); }


    public int getSortBy() { return( m_attr.getSelectionPresentation().getSortBy() ); }
    public void setSortBy( int i ) { m_attr.getSelectionPresentation().setSortBy( i ); }

    /**
     * Without a mediator, valid selections read as an empty array or an empty string, and writes
     * are ignored.
     */
    public String[] getValidSelections(){ return( getMediator()== null ? new String[0] : getMediator().getValidSelections() ); }
    public void setValidSelections( String [] value ){ if( getMediator() != null ){ getMediator().setValidSelections( value ); } }
    public String getValidSelections( int index ){ return( getMediator()==null ? "" : getMediator().getValidSelections( index ) ); } 
    public void setValidSelections( int index, String value ){ if( getMediator() != null ){ getMediator().setValidSelections( index, value ); } }








    //
    // PropertyChangeListener interface implementation
    //

    /**
    * Detect when the button changes.
    **/
    public void propertyChange( PropertyChangeEvent event )
    {
        // Local variables
        String strName = event.getPropertyName();

        // Determine which button triggered the event.
        for( int ii = 0; ii < m_listButtons.size(); ii++ )
        {
            // Only events from buttons currently in the list are relayed, and each is renamed with
            // the PROPERTY_CHANGE_BUTTON prefix. For example, a button's "enabled" change is fired
            // as "button_enabled".
            if( event.getSource() == m_listButtons.get( ii ) )
            {
                firePropertyChange( PROPERTY_CHANGE_BUTTON + event.getPropertyName(),
                                    event.getOldValue(),
                                    event.getNewValue() );
                break;
            }
        } // end for each button
            
    } // end propertyChange( PropertyChangeEvent )


    //
    // Overloaded JPanel methods - don't allow subcomponents to be changed.
    //

    /**
    * This method cannot be used to add components to the panel.
    **/
    public Component add( Component comp )
    {
        // Children are managed only by updateButtons() and removeButtons() through the JPanel
        // methods via super. Every public add and remove entry point throws.
        throw( new UnsupportedOperationException() );
    } // end add()


    /**
    * This method cannot be used to add components to the panel.
    **/
    public Component add( String name, Component comp )
    {
        throw( new UnsupportedOperationException() );
    } // end add()


    /**
    * This method cannot be used to add components to the panel.
    **/
    public Component add( Component comp, int index )
    {
        throw( new UnsupportedOperationException() );
    } // end add()


    /**
    * This method cannot be used to add components to the panel.
    **/
    public void add( Component comp, Object constraints )
    {
        throw( new UnsupportedOperationException() );
    } // end add()


    /**
    * This method cannot be used to add components to the panel.
    **/
    public void add( Component comp, Object constraints, int index )
    {
        throw( new UnsupportedOperationException() );
    } // end add()


    /**
    * This method cannot be used to remove components from the panel.
    **/
    public void remove( int index )
    {
        throw( new UnsupportedOperationException() );
    } // end remove()


    /**
    * This method cannot be used to remove components from the panel.
    **/
    public void remove( Component comp )
    {
        throw( new UnsupportedOperationException() );
    } // end remove()


    /**
    * This method cannot be used to remove components from the panel.
    **/
    public void removeAll()
    {
        throw( new UnsupportedOperationException() );
    } // end removeAll()

























} // end ButtonPanelAPV class
