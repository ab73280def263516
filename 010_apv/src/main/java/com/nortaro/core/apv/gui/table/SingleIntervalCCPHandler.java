package com.nortaro.core.apv.gui.table;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/*****************************************************************
 * This class acts as a single interval CutCopyPasteHandler. It can 
 * only cut or paste one interval of cells as the selections.
 ****************************************************************/
public class SingleIntervalCCPHandler implements CutCopyPasteHandler, ClipboardOwner
{
    /*************************************************************
     * This static class implements the Transferable interface allowing
     * data to be moved between java applications, or java applications 
     * and the system clipboard.
     ************************************************************/
    public static class JTableSelection implements Transferable, ClipboardOwner
    {
        /*****************************************************************
         *Class constructor
         ****************************************************************/
        public JTableSelection( Object[][] pDatas)
        {
            // The array is stored as given, so later changes to it show up in the transfer data.
            mDatas = pDatas;
        }
        
        private Object[][] mDatas;
        
        /** This is the only DataFlavor supported. */
        public final static DataFlavor JTABLEFLAVOR = new DataFlavor(JTable.class, "Table");
        
        private DataFlavor[] mSupportedFlavors = {JTABLEFLAVOR};
        
        /**************************************************************************
         * returns the DataFlavors supported by the Transferable.
         *    @return 1-element array of DataFlavors.
        **************************************************************************/
        public synchronized DataFlavor[] getTransferDataFlavors()
        {
            return mSupportedFlavors;
        }
        
        /********************************************************************************
         * The method is used to determine whether this Transferable supports the specified 
         * flavor.
         *    @param flavor - a {@code DataFlavor} to be checked.
         *    @return True if the flavor is the Java JTABLEFLAVOR,
         *    @return False if the flavor is not the JTABLEFLAVOR flavor.
         ********************************************************************************/
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            // DataFlavor.equals compares MIME type and representation class, so an equal flavor
            // matches, not only this instance.
            return flavor.equals(JTABLEFLAVOR);
        }
        
        /************************************************************************
         *  This method is used to get a data object in a specified flavor.
         *    This implementation only handles the JTABLEFLAVOR data flavor.
         *    @param flavor - the requested flavor for the data,
         *    @return The array of objects held by this Transferable
         ************************************************************************/
        public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
        {
            if (flavor.equals(JTABLEFLAVOR)) 
            {
                // Returns the held array itself, or null after invalidateData.
                return mDatas;
            }
            else 
            {
                throw new UnsupportedFlavorException(JTABLEFLAVOR);
            }
        }
        
        /**
         * Does nothing when clipboard ownership is lost.
         */
        public void lostOwnership(Clipboard parClipboard, Transferable parTransferable) {}
        
