package com.nortaro.core.apv.gui.table;

/************************************************************************
 * JTable implementers of this interface use a Cut-Copy-Paste handler
 * for functionality.
 ***********************************************************************/
public interface CutCopyPasteTable 
{

   /**************************************************************
    * Sets the Cut-Copy-Paste Implementation for the JTable
    * @param pCutCopyPasteHandler - the handler to use.
    ***************************************************************/
   
   public void setCutCopyPasteHandler(CutCopyPasteHandler pCutCopyPasteHandler);
   
   /****************************************************************
    * Gets the Cut-copy-PasteHandler implementation for the JTable
    * @return the handler in use.
    *****************************************************************/
   public CutCopyPasteHandler getCutCopyPasteHandler();
   
   
}
