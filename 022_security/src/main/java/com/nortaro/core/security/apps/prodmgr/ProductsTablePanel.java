package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.security.common.IdentifierListPanel;

import javax.swing.border.TitledBorder;

/**
 * This class implements the panel with the table
 * for the left side of the SplitPane in the main application window.
 */
class ProductsTablePanel extends IdentifierListPanel
{
   //************************************************************************
   //  Constructors
   //************************************************************************

   ProductsTablePanel( ProductsTableModel model )
   {
      // The help text and border are set here, after the base panel has built the table that
      // getTable returns.
      super( model, new ProductsTableRenderer() );
      this.getTable().setHelp( "List of Products." );
      this.setBorder( new TitledBorder( "Products" ) );
   }
}
