package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class implements the panel shown in the right side of the main
 * product manager screen.  This panel is where the user can set the
 * properties for the product.
 * <p>
 * Each field change event is tracked and, upon change, an action to
 * save the changes is enabled.  This frees the user from having to
 * deliberately save changes or else lose them.
 * <p>
 * To prevent unnecessary recursion and corruption of real data, the
 * ProductPropertiesPanel implements a member variable that tracks
 * whether the panel is being updated or not.  Event that are meant
 * to only occur from a direct user action of data entry are not
 * processed when the panel is being updated.
 */
class ProductPropertiesPanel extends JPanel implements IPanelCore, java.beans.PropertyChangeListener
{
   //************************************************************************
   //  private member variables
   //************************************************************************

   // components
   private JCheckBoxAPV   m_chkIsInstrumentSoftware   = new JCheckBoxAPV();
   private JTextFieldAPV  m_txtEulaBypassLimit        = new JTextFieldAPV();
   private JTextFieldAPV  m_txtLicenseURL             = new JTextFieldAPV();

   // controllers
   private Commands       m_cmds;

   // data loaded in user interface
   private boolean                      m_bUpdatingPanel = false;
   /**
    * Null when built by the wizard constructor, so every use is guarded by a null check.
    */
   private javax.swing.AbstractAction   m_actionSave = null;

   AdministratableProductDef m_product = null;

   //************************************************************************
   //  Constructors
   //************************************************************************

   /**
    * Instantiates a ProductPropertiesPanel and associates
    * it with an AbstractAction that tracks whether the
    * user has made unsaved changes.  This is used by the AdminTool
    * to work with an external action.
    * @param action
    * @param cmds
    */
   ProductPropertiesPanel( javax.swing.AbstractAction action, Commands cmds )
   {
      // Keeps the external save action, which every change handler enables. m_product stays null
      // until updatePanel runs, so updatePanel must come before any edits reach the handlers.
      super();
      m_actionSave = action;
      m_cmds = cmds;
      jbInit();
   }

   /**
    * Instantiates a ProductPropertiesPanel.  This is used
    * by the wizard to create a self-contained panel.
    * @param product
    * @param cmds
    */
   ProductPropertiesPanel( AdministratableProductDef product, Commands cmds )
   {
      // Wizard form: edits are written straight into the given product. There is no save action
      // here, so every enable call below is skipped by its null check.
      super();
      m_product = product;
      m_cmds = cmds;
      jbInit();
   }

   //************************************************************************
   //  Component Init
   //************************************************************************

   private javax.swing.border.TitledBorder titledBorder2;
   private java.awt.BorderLayout borderLayout1 = new BorderLayout();
   private java.awt.BorderLayout borderLayout2 = new BorderLayout();
   private java.awt.GridBagLayout gridBagLayout1 = new GridBagLayout();
   private java.awt.GridBagLayout gridBagLayout4 = new GridBagLayout();
   private javax.swing.JLabel m_labelEulaByPassLimit = new JLabel();
   private javax.swing.JLabel m_labelLicenseURL = new JLabel();
   private javax.swing.JPanel m_panelNorth = new JPanel();
   private javax.swing.JPanel m_panelContainerForAllPanels = new JPanel();
   private javax.swing.JPanel m_panelDetails = new JPanel();

   /**
    * The name field length comes from the "Name" field size in FieldProperties.
    */
   SecBaseObjectPropertiesPanel m_sboPanel = new SecBaseObjectPropertiesPanel( "Product", FieldProperties.getLength( "Name") );

