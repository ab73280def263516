/*
 * Maps names between the application and the file system by swapping each character Windows
 * forbids in file names for a percent escape, and back again, using two parallel tables. One
 * shared file system view holds both conversions. The static translate methods and every chooser
 * returned by getABIFileChooser therefore apply the same rules. The view also decodes the names
 * shown in the chooser and numbers new folders. The main method opens such a chooser for manual
 * checking.
 */
package com.nortaro.sds.global.util;

import com.nortaro.sds.global.ui.AbiWindowsFileChooserUI;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class AbiFileHelper {

	/**
	 * Pattern-to-escape pairs, applied in order by replaceAll. The patterns are regex-escaped, so
	 * the backslash, star, question mark and bar entries each match that single character.
	 */
	private static final String[][] APP2FS = {
									{"/", "%47"},
									{"\\\\", "%92"},
									{":", "%58"},
									{"\\*", "%42"},
									{"[?]", "%63"},
									{"\"", "%34"},
									{"<", "%60"},
									{">", "%62"},
									{"\\|", "%124"},
								};
								
	/**
	 * Reverse pairs, where the second column is a replaceAll replacement string. In a replacement
	 * a backslash must be doubled, so the %92 entry yields one backslash.
	 */
	private static final String[][] FS2APP = {	{"%47", "/"},
									{"%92", "\\\\"},
									{"%58", ":"},
									{"%42", "*"},
									{"%63", "?"},
									{"%34", "\""},
									{"%60", "<"},
									{"%62", ">"},
									{"%124", "|"},
								};	
	
	private static ABIFileSystemView sABIFileSystemView = new ABIFileSystemView();
	
	public static void main(String[] args) {
		
		try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());} 
		catch (java.lang.Exception ex) {ex.printStackTrace();}
		JFileChooser fc = AbiFileHelper.getABIFileChooser();
		fc.getUI();
		
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int val = fc.showSaveDialog(null);
		if(val == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			System.out.println("File to save: " + file.getAbsolutePath());
		}	
	 
	} 

	/**
	 * @return A file chooser offering specific ABI functionality.
	 */
	public static JFileChooser getABIFileChooser () {
		
		return new AbiFileChooser();
}	


	/**
	 * Converts a name used within the application into the name stored in the file system,
	 * replacing the characters illegal under windows with legal escape sequences.
	 * @param fileName
	 * @return the file system name
	 */
	public static String translate2FileName (String fileName) {
		
		return sABIFileSystemView.application2FileSystem(fileName);
	}
	


	public static String translate2ApplicationName (String fileName) {
		
		return sABIFileSystemView.fileSystem2Application(fileName);
	}

	//
	// PRIVATE
	//

	private static class AbiFileChooser extends JFileChooser 
	{
		public AbiFileChooser ()
		{
			AbiWindowsFileChooserUI ui = new AbiWindowsFileChooserUI(this);
			
			this.setFileSystemView(AbiFileHelper.getFileSystemView());
			this.setUI(ui);			
			ui.getApproveSelectionAction();
		}
		
	}
	

	
	/**
	 * @return Returns the fileSystemView.
	 */
	public static FileSystemView getFileSystemView() {
		return sABIFileSystemView;
	}
	
	private static class ABIFileSystemView extends FileSystemView {

		
		/**
		 * Picks the first free name among New Folder, New Folder (1), New Folder (2) and so on. If
		 * the first two exist, the loop checks (1), then builds (2), finds it free and creates it.
		 * Throws IOException if mkdir fails.
		 */
		public File createNewFolder(File containingDir) throws IOException {
			int count = 1;
			File folder = new File(new StringBuffer().append(containingDir.getAbsolutePath()).append(File.separator).append("New Folder").toString());
			while (folder.exists()) {
				folder = new File(new StringBuffer().append(containingDir.getAbsolutePath()).append(File.separator).append("New Folder (").append(count).append(")").toString());
				count++;
			}
			if (!folder.mkdir())
				throw new IOException("Could not create folder " + folder.getAbsolutePath());
			return folder;
		}
		
		public String getSystemDisplayName(File f) {
			
			
			return this.fileSystem2Application(super.getSystemDisplayName(f));
		}

		/**
		 * Returns null for null. Otherwise each table pair is replaced across the whole name, so
		 * %58a%58 becomes :a:.
		 */
		String fileSystem2Application (String name) {
			
			if (name == null)
				return name;
			int count = FS2APP.length;
			for (int i=0; i < count; i++) {
				name = name.replaceAll(FS2APP[i][0],FS2APP[i][1]);
			}
			return name;
		}
		
	
		String application2FileSystem (String name) {
				
			if (name == null)
				return name;

			int count = APP2FS.length;
			for (int i=0; i < count; i++) {
				name = name.replaceAll(APP2FS[i][0],APP2FS[i][1]);
			}
			return name;
		}
			
	}			


}
