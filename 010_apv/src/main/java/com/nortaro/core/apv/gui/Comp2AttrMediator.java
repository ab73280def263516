package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.ApvValidation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 *
 * The Comp2AttrMediator class provides a mediator that links a Swing
 * component to an attribute in the Vendor Products pattern.
 *
 * <p>The component and the attribute are held through weak references.
 * The mediator listens for property changes on the attribute and on the
 * component and keeps both in step.
 *
 * <p>Note:  This class is abstract and should be extended by custom folks
 * to provide component specific behavior.
 *
*/

public abstract class Comp2AttrMediator implements PropertyChangeListener
{
	/**
	 * The component is held weakly, so this mediator does not keep it alive; getComp returns null
	 * once it has been collected.
	 */
	protected WeakReference	m_comp;

    
	/**
	 * Constructor for the Comp2AttrMediator class.
	 *
	 *@param comp	Reference to the component that this mediator controls.
	 *@param attr	Reference to the attribute that this mediator mediates.
	 *@throws NullPointerException if either argument is null.
	 */
	public Comp2AttrMediator(JComponent comp, ApvAttribute attr)
	{
		super();
		// Both arguments are checked before anything is stored, so a failed construction registers
		// no listener on the attribute.
		if (comp == null || attr == null)
			throw new NullPointerException();
		
		m_comp = new WeakReference (comp );
		// setAttr runs before setModel, and both call abstract or overridable methods. Subclass
		// implementations therefore run during this constructor, before the subclass's own field
		// initializers have run.
		setAttr( attr );
		// On this first call m_model is still null, so removeModelListener must tolerate getModel
		// returning null.
		setModel(getComponentModel()); // Set after AttrI. Can add a listener.

	}// end of Comp2AttrMediator(JComponent comp, ApvAttribute attr)
	
	/**
	 * Returns null after the component has been collected.
	 */
	protected JComponent getComp () { return (JComponent) m_comp.get (); }

    
    /**
     * The Model associated with this component.
     */
    protected WeakReference m_model = null;
    
    /**
     * Return our Model, as last set through {@link #setModel}.
     * 
     * @return	the component's model, or null if none was set.
     * @see 	#getComponentModel
     */
    protected Object getModel()
    {
    	// Also null when setModel was given null or when the model has been collected.
    	return (m_model == null) ? null : m_model.get ();
    }

	/**
	 * Set the reference to the component model.  The previous model listener is
	 * removed first and the listener is added again afterwards.
	 */
    protected void setModel(Object model)
    {
    	// The order matters: removeModelListener must still see the old model through getModel,
    	// and addModelListener must see the new one.
    	removeModelListener(); // If a model is already installed, peel it off.
    	m_model = new WeakReference( model);
    	addModelListener(); // And add ourselves as a listener on the model.
    	
    }

	/**
	 * Base class call-back function to return the model for this component.
	 * It is pretty common that we would call the getModel() accessor 
	 * of the Component for which we exist.
	 * 
	 * @return the currently associated Model implementation instance.
	 */
	protected abstract Object getComponentModel( );

	/**
	 * Required base class call-back method returns a <code>String</code> propertyName.
	 * which must exactly match the propertyName used in the <code>firePropertyChange()</code>
	 * call resulting in a <code>PropertyChangeEvent</code>.
	 * 
	 * Comp2AttrMediator uses this method to detect source component PropertyChangeEvents.
	 * if the propertyName arriving in a component propertyChange() method matches the
	 * getModelPropertyName() return then code performs the update to the 
	 * underlying leaf attribute.
	 * 
	 * @return a String propertyName to qualify model PropertyChangeEvent(s)  
	 */
	protected abstract String getModelPropertyName( );
	
	
	/**
	 * Abstract method for descendent Mediator classes, called from the <code>setModel()</code>
	 * method to register the listener with it's associated component.
	 */
	protected abstract void addModelListener( );
	/**
	 * Abstract method for descendent Mediator classes, called from the <code>setModel()</code>
	 * method to remove a prior registered listener
	 * from the associated component.
	 */
	protected abstract void removeModelListener( );

    /**
     * The Attribute associated with this object.
     */
    protected WeakReference m_attr;

    /**
     * Convenient accessor method for the Associated ApvAttribute
     * 
     */
    protected ApvAttribute getAttrI( )  { return (ApvAttribute) m_attr.get( ); }

	/**
	 * Set the source attribute for this bound controller.
	 * The listener is moved from the previous attribute to the new one.
	 * @param attr a ApvAttribute
	 */
	protected void setAttr( ApvAttribute attr ) 
	{

		if (attr == null)
			throw new NullPointerException();

		// m_attr is null on the call from the constructor, so no listener is removed then.
		if (m_attr != null)
		{
			ApvAttribute oldAttr = (ApvAttribute) m_attr.get( );
			if (oldAttr != null)
				oldAttr.removePropertyChangeListener( this );
		}

		// A presentation always exists after this, so label and units components can be handed
		// one.
		if ( attr.getPresentation() == null )
			attr.setPresentation( new ApvPresentation() );

		attr.addPropertyChangeListener( this ) ;

		// m_attr points at the new attribute before updateComponentDisplay runs, so getAttrI
		// inside it returns the new attribute.
		m_attr = new WeakReference(attr);
		updateComponentDisplay( );

	} // End of SetAttr()