        /**
         * Determines whether this <code>Transferable</code> has data
         * @return True if this <code>Transferable</code> has data,
         *                      otherwise false.
         */
        public boolean hasData() { return mDatas != null; }
        
        
        /**
         * Method to clear the data in this <code>Transferable</code>
         */
        public void invalidateData() { mDatas = null; }
    };
    
       private static final String ILLEGAL_TARGET = "Illegal Target Selection";
       private static final String PASTE_ERROR = "Paste Error";

       private final static String CLIPBOARD_NAME = "SINGLEINTERVALCCP";
       /**
        * This is a private clipboard, not the system one, so cut, copy and paste stay inside this
        * handler. Only copy2Excel writes to the system clipboard.
        */
       private Clipboard mClipboard = new Clipboard(CLIPBOARD_NAME); 
       /**
        * These hold the shape of the last cut or copy. Paste picks its mode from them, not from
        * the stored array.
        */
       private int mRowCount;
       private int mColumnCount;
       
       public SingleIntervalCCPHandler()
       {
           super();
       }
       
       public void cut(JTable pTable, Object pEmptyValue)
       {
         int[] rows = pTable.getSelectedRows();
         int[] columns = pTable.getSelectedColumns();
         // The block pairs every selected row with every selected column: 2 rows by 3 columns
         // saves and empties 6 cells.
         mRowCount = rows.length;
         mColumnCount = columns.length;
         Object[][] datas = new Object[mRowCount][mColumnCount];
         for (int i = 0; i < mRowCount; i++) {
            for (int j = 0; j < mColumnCount; j++) {
               // Each value is read before its cell is overwritten, so the clipboard keeps the old
               // content.
               datas[i][j] = pTable.getModel().getValueAt(pTable.convertRowIndexToModel(rows[i]),pTable.convertColumnIndexToModel(columns[j]));
               pTable.getModel().setValueAt(pEmptyValue,pTable.convertRowIndexToModel(rows[i]),pTable.convertColumnIndexToModel(columns[j]));
            }
         }
         // This replaces any earlier selection. The handler's lostOwnership does nothing.
         mClipboard.setContents(new JTableSelection(datas),this);
         // Only an AbstractTableModel gets a change event from this method.
         if ( pTable.getModel() instanceof AbstractTableModel )
         	((AbstractTableModel)pTable.getModel()).fireTableDataChanged();
       }
       
       public void copy (JTable pTable)
       {
           int[] rows = pTable.getSelectedRows();
           int[] columns = pTable.getSelectedColumns();
           // The shape is recorded as in cut, but the model is left unchanged.
           mRowCount = rows.length;
           mColumnCount = columns.length;
           Object[][] datas = new Object[mRowCount][mColumnCount];
           for (int i = 0; i < mRowCount; i++) {
              for (int j = 0; j < mColumnCount; j++) {
                 datas[i][j] = pTable.getModel().getValueAt(pTable.convertRowIndexToModel(rows[i]),pTable.convertColumnIndexToModel(columns[j]));
              }
           }
           mClipboard.setContents(new JTableSelection(datas),this);
       }
       
       
       /**
        * Puts the selection on the system clipboard as tab-separated text, one newline-ended line
        * per row. A 2 by 2 selection gives "a\tb\nc\td\n". Values come from the table rather than
        * the model, and a null cell is written as the text null.
        */
       public void copy2Excel(JTable table)
       {
    	   	StringBuffer excel = new StringBuffer(1024);
           int[] rows = table.getSelectedRows();
           int[] columns = table.getSelectedColumns();
           int numRowCount = rows.length;
           int numColumnCount = columns.length;
           for (int i = 0; i < numRowCount; i++) 
           {
              for (int j = 0; j < numColumnCount; j++) 
              {
                 excel.append(table.getValueAt(rows[i], columns[j]));
                 if(j < numColumnCount - 1)
                	 excel.append("\t");
              }
              excel.append("\n");
           }
           StringSelection strSel = new StringSelection(excel.toString());
           Toolkit.getDefaultToolkit().getSystemClipboard().setContents(strSel, this);
       }
       
       public void paste (JTable pTable, Component pParent)
       {
           // Reads the private clipboard only.
           Transferable trans = mClipboard.getContents(this);
           int[] rows = pTable.getSelectedRows();
           int[] columns = pTable.getSelectedColumns();
           Object[][] datas = null;
           // For any other flavor, nothing is written and no event is fired.
           if(trans.isDataFlavorSupported( JTableSelection.JTABLEFLAVOR ))
           {
              try
              {
                   // On failure, the error is only printed and datas stays null.
                   datas = (Object [][])trans.getTransferData( JTableSelection.JTABLEFLAVOR);
              }
              catch(Exception e)
              {
                   e.printStackTrace(System.err);
              }
              try
              {
	                  // One copied cell is repeated into every selected cell, so 3 rows by 2
	                  // columns get 6 copies. If the last copy had no rows or columns, no branch
	                  // matches and nothing is written.
	                  if(mRowCount == 1 && mColumnCount == 1)
	                  {
	                      int count = rows.length;
	                      for (int i = 0; i < count; i++) 
	                      {
	                         int count2 = columns.length;
	                         for (int j = 0; j < count2; j++) 
	                         {
	                            pTable.getModel().setValueAt(datas[0][0],pTable.convertRowIndexToModel(rows[i]),pTable.convertColumnIndexToModel(columns[j]));
	                         }
	                      }
	                  }
	                  else if (mRowCount > 1 && mColumnCount > 1)
	                  {
	                      //the target must be a single cell.
	                      if(rows.length > 1 || columns.length > 1)
	                      {
	                          // A block with several rows and columns may only be pasted at a
	                          // single anchor cell. A larger target shows this dialog and writes
	                          // nothing.
	                          JOptionPane op = new JOptionPane(ILLEGAL_TARGET,
	                                                           JOptionPane.OK_OPTION,
	                                                           JOptionPane.PLAIN_MESSAGE);
	                          JDialog dialog = op.createDialog(pParent,PASTE_ERROR);
	                          dialog.show();
	                          dialog.dispose();
	                      }
	                      else
	                      {
	                          // The block is written down and to the right of the anchor, and
	                          // cells past the table edge are skipped. The break ends only the
	                          // column loop, so later rows are still tried. For example, 3 copied
	                          // rows pasted at row 8 of a 10-row table fill rows 8 and 9.
	                          for(int r = 0; r < mRowCount; r++)
	                          {
	                              for(int c = 0; c < mColumnCount; c++)
	                              {
	                                  //make sure we don't get an 
	                                  //array index out of bounds error.
	                                  if(rows[0] + r >= pTable.getRowCount() ||
	                                  columns[0] + c >= pTable.getColumnCount())
	                                      break;
	                                  else
	                                      pTable.getModel().setValueAt(datas[r][c],pTable.convertRowIndexToModel(rows[0] + r),pTable.convertColumnIndexToModel(columns[0] + c));
	                              }
	                          }
	                      }
	                  }
	                  else if (mRowCount > 1 && mColumnCount == 1)
	                  {
	                      // A copied column needs a target one row high. That target may span
	                      // several columns, and each of them gets the same values.
	                      if(rows.length > 1)
	                      {
	                          JOptionPane op = new JOptionPane(ILLEGAL_TARGET,
	                                                           JOptionPane.OK_OPTION,
	                                                           JOptionPane.PLAIN_MESSAGE);
	                          JDialog dialog = op.createDialog(pParent,PASTE_ERROR);
	                          dialog.show();
	                          dialog.dispose();
	                      }
	                      else
	                      {
	                          // For example, 4 values pasted at row 2 across columns 1 and 3 fill
	                          // rows 2 to 5 in both columns, stopping at the last table row.
	                          int count = columns.length;
	                          for (int j = 0; j < count; j++) 
	                          {
	                              for(int r = 0; r < mRowCount; r++)
	                              {
	                                  //make sure we don't get an
	                                  //array index out of bounds error.
	                                  if(rows[0] + r >= pTable.getRowCount())
	                                      break;
	                                  else
	                                      pTable.getModel().setValueAt(datas[r][0],pTable.convertRowIndexToModel(rows[0] + r),pTable.convertColumnIndexToModel(columns[j]));
	                              }
	                          }
	                      }
	                  }
	                  else if (mRowCount == 1 && mColumnCount > 1)
	                  {
	                      // A copied row needs a target one column wide. The row is then repeated
	                      // on every selected row.
	                      if(columns.length > 1)
	                      {
	                          JOptionPane op = new JOptionPane(ILLEGAL_TARGET,
	                                                           JOptionPane.OK_OPTION,
	                                                           JOptionPane.PLAIN_MESSAGE);
	                          JDialog dialog = op.createDialog(pParent,PASTE_ERROR);
	                          dialog.show();
	                          dialog.dispose();
	                      }
	                      else
	                      {
	                          int count = rows.length;
	                          for (int j = 0; j < count; j++) 
	                          {
	                             // Here r counts copied columns. Cells past the last table column
	                             // are skipped.
	                             for(int r = 0; r < mColumnCount; r++)
	                             {
	                                 //make sure we don't get an
	                                 //array index out of bounds error.
	                                 if(columns[0] + r >= pTable.getColumnCount())
	                                     break;
	                                 else
	                                     pTable.getModel().setValueAt(datas[0][r],pTable.convertRowIndexToModel(rows[j]),pTable.convertColumnIndexToModel(columns[0] + r));
	                             }
	                          }
	                      }
	                  }  
              }
              finally
          	  {
              	// This runs even when a write throws or the target was rejected, so cells already
              	// changed are still announced.
              	if ( pTable.getModel() instanceof AbstractTableModel )
               		((AbstractTableModel)pTable.getModel()).fireTableDataChanged();
          	  	}
            }
         }
       
       
       /************************************************************************
        * Method from <code>ClipboardOwner</code> that is called
        * if this clipboard-handler loses its contents.  Nothing is done here.
        * @param parClipboard
        * @param parTransferable
        ***********************************************************************/
       public void lostOwnership(Clipboard parClipboard, Transferable parTransferable)
       {

       }

       
       /**
        * Method to test if there is any data stored within this 
        * clipboard handler.
        * @return True if there is data, otherwise false.
        */
       public boolean hasData()
       {
    	   	// Contents are null before the first cut or copy. Otherwise they are always a
    	   	// JTableSelection, since cut and copy are the only writers of this clipboard.
    	   	JTableSelection selection = (JTableSelection)mClipboard.getContents( this );
    	   	if(selection == null)
    	   		return false;
           return ((JTableSelection)mClipboard.getContents( this )).hasData();
       }
       
       
       public void invalidateData()
       {
           //this can only be called if the clipboard has already
           //been validated with hasData.
           ((JTableSelection)mClipboard.getContents( this )).invalidateData();
       }

}