   /**
    * Component initialization.
    */
   private void jbInit()
   {
      m_chkIsInstrumentSoftware.setHelp( "Whether or not this product controls an instrument" );
      m_txtEulaBypassLimit.setHelp( "The number of times the product can be entered without accepting EULA" );
      m_txtLicenseURL.setHelp( "The URL of the End-User License Agreement" );

      // Caps typed URL text at the "Eula Url" length from FieldProperties. Text set later with
      // setText goes through this same document.
      m_txtLicenseURL.setDocument( new LimitedDocument( FieldProperties.getLength( "Eula Url" ) ) );

      // Only events with this property name reach propertyChange, which enables the save action
      // for name and description edits made in the base-object panel.
      m_sboPanel.addPropertyChangeListener( "SecBaseObjectPropertiesPanel", this );

      titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Details");
      setLayout(borderLayout1);
      setBorder(new TitledBorder("Product Properties"));
      m_panelNorth.setDebugGraphicsOptions(0);
      m_panelNorth.setLayout(borderLayout2);
      m_panelContainerForAllPanels.setLayout(gridBagLayout1);
      m_chkIsInstrumentSoftware.setText("Instrument Software");
      m_chkIsInstrumentSoftware.setMnemonic('I');
      m_panelDetails.setLayout(gridBagLayout4);
      m_labelEulaByPassLimit.setText("Service Bypass Limit");
      m_labelEulaByPassLimit.setDisplayedMnemonic('B');
      m_labelEulaByPassLimit.setLabelFor(m_txtEulaBypassLimit);
      m_txtEulaBypassLimit.setPreferredSize(new Dimension(36, 24));
      // The verifier runs before focus can leave, so a non-numeric or negative value keeps focus
      // in the field. This is the parse check that txtEulaBypassLimit_focusLost relies on.
      m_txtEulaBypassLimit.setInputVerifier(new IntegerVerifier());
      m_txtEulaBypassLimit.setText("");
      m_labelLicenseURL.setText("License URL");
      m_labelLicenseURL.setDisplayedMnemonic('L');
      m_labelLicenseURL.setLabelFor(m_txtLicenseURL);
      m_txtLicenseURL.setMinimumSize(new Dimension(6, 24));
      m_txtLicenseURL.setPreferredSize(new Dimension(196, 24));
      m_txtLicenseURL.setText("");
      m_panelDetails.setBorder(titledBorder2);
      this.add(m_panelNorth, BorderLayout.NORTH);
      m_panelNorth.add(m_panelContainerForAllPanels, BorderLayout.WEST);
      // The check box spans both grid columns in row 0. Each label and field pair below takes
      // column 0 and column 1 of rows 1 and 2.
      m_panelDetails.add(m_chkIsInstrumentSoftware,         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelContainerForAllPanels.add(m_sboPanel,         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0));
      m_panelContainerForAllPanels.add(m_panelDetails,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      m_panelDetails.add(m_labelEulaByPassLimit,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
      m_panelDetails.add(m_txtEulaBypassLimit,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelDetails.add(m_labelLicenseURL,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
      m_panelDetails.add(m_txtLicenseURL,         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

      m_chkIsInstrumentSoftware.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            chkIsInstrumentSoftware_actionPerformed();
         }
      });

      m_txtEulaBypassLimit.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(FocusEvent e)
         {
            // Temporary losses, such as switching windows or opening a popup, leave the field the
            // focus owner. Only a permanent loss commits the value.
            if( e.isTemporary() )
               return;
            txtEulaBypassLimit_focusLost();
         }
      });

      m_txtLicenseURL.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(FocusEvent e)
         {
            if( e.isTemporary() )
               return;
            txtLicenseURL_focusLost();
         }
      });
   }

   // ========================================================================
   // private methods
   // ========================================================================

   /**
    * Provides a way for all components to check whether the
    * the Save Selections Action can ever be enabled.  Note:  This method
    * may also trigger additional events to ensure that data has
    * been properly modified so that all data is checked.
    * @param oldval the original value before an action occured
    * @param newval the new value after an action occurred
    * @return boolean true if the field changed; otherwise false
    */
   private boolean didFieldChange( String oldval, String newval )
   {
      // Returns true only outside updatePanel and only when the text differs. A null old value
      // against empty new text counts as unchanged. Example: "5" against "5" gives false, while
      // "5" against "6" gives true and enables save.
      boolean fieldChanged = false;

      if( !m_bUpdatingPanel )
      {
         if( oldval == null )
         {
            if( newval.length() > 0 )
            {
               fieldChanged = true;
               if( m_actionSave != null )
                  m_actionSave.setEnabled( true );
            }
         }
         else if( oldval.compareTo( newval ) != 0 )
         {
            fieldChanged = true;
            if( m_actionSave != null )
               m_actionSave.setEnabled( true );
         }
      }

      return fieldChanged;
   }

   /**
    * This method handles the event for when the checkbox for
    * whether a product controls instruments is clicked.
    */
   void chkIsInstrumentSoftware_actionPerformed()
   {
      // setSelected in updatePanel is guarded by the flag, so only a user click writes to the
      // product and enables save.
      if( !m_bUpdatingPanel )
      {
         m_product.setIsInstrumentSoftware( m_chkIsInstrumentSoftware.isSelected() );
         if( m_actionSave != null )
                  m_actionSave.setEnabled( true );
      }
   }

   /**
    * This method handles the event for when the text field for
    * determining the number of times the product can be started
    * without accepting EULA has focus lost.
    */
   void txtEulaBypassLimit_focusLost()
   {
      // Compares text forms, not numbers. With a limit of 3, typing "03" differs from "3", so it
      // counts as a change and stores 3 again.
      String oldval = Integer.toString( m_product.getEulaBypassLimit() );
      String newval = m_txtEulaBypassLimit.getText().trim();
      if( didFieldChange( oldval, newval ) )
      {
         m_product.setEulaBypassLimit( Integer.parseInt(newval) );
      }
      else
         m_txtEulaBypassLimit.setText( newval );
   }

   /**
    * This method handles the event for when the text field for
    * determining the URL that points to EULA text has focus lost.
    */
   void txtLicenseURL_focusLost()
   {
      // A product without a license compares as null, so leaving the field empty is not treated as
      // a change.
      String oldval = null;
      if( m_product.getLicense() != null )
         oldval = m_product.getLicense().toString();
      String newval = m_txtLicenseURL.getText().trim();
      if( didFieldChange( oldval, newval ) )
      {
         try {
            URL url = new URL( newval );
            m_product.setLicense( url );
         }
         catch (MalformedURLException e) {
            CommonGuiUtils.displayException( this, e );
         }
      }
      else
         m_txtLicenseURL.setText( newval );
   }

   // ========================================================================
   // IPanelCore interface methods
   // ========================================================================

   /**
    * This method re-initializes the panel with data in the product object.
    * @param product Object - a AdministratableProductDef
    */
   public void updatePanel( Object product )
   {
      // While this is true, the change handlers neither write to the product nor enable save. That
      // keeps loading a product from looking like a user edit.
      m_bUpdatingPanel = true;        // don't process component changes

      m_product = (AdministratableProductDef)product;

      // Passes the full product list along with the product, so the base-object panel can compare
      // against the other products.
      m_sboPanel.updatePanel( m_product, m_cmds.getProducts() );
      m_chkIsInstrumentSoftware.setSelected( m_product.isInstrumentSoftware() );
      m_txtEulaBypassLimit.setText( m_product.getEulaBypassLimit() + "" );
      if( m_product.getLicense() != null )
         m_txtLicenseURL.setText( m_product.getLicense().toString() );
      else
         m_txtLicenseURL.setText( "" );

      m_bUpdatingPanel = false;
   }

   /**
    * Ensures that all client transformations take place.
    * @return boolean true if all validation checks passed; otherwise false
    */
   public boolean validatePanel()
   {
      boolean retval = true;

      // A field that still has focus has not fired focusLost yet. Calling both handlers here
      // pushes any pending text into the product. The result is always true.
      txtEulaBypassLimit_focusLost();
      txtLicenseURL_focusLost();

      return retval;
   }

   /**
    * This method implements the PropertyChangeListener interface.
    * Its function is to listen to the SecBaseObjectPropertiesPanel
    * for any "updated" events in the panel and enable the save
    * action.  This is necessary because the Save Selections
    * button in the main AdminTool must see the event.
    * @param evt PropertyChangeEvent
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Any event from the base-object panel counts as a change. No old and new values are
      // compared.
      if( m_actionSave != null )
                  m_actionSave.setEnabled( true );
   }

   // ========================================================================
   // Inner Classes
   // ========================================================================

   /**
    * This class implements a rule for how an integer value can
    * be entered in a JTextField control.
    */
   class IntegerVerifier extends InputVerifier
   {
      /* (non-Javadoc)
       * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
       */
      public boolean verify(JComponent input)
      {
         // Reads the bypass-limit field directly rather than the input argument, so this verifier
         // fits only that field. Zero is accepted; empty text fails the parse.
         boolean ret = true;

         try
         {
            String newval = m_txtEulaBypassLimit.getText().trim();
            int value = Integer.parseInt( newval );
            if( value < 0 )
            {
               JOptionPane pane = new JOptionPane();
               pane.setMessage( "This value cannot be less than zero.  Enter a value zero or greater and try again." );
               pane.setMessageType( JOptionPane.ERROR_MESSAGE );
               JDialog dlg = pane.createDialog( m_txtEulaBypassLimit, "Invalid Number" );
               dlg.show();
               // Returning false makes Swing keep focus in the field until a valid value is
               // entered.
               ret = false;
            }
         }
         catch( NumberFormatException ex )
         {
            JOptionPane pane = new JOptionPane();
            pane.setMessage( "Number format exception - " + ex.getMessage() );
            pane.setMessageType( JOptionPane.ERROR_MESSAGE );
            JDialog dlg = pane.createDialog( m_txtEulaBypassLimit, "Invalid Number" );
            dlg.show();
            ret = false;
         }

         return ret;
      }
   }
}
