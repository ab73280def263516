package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.experiment.swing.CustomFileChooser;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.watt.export.TableToTextExporter;
import com.nortaro.watt.export.TableToXLSExporter;
import com.nortaro.watt.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Exports the table as shown on screen. The format follows the destination file's name: a name
 * ending in ".xls" gives an Excel sheet, and anything else gives delimited text.
 */
public class WYSIWIGTableExportAction extends AbstractAction {

	
	protected File destFile;
	protected String sheetName;
	protected JTable table;
	
	/**
	 * Constructs the action and binds it to the given table; use only when admirably obvious to whom the action will apply. 
	 * 
	 * @param actionName for the menu item
	 * @param tt the table to export
	 */
	public WYSIWIGTableExportAction(String actionName, JTable tt) {
		super(actionName);
		table = tt;
		// This default is used unless setParms supplies another name.
		sheetName="Page1";
	}

	/**
	 * Set all the parms for the operation
	 * @param tt
	 * @param destFile
	 * @param sheetName
	 */
	public void setParms(JTable tt, File destFile, String sheetName) {
		// Null arguments keep the current values, so a destination set once cannot be cleared back
		// to asking the user.
		if (tt != null)
			this.table = tt;
		if (destFile != null)
			this.destFile = destFile;
		if (sheetName != null)
			this.sheetName = sheetName;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// With a preset destination no dialog is shown; otherwise the user is asked on every run.
		File localFile = destFile;
		if (localFile == null) {
			localFile = askDestinationFile();
		}
		if (localFile != null) {
			// The check is case-sensitive, so "data.XLS" is written as text.
			boolean isXLS = localFile.getName().endsWith(".xls") ;
			try {
				if (isXLS)
					exportXLS(localFile);
				else
					exportText(localFile);
			}
			catch (IOException ioe) {
				handleException(ioe);
			}
		}
	}

	/**
	 * Ask for the place to send the table
	 * @return the chosen file, or null if none was chosen
	 */
	protected File askDestinationFile() {
		CustomFileChooser fc = new CustomFileChooser(new File("."));
		fc.setDialogType(CustomFileChooser.SAVE_DIALOG);
		fc.addChoosableFileFilter(SDSFileFilter.CSV);
		fc.addChoosableFileFilter(SDSFileFilter.TEXT_TAB_DELIMITED);
		fc.setFileFilter(SDSFileFilter.XLS);
		fc.setCurrentDirectory(new File(ApplicationState.getsLastDataDirectory()));
		JDialog dialog = fc.createDialog(null);
        dialog.setVisible(true);
		// This is null when the user cancels, and then the last directory is not updated.
		File destFile = fc.getSaveAsFile();
        if(destFile != null) {
            
        	// add file extension if it was not provided by user
            ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());
            FileFilter ff = fc.getFileFilter();
            if (ff instanceof SDSFileFilter)
                destFile = ((SDSFileFilter)ff).addSuffixIfNeeded(destFile);
        }		
		return destFile;
	}

	/**
	 * Dump the selection string into the given file in delimited form
	 * @param outputFile
	 */
	protected void exportText(File outputFile) throws FileNotFoundException {
        TableToTextExporter exporter = new TableToTextExporter(table);
        try {
        	exporter.setOutputFile(outputFile);
        	exporter.writeHeader();
        	// With nothing selected, the whole table is written; otherwise only the selected rows
        	// are written, in view order.
        	int[] rows = table.getSelectedRows();
        	if (rows.length == 0)
        		exporter.writeContent();
        	else
        		exporter.writeContent(rows);
        }
        finally {
        	exporter.close();
        }
	}
	

	/**
	 * Dump in EXCEL format to the given file
	 * @param outputFile
	 */
	protected void exportXLS(File outputFile) throws IOException {
        // The whole workbook is filled in memory before the file is opened, so a failure while
        // writing the content never creates or truncates the file.
        HSSFWorkbook workbook = new HSSFWorkbook();
        TableToXLSExporter exporter = new TableToXLSExporter(table, workbook, sheetName);
        exporter.writeHeader();
        int[] rows = table.getSelectedRows();
        if (rows.length == 0)
        	exporter.writeContent();
        else
        	exporter.writeContent(rows);
        FileOutputStream fos = null;
        try {
        	fos = new FileOutputStream(outputFile);
        	workbook.write(fos);
        }
        finally {
        	FileUtils.close(fos);
        }
	}
	
	/**
	 * Trap the exception we can throw
	 * @param ioe
	 */
	protected void handleException(Exception ioe) throws RuntimeException {
		// The error is printed to standard error and shown to the user; actionPerformed then returns normally.
		ioe.printStackTrace();
		JOptionPane.showMessageDialog(table, String.valueOf(ioe.getLocalizedMessage()),
				(String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
	}
	
}
