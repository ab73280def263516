/*
 * Swing toggle button whose selection is held in an ApvAttributeBoolean rather than only in the
 * button's own state. Every constructor ends in jbInit. The text-based constructors first wrap the
 * label, help text and initial selection into a new attribute with its own ApvPresentation. The
 * attribute-based constructors use the given attribute, or a default one when none is given.
 * jbInit then builds a ButtonModel2BoolAttrMediator over this button and the attribute, and later
 * help, label and units calls read and write that attribute's presentation.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

// ----------------------------------------------------------------------------
// The APV-specific implementation of the JToggleButton widget. It is bound
// to a boolean attribute through a ButtonModel2BoolAttrMediator.
// ----------------------------------------------------------------------------

public class JToggleButtonAPV extends JToggleButton implements IButtonComponentAPV
{
     // ------------------------------------------------------------------------
     // Construction.
     // ------------------------------------------------------------------------

     public JToggleButtonAPV()
     {
          // With no attribute given, jbInit falls back to a default ApvAttributeBoolean, so m_attr
          // is set even here.
          jbInit(null);
     }
     
     public JToggleButtonAPV(ApvAttributeBoolean attr)
     {
          this(attr, (ApvStatusBar)null);
     }
     
     public JToggleButtonAPV(ApvAttributeBoolean attr, ApvStatusBar statusBar)
     {
          // The status bar is stored first; jbInit never touches it, so it can also be changed
          // later through setStatusBarImpl.
          setStatusBarImpl(statusBar);
          jbInit(attr);
     }
     
     public JToggleButtonAPV(ApvAttributeBoolean attr, Icon icon)
     {
          this(attr, null, icon);
     }
     
     public JToggleButtonAPV(ApvAttributeBoolean attr, ApvStatusBar statusBar, Icon icon)
     {
          // The icon goes straight to the Swing button, while the attribute passed on supplies the
          // presentation and selection.
          super(icon);
          setStatusBarImpl(statusBar);
          jbInit(attr);
     }
     
     public JToggleButtonAPV(String strHelpString, ApvStatusBar statusBar)
     {
          setStatusBarImpl(statusBar);
          // There is no label and the button starts unselected: the attribute is created with
          // false and a presentation holding only the help text.
          jbInit(strHelpString, null, false);
     }
     
     public JToggleButtonAPV(String strLabel, boolean bSelected)
     {
          this(strLabel, bSelected, null);
     }
     
     public JToggleButtonAPV(String strLabel, boolean bSelected, String strHelpString)
     {
          this(strHelpString, null, strLabel, bSelected);
     }
     
     public JToggleButtonAPV(String strHelpString, ApvStatusBar statusBar, String strLabel, boolean bSelected)
     {
          setStatusBarImpl(statusBar);
          jbInit(strHelpString, strLabel, bSelected);
     }
     
     public JToggleButtonAPV(Icon icon, boolean bSelected)
     {
          this(icon, bSelected, null);
     }
     
     public JToggleButtonAPV(Icon icon, boolean bSelected, String strHelpString)
     {
          this(strHelpString, null, icon, bSelected);
     }
     
     public JToggleButtonAPV(String strHelpString, ApvStatusBar statusBar, Icon icon, boolean bSelected)
     {
          // Only the help text and selection reach the attribute here; the label slot of the
          // presentation stays null.
          super(icon);
          setStatusBarImpl(statusBar);
          jbInit(strHelpString, null, bSelected);
     }
     
     public JToggleButtonAPV(String strLabel, Icon icon, boolean bSelected)
     {
          this(strLabel, icon, bSelected, null);
     }
     
     public JToggleButtonAPV(String strLabel, Icon icon, boolean bSelected, String strHelpString)
     {
          this(strHelpString, null, strLabel, icon, bSelected);
     }
     
     public JToggleButtonAPV(String strHelpString, ApvStatusBar statusBar, String strLabel, Icon icon, boolean bSelected)
     {
          super(icon);
          setStatusBarImpl(statusBar);
          jbInit(strHelpString, strLabel, bSelected);
     }
     
     public JToggleButtonAPV(Action action)
     {
          this(action, null);
     }
     
     public JToggleButtonAPV(Action action, String strHelpString)
     {
          // super(action) configures the button's text and selection from the action first, so
          // getText() and isSelected() below pass those values into the new attribute.
          super(action);
          jbInit(strHelpString, getText(), isSelected());
     }
     
     public JToggleButtonAPV(Icon icon)
     {
          this(icon, null);
     }
     
     public JToggleButtonAPV(Icon icon, String strHelpString)
     {
          super(icon);
          jbInit(strHelpString, null, false);
     }
     
     public JToggleButtonAPV(String text)
     {
          this(text, (String)null);
     }
     
     public JToggleButtonAPV(String text, String strHelpString)
     {
          // The text is not passed to super; it is stored only as the label of the new attribute's
          // presentation.
          jbInit(strHelpString, text, false);
     }
     
     public JToggleButtonAPV(String text, Icon icon)
     {
          this(text, icon, null);
     }
     
     public JToggleButtonAPV(String text, Icon icon, String strHelpString)
     {
          super(icon);
          jbInit(strHelpString, text, false);
     }
     
     private void jbInit(String strHelpString, String strText, boolean bSelected)
     {                                        
          // For example, ("tip", "Bold", true) gives an attribute valued TRUE whose presentation
          // is built from label "Bold", a null second argument and help "tip".
          ApvAttributeBoolean attr = new ApvAttributeBoolean(new Boolean(bSelected),
               new ApvPresentation(
                    strText,
                    null, 
                    strHelpString));
          jbInit(attr);
     }
     
     private void jbInit(ApvAttributeBoolean attr)                                        
     {                                        
          // A null argument gives a default attribute, which keeps m_attr non-null as the help,
          // label and units accessors require.
          m_attr = (attr == null) ? new ApvAttributeBoolean() : attr;
          // A fresh mediator is made on every call and replaces any earlier one, so a later
          // setAttribute rebinds the button to the new attribute.
          m_mediator = new ButtonModel2BoolAttrMediator(this, m_attr);
          // The presentation must exist because getHelp, setHelp and the label and units methods
          // dereference it without a null check.
          if (m_attr.getPresentation() == null)
               m_attr.setPresentation(new ApvPresentation());

          addFocusListener(FocusAdapterAPV.getInstance());
     }

     protected ButtonModel2BoolAttrMediator getMediator()
     {
          return m_mediator;
     }
     
     protected void setMediator(ButtonModel2BoolAttrMediator mediator)
     {
          // Null is accepted, after which the label and units component accessors return null or
          // do nothing. A non-null mediator is pointed at the current attribute so it reflects
          // what this button holds.
          m_mediator = mediator;
          if (m_mediator != null)
               m_mediator.setAttr(m_attr);
     }
     
     public ApvStatusBar getStatusBarImpl()
     {
          return m_statusBar;
     }

     public void setStatusBarImpl(ApvStatusBar statusBar)
     {
          m_statusBar = statusBar;
     }
     
     public String getOneLineHelp()
     {
          // This comes from the attribute itself, while getHelp reads the help field of the
          // attribute's presentation.
          return m_attr.getOneLineHelp();
     }
     
     public String getHelp()
     {
          return m_attr.getPresentation().getHelp();
     }

     public void setHelp(String help)
     {
          m_attr.getPresentation().setHelp(help);
     }

     // ------------------------------------------------------------------------
     // Attribute access.
     // ------------------------------------------------------------------------

     public ApvAttributeBoolean getBooleanAttribute()
     {
          return m_attr;
     }
     
     public void setBooleanAttribute(ApvAttributeBoolean attr)
     {
          setAttribute(attr);
     }

     // Returns the attribute shown by this instance.
     public ApvAttribute getAttribute()
     {
          return m_attr;
     }
     
     // Sets the attribute meant for this instance.
     public void setAttribute(ApvAttribute attr)
     {
          // The cast throws ClassCastException for a non-boolean attribute, and null leads to a
          // default attribute. All of jbInit runs again, including building a new mediator.
          jbInit((ApvAttributeBoolean)attr);
     }

     public String getLabelText()
     {
          return m_attr.getPresentation().getLabel();
     }
     
     public void setLabelText(String text)
     {
          m_attr.getPresentation().setLabel(text);
     }

     public String getUnitsText()
     {
          return m_attr.getPresentation().getUnits();
     }

     public void setUnitsText(String text)
     {
          m_attr.getPresentation().setUnits(text);
     }

     public JLabelAPV getLabelComponent()
     {
          // This returns null whenever setMediator(null) has removed the mediator.
          return (getMediator() == null) ? null : getMediator().getLabelComponent();
     }
     
     public void setLabelComponent(JLabelAPV label)
     {
          if (getMediator() != null)
               getMediator().setLabelComponent(label);
     }
     
     public JLabelAPV getUnitsComponent()
     {
          return (getMediator() == null) ? null : getMediator().getUnitsComponent();
     }
     
     public void setUnitsComponent(JLabelAPV label)
     {
          if (getMediator() != null)
               getMediator().setUnitsComponent(label);
     }

	// Only passes the event on when CheckFocusFirstAPV allows it.
	protected void processEvent(AWTEvent e) 
	{ 
		// When the check returns false the event is dropped entirely, so neither Swing's handling
		// nor any listener sees it.
		if (CheckFocusFirstAPV.processEvent(e))
        	super.processEvent(e);
	}
  
     // ------------------------------------------------------------------------
     // Fields.
     // ------------------------------------------------------------------------

     // The mediator that mediates between the button and its attribute.
     protected ButtonModel2BoolAttrMediator m_mediator = null;

     // The attribute shown by this instance, and the source of its presentation information.
     protected ApvAttributeBoolean m_attr; // never null
     
     /**
      * This is only stored and returned by this class. It stays null for constructors without a
      * status bar unless setStatusBarImpl is called.
      */
     protected ApvStatusBar m_statusBar;
}