	/**
	 * public accessor that returns the associated ApvAttribute
	 * 
	 * @return the associated ApvAttribute
	 */
	public ApvAttribute getAttr() { return getAttrI(); }
	
	/**
	 * Call-back that updates the associated component from
	 * the data contained in its attribute. Very often will
	 * require a <code>setSynchronizing(true)</code>
	 */
	protected abstract void updateComponentDisplay( );
	
	/**
	 * Call-back that updates the associated attribute from
	 * details contained on the component. Very often will
	 * require a <code>setSynchronizing(true)</code>
	 */
	protected abstract void updateAttribute( );


	/**
	 * The JLabelAPV that this Apv Attribute instance uses to 
	 * display this attribute.
	 */
	protected JLabelAPV m_labelComponent = null;

	/**
	 * The internal accessor.
	 */
	protected JLabelAPV getLabelComponentI() { return m_labelComponent; }


	/**
	 * Public Accessor.    
	 */
	public JLabelAPV getLabelComponent() { return m_labelComponent; }

    /**
     * Setter for the associated Label Component
     */
	public void setLabelComponent( JLabelAPV label)
	{
		// Nuke presentation on old label.
		if ( m_labelComponent != null )
			m_labelComponent.setPresentation(null);
		
		m_labelComponent = label;
		
		if ( m_labelComponent != null )
		{
			m_labelComponent.setDisplayLabel( true );
			// When one label serves as both label and units component, its units display is left
			// on, so it shows both.
			if (m_labelComponent != getUnitsComponentI()) // Same label may also show the units
				m_labelComponent.setDisplayUnits( false );
			// Set presentation
			ApvAttribute attr = getAttrI();
			// If the attribute has been collected, the new label keeps whatever presentation it
			// already had.
			if (attr != null)
				m_labelComponent.setPresentation(attr.getPresentation());

			// setLabelFor()
			m_labelComponent.setLabelFor(getComp());
		}
	}

	/**
	 * The JLabelAPV that this Apv Attribute instance uses to 
	 * display this attribute's Units.
	 */
	protected JLabelAPV m_unitsComponent = null;

	/**
	 * The internal accessor.
	 */
	protected JLabelAPV getUnitsComponentI() { return m_unitsComponent; }


	/**
	 * Public Accessor.    
	 */
	public JLabelAPV getUnitsComponent() { return m_unitsComponent; }

    /**
     * Setter for the associated Units Component
     */
	public void setUnitsComponent( JLabelAPV label)
	{
		// Nuke presentation on old label.
		if ( m_unitsComponent != null )
			m_unitsComponent.setPresentation(null);
		
		m_unitsComponent = label;
		
		if ( m_unitsComponent != null )
		{
			m_unitsComponent.setDisplayUnits( true );
			// When one label serves as both units and label component, its label display is left
			// on.
			if (m_unitsComponent != getLabelComponentI()) // Same label may also show the label text
				m_unitsComponent.setDisplayLabel( false );
			// Set presentation
			ApvAttribute attr = getAttrI();
			if (attr != null)
				m_unitsComponent.setPresentation(attr.getPresentation());

			// setLabelFor()
			m_unitsComponent.setLabelFor(getComp());
		}
	}


	/**
	 * Synchronization member. Used to keep from entering a loop
	 * of changes.
	 */
	protected boolean m_bSynchronizing = false;

	/**
	 * Accessors for the synchronization flag.
	 */
	protected boolean getSynchronizing() { return m_bSynchronizing; }
	/**
	 * This is a plain field with no automatic reset. Code that sets it to true must clear it on
	 * every exit path, or propertyChange ignores all later events.
	 */
	protected void setSynchronizing( boolean synchronizing )  
	{ 
		m_bSynchronizing = synchronizing; 
	}

	/**
	 * Returns the first ApvValidation of the attribute and strips
	 * all others. Returns null if there is no attribute or no validation.
	 */
	public ApvValidation  configureValidation()
	{
		ApvAttribute attr = getAttrI();
		if (attr == null)
			return null;

		// No validations, nothing to configure
		if (attr.getNumberOfValidations() == 0)
		{
			return null;
		}
		
		// Only the validation at index 0 survives. With three validations, all are removed and the
		// first is added back, leaving one.
		ApvValidation val = attr.getValidation(0);
		// Strip all but first validation
		if (attr.getNumberOfValidations() > 1)
		{
			attr.removeAllValidations();
			attr.addValidation(val, true);
		}
		return val;
	}
	

		
	/**
	 * PropertyChangeListener implementation method for events
	 * fired by either the source attribute or the component.
	 * 
	 * @param evt a PropertyChangeEvent arriving from either the attribute or the component.
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
		// If synchronizing, forget it.
		if ( getSynchronizing() == true )
			return;


		String strName = evt.getPropertyName();
		//If the source is the attribute, update the component.
		if ( evt.getSource() == getAttrI() )
		{
			// Events from the attribute are not filtered by property name; any attribute change
			// refreshes the component.
			updateComponentDisplay( );
		}

		{
			//If the source is the component, update the attribute
			if ( evt.getSource() == getComp() && strName.equals(this.getModelPropertyName())  ) 
			{
				// The component may have swapped its model, so the model is fetched again and the
				// listener moved before the attribute is updated.
				setModel(getComponentModel()); // Reset this.
				updateAttribute( );
			}

		}
	}	// End of propertyChange()


}// End of class Component Attribute Mediator
