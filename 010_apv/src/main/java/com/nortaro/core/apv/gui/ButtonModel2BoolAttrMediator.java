package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvAttributeConvertException;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mediate the models of Boolean-valued buttons with a Boolean-valued attribute.
 */
public class ButtonModel2BoolAttrMediator extends Comp2AttrMediator implements ChangeListener
{

    public ButtonModel2BoolAttrMediator(AbstractButton comp, ApvAttributeBoolean attr)
    {
        super(comp, attr);
        // Listens to the button's own properties so "text" and "model" changes reach
        // propertyChange.
        getButtonComp().addPropertyChangeListener(this);
    }

    // Getters

    protected AbstractButton getButtonComp()
    {
        return (AbstractButton)getComp();
    }

    protected ButtonModel getButtonModel()
    {
        return (ButtonModel)getModel();
    }

    protected Object getComponentModel()
    {
        AbstractButton button = getButtonComp();
        if(button == null)
            return null;
        return button.getModel();
    }

    protected String getModelPropertyName()
    {
        // AbstractButton announces a replaced ButtonModel under this property name.
        return "model";
    }

    protected void addModelListener()
    {
        ButtonModel model = getButtonModel();
        if(model != null)
            model.addChangeListener(this);
    }

    protected void removeModelListener()
    {
        ButtonModel model = getButtonModel();
        if(model != null)
            model.removeChangeListener(this);
    }

    protected ApvAttributeBoolean getBooleanAttr()
    {
        return (ApvAttributeBoolean)getAttrI();
    }

    // Setters

    /**
     * Set the attribute that this mediator links.
     */
    public void setAttr(ApvAttribute attr)
    {
        // The checks run before the superclass is called, so a rejected attribute is never passed
        // on. Both exceptions carry no message.
        if(attr == null)
            throw new NullPointerException();
        if(!(attr instanceof ApvAttributeBoolean))
            throw new ClassCastException();
        super.setAttr(attr);
    }

    // Interface to Mediator

    /**
     * Initialize the button's properties which are linked to the attribute.
     * <ul>
     * <li> Initialize the selection state to reflect the attribute value.</li>
     * <li> Initialize the label text to reflect the attribute label.</li>
     * </ul>
     */
    protected void updateComponentDisplay()
    {
        AbstractButton button = getButtonComp();
        ApvAttributeBoolean attr = getBooleanAttr();
        if(button == null || attr == null)
            return;
        // The flag makes stateChanged and propertyChange ignore the events this update causes.
        setSynchronizing(true);
        // With no value yet, the button's current selection is written into the attribute instead.
        if(attr.getBooleanValue() != null)
            button.setSelected( attr.getBooleanValue().booleanValue() );
        else
        {
            updateAttribute();
            setSynchronizing(true);
        }
        // When a separate label component shows the label, the button text is left alone.
        if(getLabelComponent() == null)
            button.setText( attr.getPresentation().getLabel() );
        setSynchronizing(false);
    }

    /**
     * Update the attribute to reflect the component's selection state.
     */
    protected void updateAttribute()
    {
        AbstractButton button = getButtonComp();
        ApvAttributeBoolean attr = getBooleanAttr();
        if(button == null || attr == null)
            return;
        setSynchronizing(true);
        try
        {
            // A conversion failure is ignored; no error reaches the caller.
            attr.setValue( new Boolean( button.isSelected() ), true );
        }
        catch(ApvAttributeConvertException ee){}
        setSynchronizing(false);
    }

    // Interface implementations

    /**
     * Handle button element's `change` events.
     */
    public void stateChanged(ChangeEvent e)
    {
        // Handle ChangeEvents only from the button model.
        if( getSynchronizing() )
            return;
        updateAttribute();
    }

    /**
     * Handle attribute presentation property changes
     * and the button's `text` property changes.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Handle attributes' presentation label property changes
        // and the button text property changes.
        if( getSynchronizing() )
            return;
        String strName = event.getPropertyName();
        if(event.getSource() == getAttr() && strName.equals("pres_label"))
        {
            // A label presentation value has been changed for this attribute.

            // The following prevents that from having any effect in the label component.
            setSynchronizing(true);

            AbstractButton button = getButtonComp();
            ApvAttributeBoolean attr = getBooleanAttr();
            if(button != null && attr != null && getLabelComponent() == null)
                button.setText( attr.getPresentation().getLabel() );

            // Continue synchronizing with any new button or attribute instances.
            setSynchronizing(false);
        }

        if(event.getSource() == getButtonComp() && strName.equals("text"))
        {
            // A label presentation value has been changed for this button.

            // The following prevents that from having any effect in the attribute.
            setSynchronizing(true);

            AbstractButton button = getButtonComp();
            ApvAttributeBoolean attr = getBooleanAttr();
            if(button != null && attr != null)
                attr.getPresentation().setLabel( button.getText() );

            // Continue synchronizing with any new button or attribute instances.
            setSynchronizing(false);
        }
        // Every event, including the two handled above, also goes to the superclass.
        super.propertyChange(event);
    }
}
