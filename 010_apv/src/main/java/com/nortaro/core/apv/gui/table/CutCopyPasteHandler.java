package com.nortaro.core.apv.gui.table;

import java.awt.Component;

import javax.swing.JTable;

/************************************************************************
 * This class is used as an Interface to allow for multiple Cut-Copy-Paste 
 * Handlers.
 ***********************************************************************/

public interface CutCopyPasteHandler 
{
   /****************************************************************
    * The method used to handle cut events.  Unlike typical C-C-P,
    * the cut function does not actually remove the data from the
    * model, instead it sets the data in the table model to the 
    * passed in value.
    * 
    * @param pTable - the Table this method is being called from.
    * @param pEmptyValue - the value to set the proper cells to after the 
    *                      data has been stored to the clipboard.
    * 
    ****************************************************************/

   public void cut(JTable pTable, Object pEmptyValue);
   
   
   /*************************************************************
    * Standard 'copy' implementation using JTable and the Model.
    * Values are copied to an in memory ClipBoard but nothing is removed from 
    * either the table or the model.
    * @param pTable - the table this method is being called from.
    ************************************************************/
   
   public void copy(JTable pTable);
   
   /****************************************************************
    * Standard 'paste' implementation using JTable and the Model.  In some
    * situations more than one value maybe copied, so smarter logic is needed
    * that simply using "clipboard.getContents()".  For instance: What if the 
    * cells copied were from multiple adjacent columns that did not start at the same
    * row?
    * 
    * @param pTable - the table this method is being called from.
    * @param pParent - the parent Component for error dialogs shown on
    *                  an illegal paste target.
    *                  
    ****************************************************************/
   
   public void paste(JTable pTable, Component pParent);
   
   /*************************************************************
    * If there is data in the cut-copy-paste handler.
    * @return boolean - true if there is data, else false.
    ************************************************************/
   public boolean hasData();
   
   /*****************************************************************
    * Method to clear the Cut-Copy-Paste Handler of all persistent 
    * data.
    ****************************************************************/
   public void invalidateData();

}
