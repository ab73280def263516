package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.gui.JTextPaneAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * This class implements the page containing the Finish or Reveiw Data
 * wizard screen.  This page of the wizard displays a summary of the
 * new product before the wizard closes.
 */
class WizardFinishProd extends WizardManagerPage implements IPanelCore
{
   //************************************************************************
   //  private member variables
   //************************************************************************

   private JTextPaneAPV             m_jTextPane = new JTextPaneAPV();
   private AdministratableProductDef    m_prod = null;
   /**
    * Used only after the header line; the product details below use "\n".
    */
   private String                      m_strLineSep = System.getProperty( "line.separator" );
	private AdminToolProd                 m_app = null;

   //************************************************************************
   //  Constructors
   //************************************************************************

   WizardFinishProd
   (
      AdministratableProductDef prod,
      String     top,
      ImageIcon  iconWizard,
      AdminToolProd app
   )
   {
      super( top, "Summary", iconWizard );

      m_prod = prod;
	   m_app = app;

      Font fontAriel = new Font( "Ariel", Font.PLAIN , 11 );
      m_jTextPane.setFont( fontAriel );
      JScrollPane scroll = new JScrollPane( m_jTextPane );
      this.add( scroll, BorderLayout.CENTER );

      m_jTextPane.setEditable( false );
   }

   //************************************************************************
   //  Other Methods
   //************************************************************************

   // ========================================================================
   // IPanelCore interface methods
   // ========================================================================

   /**
    * This method displays data from the product (obj) so that
    * the user can validate it before committing the data to the server.
    * @param obj Object
    */
   public void updatePanel( Object obj )
   {
      // Also cast to AdministratableProductDef when building the details, so only products may be
      // passed in.
      SecBaseObject id = (SecBaseObject) obj;

      String strType = id.getType();
      id.getName();

      String strSummary = AdminToolProd.m_resAcc.getString( "You_just_configured" ) + strType + AdminToolProd.m_resAcc.getString( "identifier" ) + m_strLineSep;

      // Append to the summary any unique data for the
      // specified type of object.
      strSummary += getObjectSpecificConfiguration( id );

      m_jTextPane.setText( strSummary );
   }


   /**
    * This method adds the product to the tree and refreshes the tree
    * to ensure that the product is displayed.  The product is also
    * marked to be saved and the dirty bit is set to enable the
    * Save Selections command.
    * @see com.nortaro.core.coregui.IPanelCore#validatePanel()
    */
   public boolean validatePanel()
   {
      // Order matters: the product is added to the command list first, then the tree is refreshed
      // so it can show, then the dirty bit enables save. Any failure is shown and false is
      // returned.
      boolean retval = false;

      try
      {
         ((Commands)m_app.getCommands()).add( m_prod );
         m_app.m_treeNavigator.refreshTree( m_prod );
         m_app.getCommands().setDirtyBit();
         retval = true;
      }
      catch( Throwable ex )
      {
         CommonGuiUtils.displayException( m_app, ex );
      }

      return retval;
   }

   // ========================================================================
   // Private methods
   // ========================================================================

   /**
    * This method gets a string representing the table data for the
    * closing screen of the wizard.
    * @param obj SecBaseObject
    * @return String
    */
   private String getObjectSpecificConfiguration( SecBaseObject obj )
   {
		AdministratableProductDef prod = (AdministratableProductDef)obj;

      String strSummary = new String();

      strSummary += "Controls Instrument?:\t" + prod.getIsInstrumentSoftware() + "\n";
      strSummary += "Service Bypass Limit:\t" + prod.getEulaBypassLimit() + "\n";
      strSummary += "EULA URL:\t\t" + prod.getLicense() + "\n";

      // The array is sized from the collection, and toArray fills it. This requires every
      // application entry to be a String.
      String[] apps = new String[ prod.getApplications().size() ];
      prod.getApplications().toArray( apps );

		// An empty association list prints a single line instead of the header.
		if( apps == null || apps.length == 0 )
			strSummary += "\nThis product is not associated with any applications.\n";
		else // display all applications
      {
			strSummary += "\nThis product is associated with the following applications:\n";

         for( int ii = 0; ii < apps.length; ii++ )
         {
            strSummary += "\t" + apps[ii] + "\n";
         }
      }

      return strSummary;
   }
}
