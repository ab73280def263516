/*
 * Builds and shows the new-product wizard as four pages in order: an HTML introduction, the
 * product properties, the application associations and a summary. All pages after the first are
 * handed the same product object, so edits made on the properties and association pages are what
 * the summary page lists and what its finish step adds to the commands.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.gui.JEditorPaneAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.coregui.WizardManager.WizardManagerPanelStart;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

import java.awt.Component;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class contains a static method that builds and displays
 * the wizard for registering a new product.
 *
 */
class WizardsProd
{
   //************************************************************************
   //  Constructors
   //************************************************************************

   /**
    * Prevents a public default constructor.
    */
   private WizardsProd()
   {
   }

   //************************************************************************
   //  Accessors
   //************************************************************************

   /**
    * Displays a wizard for registering a new product.
    */
   static void displayWizard
   (
   	JFrame frame,
      AdministratableProductDef newproduct,
		AdminToolProd app
   )
   {
      // First, get the resources for images needed for wizard screens.

      JEditorPaneAPV wizNewProductHtml    = createWizardPane( frame, PresentationApplication.getUrl( "com/nortaro/core/security/common/resources/NewProduct.html" ) );
      // Each icon is tied to one page below, in the same order as the pages are added.
      ImageIcon iconWizNewProdIntro       = new ImageIcon( PresentationApplication.getUrl( "com/nortaro/core/security/common/resources/NewProd_Intro.gif" ) );
      ImageIcon iconWizNewProdName        = new ImageIcon( PresentationApplication.getUrl( "com/nortaro/core/security/common/resources/NewProd_Name.gif" ) );
      ImageIcon iconWizNewProdApps        = new ImageIcon( PresentationApplication.getUrl( "com/nortaro/core/security/common/resources/NewProd_Apps.gif" ) );
      ImageIcon iconWizNewProdSum         = new ImageIcon( PresentationApplication.getUrl( "com/nortaro/core/security/common/resources/NewProd_Summary.gif" ) );

      // Next, set up the wizard.

      WizardManagerDialog dlg = new WizardManagerDialog( frame, newproduct, "New Product" );

    	// The order of the addElement calls sets the order in which the wizard presents its pages.
    	Vector pages = new Vector();
      pages.addElement( new WizardManagerPanelStart( wizNewProductHtml, "Configure the New Product", iconWizNewProdIntro ) );

      // Uses the constructor without a save action, so field edits on this page update the product
      // directly but enable no save command.
      ProductPropertiesPanel productPanel = new ProductPropertiesPanel( newproduct, (Commands)app.getCommands() );
      pages.addElement( new WizardManagerPage( productPanel, "Configure the New Product", "Set the properties for the new product", iconWizNewProdName ) );

      AssocProductAndAppModel model = new AssocProductAndAppModel( AdminToolCacheProd.getInstance().getApplications(), app );
      // Sets m_idInWizard to the product under construction, the same object the other pages hold.
      model.m_idInWizard = newproduct;
      BasicAssocTablePanel assocpanel = new BasicAssocTablePanel( model, new BasicAssocTableRenderer() );
      assocpanel.setTitle( "Associate Applications" );
      pages.addElement( new WizardManagerPage( assocpanel, "Configure the New Product", "Associate this new product with any number of applications", iconWizNewProdApps ) );

      pages.addElement( new WizardFinishProd( newproduct, "Configure the New Product", iconWizNewProdSum, app ) );

      dlg.setSize( 800, 600 );

      dlg.setPages( pages );

      // Everything is set up before show so that the dialog opens with its full page list and
      // size.
      dlg.show();
   }

   // ========================================================================
   // Private static methods
   // ========================================================================

   private static JEditorPaneAPV createWizardPane( Component parent, java.net.URL url )
   {
      // Stays null when no URL is given, and that null is what gets passed to the start page.
      JEditorPaneAPV html = null;

      try
      {
         // Load the HTML for the welcome screen from the given URL.
         if( url != null )
         {
            html = new JEditorPaneAPV();
            // The editor kit is installed before setPage so the page is read through it.
            html.setEditorKit( new WizardManagerDialog.SynchronousHTMLEditorKit() );
            html.setPage( url );
            html.setEditable( false );
         }
      }
      catch( Throwable ex )
      {
         // A failure inside setPage is reported here but the pane created before it is still
         // returned, possibly empty, so the wizard can go on.
         CommonGuiUtils.displayException( parent, ex );
      }

      return html;
   }
}
