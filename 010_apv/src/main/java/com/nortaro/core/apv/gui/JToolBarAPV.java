package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A toolbar that keeps a single help string and an optional status bar, and gives its action
 * buttons a fixed size and a border that shows only on hover.
 */
public class JToolBarAPV extends JToolBar implements ICommonComponentAPV
{
     // -----------------------------------------------------------------------
     // Construction.
     // -----------------------------------------------------------------------

     public JToolBarAPV()
     {
          jbInit(null);
     }
     
     public JToolBarAPV(String strHelpString, ApvStatusBar statusBar)
     {
          setStatusBarImpl(statusBar);
          jbInit(strHelpString);
     }
     
     public JToolBarAPV(int orientation)
     {
          this(orientation, null);
     }
     
     public JToolBarAPV(int orientation, String strHelpString)
     {
          this(strHelpString, null, orientation);
     }
     
     public JToolBarAPV(String strHelpString, ApvStatusBar statusBar, int orientation)
     {
          super(orientation);
          setStatusBarImpl(statusBar);
          jbInit(strHelpString);
     }     
     
     public JToolBarAPV(String strName)
     {
          this(strName, (String)null);
     }
     
     public JToolBarAPV(String strName, String strHelpString)
     {
          this(strHelpString, null, strName);
     }     
     
     public JToolBarAPV(String strHelpString, ApvStatusBar statusBar, String strName)
     {
          super(strName);
          setStatusBarImpl(statusBar);
          jbInit(strHelpString);
     }     
     
     public JToolBarAPV(String strName, int orientation)
     {
          this(strName, orientation, null);
     }
     
     public JToolBarAPV(String strName, int orientation, String strHelpString)
     {
          this(strHelpString, null, strName, orientation);
     }
     
     public JToolBarAPV(String strHelpString, ApvStatusBar statusBar, String strName, int orientation)
     {
          super(strName, orientation);
          setStatusBarImpl(statusBar);
          jbInit(strHelpString);
     }     
     
     /**
      * The help text is stored first; a null help string is accepted.
      */
     private void jbInit(String strHelpString)
     {                                        
          setHelp(strHelpString);
          addFocusListener(FocusAdapterAPV.getInstance());
     }

     private JToolBarButtonAPV createToolBarButtonFromAction(String strHelpText, ApvStatusBar statusBar, Action action)
     {
          // Retrieve the button name from the action property "Name". If the 'text'
          // is null we have a faceless toolbar button.
          String text = (String)action.getValue(Action.NAME);

          // Get the small icon from the action property "SmallIcon"
          Icon icon = (Icon)action.getValue(Action.SMALL_ICON);

          // Create the toolbar button
          JToolBarButtonAPV button = new JToolBarButtonAPV();
          button.setStatusBarImpl(statusBar);
          button.setHelp(strHelpText);
          button.setText(text);
          button.setIcon(icon);
          if (icon != null)
          {
               // Hide the action text when an icon is shown
               button.putClientProperty("hideActionText", Boolean.TRUE);
          }
          // Center the button text horizontally on the icon
          button.setHorizontalTextPosition(SwingConstants.CENTER);
          // Locate the button text on the bottom of the icon
          button.setVerticalTextPosition(SwingConstants.BOTTOM);
          // Match the action's enabled state
          button.setEnabled(action.isEnabled());
          button.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));

          return button;
     }

     // Create a toolbarbutton given the 'action', and also add to the toolbar
     public JToolBarButtonAPV add(String strHelpText, ApvStatusBar statusBar, Action action)
     {
          JToolBarButtonAPV button = createToolBarButtonFromAction(strHelpText, statusBar, action);
          // setAction copies the action's properties into the button, so it can overwrite the
          // text, icon, enabled state and tooltip set just before.
          button.setAction(action);
          add(button);

          // The text is cleared after setAction because setAction puts the action's Name back into
          // the button; toolbar buttons show only their icon.
          button.setText(null);
          // The border stays hidden until the mouse enters; the shared listener ma turns it on and
          // off.
          button.setBorderPainted(false);
          button.setAlignmentY(0.5f);

          // Add mouse listener for hover effects
          button.addMouseListener(ma);
          String shortDescription = (String)action.getValue(Action.SHORT_DESCRIPTION);
          // A null description is skipped here, so the tooltip taken from the action is left in
          // place.
          if (shortDescription != null)
               button.setToolTipText(shortDescription);

          // Finally, determine what size should the button be
          Dimension dim = new Dimension(25,25);
          // All four sizes are set to 25x25, so the toolbar layout can neither stretch nor shrink
          // the button.
          button.setSize(dim);
          button.setPreferredSize(dim);
          button.setMaximumSize(dim);
          button.setMinimumSize(dim);

          return button;
     }

     public JToolBarButtonAPV add(AbstractActionAPV action)
     {
          JToolBarButtonAPV button = add(action.getHelpText(), action.getStatusBar(), action);
          // The action keeps a reference to the button created for it.
          action.setComponent(button);
          return button;
     }

     public ApvStatusBar getStatusBarImpl()
     {
          return m_statusBar;
     }

     public void setStatusBarImpl(ApvStatusBar statusBar)
     {
          m_statusBar = statusBar;
     }

     // -----------------------------------------------------------------------
     // ICommonComponentAPV method.
     // -----------------------------------------------------------------------
     
     // Returns the one-line help text for this instance.
     public String getOneLineHelp()
     {
          return m_strOneLineHelp;
     }
     
     // Returns the help text for this instance.
     public String getHelp()
     {
          // Both help getters return the same field; this toolbar has no separate long help.
          return m_strOneLineHelp;
     }

     // Sets the help text for this instance.
     public void setHelp(String help)
     {
          m_strOneLineHelp = help;
     }

     public void addSeparator()
     {
          // create a disabled separator JLabel with an etched border

          super.addSeparator();

          // The result is separator, etched 1x20 label, separator; the label is disabled, so it
          // acts only as a visible divider line.
          JLabel sep = new JLabel();
          sep.setBorder(BorderFactory.createEtchedBorder());

          // set the dimensions of the JLabel
          Dimension dim = new Dimension(1,20);
          sep.setSize(dim);
          sep.setPreferredSize(dim);
          sep.setMaximumSize(dim);
          sep.setMinimumSize(dim);
          sep.setEnabled(false);

          // add the separator label to the toolbar
          super.add(sep);

          // add the standard separator after the label
          super.addSeparator();
     }

     public JButton add(Action action)
     {
          // This overrides JToolBar.add(Action), so every plain action gets the same fixed-size,
          // hover-bordered button, with a single space as help text and no status bar.
          return add(" ", null, action);
     }

     /**
      * This one listener is shared by all buttons and casts the event source to JButton, so it
      * must only be attached to buttons.
      */
     final MouseAdapter ma = new MouseAdapter()
     {
          public void mouseEntered(MouseEvent e)
          {
               ((JButton)e.getSource()).setBorderPainted(true);
          }
          public void mouseExited(MouseEvent e)
          {
               ((JButton)e.getSource()).setBorderPainted(false);
          }
     };

     protected ApvStatusBar m_statusBar;
     protected String m_strOneLineHelp;
}
