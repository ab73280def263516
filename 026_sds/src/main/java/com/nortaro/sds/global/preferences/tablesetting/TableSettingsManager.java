/*
 * Keeps named table settings (column layout plus filter) in the user Preferences tree and lets the
 * user list, open, create, copy, delete, import and export them from a modal dialog. One shared
 * instance holds the settings model, the settings table and the current assay type.
 * setTableAndAssayType should run before showSettingManager, because the New button is enabled
 * only when a target table is known. Each dialog action changes the Preferences nodes and the
 * model rows together. Done saves the model and sends the current setting name to every registered
 * observer.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.global.preferences.AbiPreferences;
import com.nortaro.sds.global.util.AbiFileHelper;
import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.tools.TableFinder;
import com.nortaro.sds.tools.filter.FilterTableModel;
import com.nortaro.sds.tools.filter.IFilterable;
import com.nortaro.sds.tools.filter.SDSTable;
import com.nortaro.sds.tools.filter.SortableFilterableTableDecorator;
import com.nortaro.sds.tools.ui.GUIUtil;
import com.nortaro.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSettingsManager implements SettingNameSubject{

	public final char ARROW_DOWN_SYMBOL = '\u25BC';
	protected JFrame mParentFrame = null;
	// the singleton
	private static TableSettingsManager singleton = null;

	/**
	 * Static model of setting paths and descriptions. importSettings replaces it, so code that
	 * keeps a reference to an older model will not see imported settings.
	 */
	protected static NameDescriptionDM mTableModel;
	/**
	 * Created once in the constructor and reused by every dialog opened afterwards. Its model is
	 * replaced by whatWeShow when a dialog is built.
	 */
	protected javax.swing.JTable mTable;
	protected javax.swing.JPanel mButtonPanel;
	protected javax.swing.JScrollPane mModTableSP;
	/**
	 * Assay type label used as the first part of every setting path. It is empty until
	 * setAssayType or setTableAndAssayType sets it.
	 */
	protected String mAssayType = "";

	// dialog
	TableSettingMGRDialog myDialog;
	//buttons
	
	private final String  DELETE ="DELETE";
	private final String  DLG_TITLE = "Table Settings Manager";

	private final String  DONE = "DONE";
	
	private final String  EXPORT = "Export";
	
	private final String FILE_EXTENSION_TXT = "txt";
	private final String  FILE_EXTENSIONWITHDOT_TXT =".txt";
	private final String  IMPORT = "Import";
	private final String  MSG_ENTER_SETTING_NAME = "Enter name of new setting";
	private final String  MSG_MUST_SPECIFY_SETTING = "You must specify asetting name.";
	private final String  NEWSETTING = "NEWSETTING";
	private final String  OPEN = "OPEN";
	private final String  SAVESETTING = "SAVESETTING";
	private final String  STR_DEFAULT_TABLE_SETTING_EXPORT_FILENAME = "table_Settings";
	private final String  STR_SETTING_EDITOR = "Setting Editor";
	private final String  TOOL = "Tools";
	private final String  TXTBTN_EXPORT = "Export...";
	private final String  TXTBTN_IMPORT = "Import...";
	private final String  TXTBTN_SAVE = "Save As...";
	private final String  TXTBUT_EXPORT_TABLE_SETTING_OK = "Export";
	private final String  TXTBUT_IMPORT_TABLE_SETTING_OK = "Import";
	private final String[] BUTTONS ={"New...", "Open", "Delete"};
	private final String[] COLUMN_NAMES = {"Table Setting Name", "Description"};

	//table settings button
	private JButton mClearButton;
	private JButton mNewButton;
	private JButton mOKButton;
	private JButton mOpenButton;

	// file choosers: export and import settings
	private JFileChooser mExportFileChooser = AbiFileHelper.getABIFileChooser();
	private JFileChooser mImportFileChooser = AbiFileHelper.getABIFileChooser();
	private JFrame mFrame;
	private final String  TITLE_EXPORT_SETTING_DIALOG = "Export Settings to File";
	private final String  TITLE_IMPORT_SETTING_DIALOG =  "Import Settings to File";

	//Tool
	private javax.swing.JMenuBar mToolsMenuBar ;
	private javax.swing.JMenuItem mExportMenuItem;
	private javax.swing.JMenuItem mImportMenuItem;
	private javax.swing.JMenuItem mSaveMenuItem;
	/**
	 * Table that new or opened settings are edited against. While it is null the New button stays
	 * disabled.
	 */
	private JTable mCurrentSettingTable;
	/**
	 * Sort and filter decorator between mTable and mTableModel. A selected view row must go
	 * through getOriginalRow before it indexes the model. It is null until a dialog has been
	 * initialised.
	 */
	private SortableFilterableTableDecorator whatWeShow;
	
	private String DEFAUL_TYPE = "";
	/**
	 * Name reported to observers on save, updated by applySetting.
	 */
	private String currentSettingName ="Show All";
	private String mExportPath ="";
	private String mImportPath ="";
	/**
	 * SettingNamesObserver instances, notified in the order they were registered.
	 */
	private Vector mObservers;
	/**
	 * Counter used only to number the updateButtons log lines.
	 */
	private int INVOKETIMES=0;

	// Constructor made private to ensure singleton pattern
	private TableSettingsManager() {
		// Builds the model for the current (empty) assay type and attaches the double-click
		// listener once, so later dialogs do not stack duplicate listeners.
		System.out.println("TableSettingsManager()");
		mAssayType="";
		mObservers = new Vector();
		singleton = this;
		mTableModel = new NameDescriptionDM(mAssayType, true);
		mTable = new javax.swing.JTable(mTableModel);
		addMouseListenertoTable();
	}

	public static TableSettingsManager getInstance() {
		// Lazy creation with no synchronisation; the constructor also assigns singleton itself.
		if (singleton == null) {
			singleton = new TableSettingsManager();
		}
		return singleton;
	}
    public void setAssayType(String assayType) {
		mAssayType = assayType;
	}

	public void setCurrentSettingName(String name) {
		currentSettingName = name;
	}
	 
	public static boolean checkOKToOverwrite(Component parent, File file, String dialogTitle,
			String comment) {

		// A null file (for example, a cancelled file chooser) counts as not OK, so callers can
		// pass the chooser result straight in.
		if(file == null)
			return false;
		if (file.exists()) {
			StringBuffer message = new StringBuffer();
			message.append("File \"");
			message.append(file.getName());
			message.append("\" already exists.\n");
			// A null comment or title falls back to the default text.
			message.append(comment != null ? comment : "Overwrite?");

			int reply = JOptionPane.showConfirmDialog(parent, message
					.toString(), (dialogTitle != null ? dialogTitle
					: "File Already Exists"), JOptionPane.YES_NO_OPTION);
			// Only an explicit Yes allows the overwrite; No or closing the dialog returns false.
			return (reply == JOptionPane.YES_OPTION);
		}
		// A file that does not exist yet needs no confirmation.
		return true;
	}
	
	
	public static boolean checkOKToOverwrite(Component parent, File file) {
		return checkOKToOverwrite(parent, file, null, null);
	}

	public String getCurrentSettingName() {
		return currentSettingName;
	}
	public void setDescription(String path, String description) {
		mTableModel.setDescriptionForPath(description, path);
	}

	public String getDescription(String path) {
		int row =  mTableModel.findPath(path);
		// Returns an empty string rather than null when the path has no row.
		return row>=0 ? mTableModel.getDescriptionForRow(row) :"";
	}

	/** Return path to node based on the assay type.
	 * @param assayName 
	*/
	public String getPathForName(String assayName) {
		// The name is qualified with the current assay type, so the same short name under another
		// assay type maps to a different path.
		return NameDescriptionDM.combinePath(mAssayType, assayName);
	}
	
	public Preferences getPreferences(Class subclass, String pathName) {
		// Base node is the package node of this class; the Class object is looked up once and
		// cached in tableSettingsManagerClass.
		Preferences p = Preferences.userNodeForPackage(tableSettingsManagerClass == null ? (tableSettingsManagerClass = classForName("com.nortaro.sds.global.preferences.tablesetting.TableSettingsManager")) : tableSettingsManagerClass);
		if (subclass != null) {
			String fullClassName = subclass.getName();
			// Only the simple class name is used as a child node. For example,
			// com.nortaro.sds.tools.filter.FilterTableModel gives the node "FilterTableModel", and
			// pathName is then resolved under it.
			int pkgEndIndex = fullClassName.lastIndexOf('.');
			p = p.node(fullClassName.substring(pkgEndIndex + 1));
		}
		return p.node(pathName);
	}

	/**
	 * Lists settings for the current assay type; includeType is passed through to the model
	 * unchanged.
	 */
	public List getSettings(boolean includeType) {
		return mTableModel.getSettings(mAssayType, includeType);
	}
	
	public void setTableAndAssayType(javax.swing.JTable table, int iAssayType) {
		mCurrentSettingTable = table;
		String sAssayType = null;
		// Maps the run's assay code to the label stored in setting paths. Any other code leaves
		// the previous assay type in place, but the table is still recorded.
		if (iAssayType == SDS2MainComponent.AssayTag_AllelicDiscrimination) {
			sAssayType = "Allelic Disc";
		} else if (iAssayType == SDS2MainComponent.AssayTag_AbsoluteQuantification) {
			sAssayType = "Absolute Quan";
		} else if (iAssayType == SDS2MainComponent.AssayTag_PlusMinus) {
			sAssayType = "Plus Minus";
		} else if (iAssayType == SDS2MainComponent.AssayTag_RelativeQuantification) {
			sAssayType = "Relatlve Quan";
		} else if (iAssayType == SDS2MainComponent.AssayTag_RelativeQuantificationStudy) {
			sAssayType = "RQ Study";
		}
		if (sAssayType != null) {
			setAssayType(sAssayType);
		}	
	}
	public void addMouseListenertoTable() {
		// Double-clicking a row opens that setting's editor. The view row is converted through
		// whatWeShow first, because sorting can reorder rows.
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int row = mTable.getSelectedRow();
					if (row < 0)
						return;
					row = whatWeShow.getOriginalRow(row);
					String settingName = mTableModel.getPathForRow(row);
					doDisplaySetting(settingName);		// double click opens the setting
				}
			}
		};
		mTable.addMouseListener(listMouseListener);
	}
	
	public boolean addSetting(String pathName, String description) 	throws BackingStoreException{
		// A path that is already listed is rejected, so duplicate names never become two rows; the
		// caller learns this from the false return.
		boolean okToAdd = mTableModel.findPath(pathName)<0;
		if (okToAdd) {
			mTableModel.addNewRow(pathName, description);
			if (myDialog != null) {
				myDialog.repaint();
			}
		}
		return okToAdd;
	}
	
	public void applySetting(String settingName, JTable theTable) {
		// A non-empty short name becomes the current setting and is expanded to its full path; an
		// empty name is passed on unchanged.
		if (settingName.length() > 0) {
			setCurrentSettingName(settingName);
			settingName = getPathForName(settingName); // send the full path name.
		}

		int oldSelection[] = null;
		// The selection is saved before the column and filter settings change the rows, and it is
		// restored afterwards through the row model for this setting.
		SDSTable sdsTable = theTable instanceof SDSTable ? (SDSTable)theTable : null;
		if (sdsTable != null) {
			oldSelection = sdsTable.getSelectedRows();
		}
		ColumnSettingsPanel csp = ColumnSettingsPanel.getFacelessFilter(settingName);
		csp.apply(theTable);
		
		FilterTableModel ftm = FilterTableModel.Construct(null, settingName);
		// The filter goes to the table when it is filterable, otherwise to its model; when neither
		// is, only a message is printed and no filter is applied.
		if(theTable instanceof IFilterable) {
			ftm.apply((IFilterable)theTable);	
		}
		else if(theTable.getModel() instanceof IFilterable) {
			ftm.apply((IFilterable)theTable.getModel());
		}else {
			System.out.println("hookup an IFilterable dummy");
		}
		if (sdsTable != null) {
			sdsTable.getSFRowModel(settingName).restoreSelection(oldSelection);
		}
	}

	public void copySetting(String oldPath, String newPath) throws BackingStoreException  {
		// A missing source path only prints a message; nothing is copied.
		int row = mTableModel.findPath(oldPath);
		if (row < 0) {
			System.out.println("copy setting name does not exist: " + oldPath);
			return;
		}
		// If newPath already exists, addSetting adds no row, but the column and filter preferences
		// below are still written under newPath.
		addSetting(newPath, mTableModel.getDescriptionForRow(row));	
		ColumnSettingsPanel csp = ColumnSettingsPanel.getFacelessFilter(oldPath);
		csp.saveToPrefs(null, newPath);
		FilterTableModel ftm = FilterTableModel.Construct(null,oldPath);
		ftm.saveToPrefs(null, newPath);
	}
	
	public void doDisplaySetting(String settingName) {
		String split[] = NameDescriptionDM.splitPath(settingName);
		// Setting paths start with their assay type. On a mismatch the user is asked before the
		// editor opens, which needs myDialog to exist.
		if (mAssayType.equals(split[0]) ||myDialog.warning("Assay Type does not match current run.  Proceed anyway?")) {
			new TableSettingDialog(mFrame, mCurrentSettingTable, settingName, getDescription(settingName)).setVisible(true);
		}
	}

	public void export(String name, String fileName) {
	}

	public void exportSettings(File file) {
		try {
			FileOutputStream os;
			os = new FileOutputStream(file);
			Preferences prefs = getPreferences(null, "");
			// Children are loaded before exportSubtree so that the written file covers every
			// stored setting. Any failure is printed rather than reported to the caller.
			AbiPreferences.ForceLoadChildren(prefs);
			prefs.exportSubtree(os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void importSettings(File file) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Preferences.importPreferences writes the file's nodes into the preferences tree. The
			// base node is then flushed, and the model and decorator are rebuilt so that mTable
			// lists the imported settings.
			Preferences.importPreferences(is);
			getPreferences(null, "").flush();
			mTableModel = new NameDescriptionDM(mAssayType, true);
			whatWeShow = new SortableFilterableTableDecorator ( mTableModel, false);
			mTable.setModel(whatWeShow);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (java.io.IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public void newDisplaySetting() {
		// An empty name and description open the editor for a new setting against the current
		// target table.
		new TableSettingDialog(mFrame, mCurrentSettingTable, "", "").setVisible(true);
	}

	public void registerInterestOnTableSettingsManager(SettingNamesObserver obs, boolean doit) {
		// Passing false removes the observer; adding the same observer twice makes it receive each
		// notification twice.
		if (doit)
			mObservers.addElement(obs);
		else
			mObservers.removeElement(obs);
	}

	// save the model and notify the observers of the current setting name
	public void save() {
		mTableModel.save();
	
		for (int i=0;i<mObservers.size(); i++) {
			((SettingNamesObserver)mObservers.elementAt(i)).sendNotify(currentSettingName);
		}

	}
	
	public void showSettingManager(JFrame centerHere) {
		// The frame is kept so that setting editors opened later share the same parent.
		mFrame = centerHere;
		myDialog = new TableSettingMGRDialog(centerHere);
		// This must come after the dialog is built, because initFoot creates mNewButton.
		updateButtons();
		myDialog.setSize(780, 550);
		if(centerHere!=null){
			GUIUtil.centerInScreen(centerHere,myDialog);
		}
		// The dialog is modal, so this call returns only after the dialog is hidden.
		myDialog.setVisible(true);	
	}
	private void updateButtons() {
		if (mCurrentSettingTable == null) {
			System.out.println("mNewButton.setEnabled(false) " + INVOKETIMES++ );
			mNewButton.setEnabled(false);
			
		} else {
			System.out.println("mNewButton.setEnabled(true) " + INVOKETIMES++ );
			mNewButton.setEnabled(true);
		}
	}
	/**
	 * Modal list of settings with a finder bar, the table, and a row of New, Open, Delete, Tools
	 * and Done controls. It is both the action and the selection listener for its controls.
	 */
	class TableSettingMGRDialog extends SDSJDialog implements ActionListener, ListSelectionListener {

		public TableSettingMGRDialog(JFrame f) {
			super(f);
			this.setModal(true);
			System.out.println("TableSettingsManager()");
			init();
		}

		public void actionPerformed(ActionEvent e) {
			String strAction = e.getActionCommand();
			// The selected view row is mapped to the model row here so that every branch below can
			// index mTableModel directly; -1 means nothing is selected.
			int tableRow = mTable.getSelectedRow();
			if (tableRow != -1) {
				tableRow = ((SortableFilterableTableDecorator)mTable.getModel()).getOriginalRow(tableRow);
			}
			System.out.println(strAction + " row is " + tableRow);
			// New, Import, Export and Done work without a selected row; the other commands return
			// early when no row is selected.
			if (strAction.equals(NEWSETTING)) {
				newDisplaySetting();
			} else if (strAction.equals(IMPORT)) {
				doImportSettings();
			} else if (strAction.equals(EXPORT)) {
				doExportSettings();
			}	else if (strAction.equals(DONE)) {
				TableSettingsManager.this.save();
				close();
			} else {
				if (tableRow < 0) {
					return;
				}

				String pathName = mTableModel.getPathForRow(tableRow);
				if (strAction.equals(OPEN)) {
					TableSettingsManager.this.doDisplaySetting(pathName);
					// Open and Delete are disabled after opening; the next selection change turns
					// them back on.
					mOpenButton.setEnabled(false);
					mClearButton.setEnabled(false);
				} else if (strAction.equals(DELETE)) {
					if (  warning("Are you sure to delete " + pathName +"?")) {
						try {
							// Deleting removes the column settings node and the filter node for
							// the path, each looked up through its cached Class object.
							Preferences p = TableSettingsManager.this.getPreferences(columnSettingsPanelClass == null ? (columnSettingsPanelClass = classForName("com.nortaro.sds.global.preferences.tablesetting.ColumnSettingsPanel")) : columnSettingsPanelClass, pathName);
							p.removeNode();
							p = TableSettingsManager.this.getPreferences(filterTableModelClass == null ? (filterTableModelClass = classForName("com.nortaro.sds.tools.filter.FilterTableModel")) : filterTableModelClass, pathName);
							p.removeNode();
						}
						catch (BackingStoreException be) {
							be.printStackTrace();				
						}
						mTableModel.removeRow(tableRow);
						mTable.clearSelection();
						
					}
				} else if (strAction.equals(SAVESETTING)) {
					// Save As copies the selected setting under a new name in the current assay
					// type; the original stays.
					reNameSetting(pathName);
				}
			}
		}

		public String askNewSettingName() {

			String response = null;
			JOptionPane pane = new JOptionPane(MSG_ENTER_SETTING_NAME,
					JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
					null, null, null);
			pane.setWantsInput(true);
			JDialog dialog = pane.createDialog((java.awt.Component) this,
					STR_SETTING_EDITOR);
			
			boolean isValid = false;
			boolean userCancelled = false;
			// Keeps asking until a non-blank name is entered or the user cancels. A blank entry
			// shows a message and asks again. A CLOSED_OPTION value disposes the dialog and shows
			// it again.
			while (!isValid && !userCancelled) {
				dialog.show();
				if (pane.getValue() == null || pane.getValue().equals(
						Integer.valueOf(JOptionPane.CANCEL_OPTION))) {
					userCancelled = true;
				} else if (pane.getValue().equals(
						Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
					dialog.dispose();
				} else if (pane.getValue().equals(
						Integer.valueOf(JOptionPane.OK_OPTION))) {
					response = (String) pane.getInputValue();
					// The input is trimmed, so "  abc " is stored as "abc" and a name made only of
					// spaces counts as blank.
					response = response.trim();
					if (response.equals("")) {

						JOptionPane.showMessageDialog((java.awt.Component) this,
								MSG_MUST_SPECIFY_SETTING);
						response = null;

					} else {
						isValid = true;
					}
				}
			}
			dialog.dispose();
			// Null means the user cancelled; otherwise the trimmed, non-empty name.
			return response;
		}

		public void reNameSetting(String oldName) {
			
			String newName = askNewSettingName();
			if (newName != null) {
				try {
					copySetting(oldName, getPathForName(newName));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		  
		/**
		 * Shows an OK/Cancel prompt and returns true only when OK was chosen. The CLOSED_OPTION
		 * value shows the prompt again, as in askNewSettingName.
		 */
		public boolean warning(String msg) {
			
			 
			JOptionPane pane = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null,null);
			pane.setWantsInput(false);
			JDialog dialog = pane.createDialog((java.awt.Component)this, STR_SETTING_EDITOR);

			boolean isValid = false;
			boolean userCancelled = false;


			while((!isValid) && (!userCancelled)) {
				dialog.show();
				if (pane.getValue() == null || pane.getValue().equals(Integer.valueOf(JOptionPane.CANCEL_OPTION))) {
					//if user selected cancel button, abandon edit
					userCancelled = true;
				}
				else if (pane.getValue().equals(Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
					//if user closed without select any button, resume edit
					dialog.dispose();
				}		
				else if (pane.getValue().equals(Integer.valueOf(JOptionPane.OK_OPTION))) {
					isValid = true;	
				}
			}
			dialog.dispose();
			return isValid;
		}
		
		protected void close() {
			this.setVisible(false);
			// mTable outlives this dialog. Without removing the listener, a closed dialog would
			// keep getting selection events and changing its own buttons.
			mTable.getSelectionModel().removeListSelectionListener(this); // just in case.
			this.dispose();
		}
		
		private void setDialogTitle() {
			// The current assay type is shown in the title, so the user can see which type new
			// settings go under.
			this.setTitle( DLG_TITLE + " : " +  mAssayType   );  //NoteToTranslator
		  		
		}

		/**
		 * This method is called so that users can specify the file to which the
		 * Table setting file data will be exported.
		 */
		private File askUserForExportFile() {

			mExportFileChooser.setDialogTitle(TITLE_EXPORT_SETTING_DIALOG); //NoteToTranslator
			mExportFileChooser.setAcceptAllFileFilterUsed(false);
			mExportFileChooser.setCurrentDirectory( new File(mExportPath));

			// Each export starts from the default file name in the chooser's directory.
			mExportFileChooser.setSelectedFile( new File(STR_DEFAULT_TABLE_SETTING_EXPORT_FILENAME)); 
			System.out.println("askUserForExportFile");
			int option = mExportFileChooser.showDialog(this, TXTBUT_EXPORT_TABLE_SETTING_OK);//NoteToTranslator
			System.out.println("askUserForExportFile1");
			if (option == JFileChooser.APPROVE_OPTION) {
				File writeFile = mExportFileChooser.getSelectedFile();
				String fn = writeFile.getAbsolutePath();
				// Adds ".txt" unless the name already ends with it; for example,
				// /tmp/table_Settings becomes /tmp/table_Settings.txt.
				if (!fn.endsWith(FILE_EXTENSIONWITHDOT_TXT))
					writeFile = new File(fn + FILE_EXTENSIONWITHDOT_TXT); 
				return writeFile;
			}

			// Null on cancel; checkOKToOverwrite turns this into no export.
			return null;
		}
		private File askUserForImportFile() {

			mImportFileChooser.setDialogTitle(TITLE_IMPORT_SETTING_DIALOG); //NoteToTranslator
			mImportFileChooser.setAcceptAllFileFilterUsed(false);
			mImportFileChooser.setMultiSelectionEnabled(false);
			// Clears any earlier selection so that each import starts without a preselected file.
			mImportFileChooser.setSelectedFile( new File(""));
			int option = mImportFileChooser.showDialog(this, TXTBUT_IMPORT_TABLE_SETTING_OK);//NoteToTranslator
			if (option == JFileChooser.APPROVE_OPTION) {
				return mImportFileChooser.getSelectedFile();
			}

			return null;
		}

		private void createToolsMenuBar() {
			mToolsMenuBar = new JMenuBar();		  
			mToolsMenuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
			// The Tools menu sits in its own menu bar so that it can appear in the button row like
			// a drop-down button.
			JMenu menu = new JMenu(TOOL + ARROW_DOWN_SYMBOL);
			menu.setHorizontalTextPosition(SwingConstants.LEFT);  
			mToolsMenuBar.add(menu);

			mSaveMenuItem = new javax.swing.JMenuItem(TXTBTN_SAVE); //NoteToTranslator
			mSaveMenuItem.addActionListener(this);
			// The menu items report to the same actionPerformed, told apart by their action
			// commands.
			mSaveMenuItem.setActionCommand(SAVESETTING);
			menu.add(mSaveMenuItem);
			menu.addSeparator();

			mImportMenuItem = new javax.swing.JMenuItem(TXTBTN_IMPORT); //NoteToTranslator
			mImportMenuItem.addActionListener(this);
			mImportMenuItem.setActionCommand(IMPORT);
			menu.add(mImportMenuItem);
			menu.addSeparator();

			mExportMenuItem = new javax.swing.JMenuItem(TXTBTN_EXPORT); //NoteToTranslator
			mExportMenuItem.addActionListener(this);
			mExportMenuItem.setActionCommand(EXPORT);
			menu.add(mExportMenuItem);
		}
		private void doExportSettings() {
			File readFile = askUserForExportFile();
			// Exports only when a file was chosen and, if it already exists, the user agreed to
			// overwrite it.
			if(TableSettingsManager.checkOKToOverwrite(this,readFile))	
				exportSettings(readFile);
		}
		private void doImportSettings() {
			File readFile = askUserForImportFile();
			if(readFile!=null)
				importSettings(readFile);
		}

		/** Initialize the dialog */
		private void init() {
			 System.out.println("init JFrame");

			try {
				System.out.println("init JFrame1");
				setDialogTitle();
				this.getContentPane().setLayout(new BorderLayout());
				mImportFileChooser.setCurrentDirectory( new File(mImportPath));
				mExportFileChooser.setCurrentDirectory( new File(mExportPath));
				mTable.setName("managerTable");
				
				// A new decorator wraps the current model on each dialog build, so both sorting
				// and the row mapping in actionPerformed use the latest model.
				whatWeShow = new SortableFilterableTableDecorator ( mTableModel, false);
				mTable.setModel(whatWeShow);
				whatWeShow.addMouseListenerToHeaderInTable(mTable, 1, 0);
				mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				mModTableSP = new JScrollPane(mTable);
			 
				// Selection changes drive the enabled state of Open, Delete and Save As; close
				// removes this listener again.
				mTable.getSelectionModel().addListSelectionListener(this);
				this.getContentPane().add(mModTableSP ,BorderLayout.CENTER);
				TableFinder tableFinder = new TableFinder(mTable);
				JPanel fp = tableFinder.makeStandardPanel();
				this.getContentPane().add(fp,BorderLayout.NORTH);
				// initFoot creates the buttons that valueChanged and updateButtons use, so it must
				// run before the dialog is shown.
				initFoot();
  			    mTable.requestFocus();
			}
			catch  (Exception e) {
				// A failure is only printed, so the dialog can appear with only some of its parts.
				e.printStackTrace();
			}
		}	

		/** Initialize the foot panel (New, Open, Delete, Tools menu and Done button)  */
		private void initFoot() {

			JPanel detectorPanel = new JPanel();
			final FlowLayout fl = new FlowLayout();
			fl.setAlignment(FlowLayout.LEFT);
			detectorPanel.setLayout(fl);
			// buttons
			mNewButton  = new JButton(BUTTONS[0]);
			mNewButton.addActionListener(this);
			mNewButton.setActionCommand(NEWSETTING);
			mOpenButton  = new JButton(BUTTONS[1]);
			// Open and Delete start disabled, because no row is selected when the dialog opens.
			mOpenButton.setEnabled(false);
			mOpenButton.setActionCommand(OPEN);
			mOpenButton.addActionListener(this);
			createToolsMenuBar();
			mClearButton   = new JButton(BUTTONS[2]);
			mClearButton.setEnabled(false);
			mClearButton.setActionCommand(DELETE);
			mClearButton.addActionListener(this);

			detectorPanel.add(mNewButton);
			detectorPanel.add(mOpenButton);
			detectorPanel.add(mClearButton);
			detectorPanel.add(mToolsMenuBar);
			Dimension d = new Dimension((mClearButton.getPreferredSize()));
			// The menu bar is given the Delete button's preferred size so that it lines up with
			// the buttons in the flow row.
			mToolsMenuBar.setPreferredSize(d);
			
			JPanel donePanel = new JPanel();
			final FlowLayout lay = new FlowLayout();
			lay.setAlignment(FlowLayout.RIGHT);
			donePanel.setLayout(lay);
			mOKButton = new JButton("Done"); //NoteToTranslator
			mOKButton.setEnabled(true);
			mOKButton.setActionCommand(DONE);
			mOKButton.addActionListener(this);  // use the same actionListener
			donePanel.add(mOKButton);
		 	JPanel footPanel = new JPanel();
			footPanel.setLayout(new BorderLayout());
			footPanel.add(detectorPanel, BorderLayout.NORTH);
			footPanel.add(donePanel, BorderLayout.SOUTH);
			this.getContentPane().add(footPanel, BorderLayout.SOUTH);
		}

		public void valueChanged(ListSelectionEvent evt) {
			 // Open, Delete and Save As are enabled only while a row is selected.
			 boolean isRowSelected = mTable.getSelectedRow() >= 0;
			mClearButton.setEnabled(isRowSelected);
			mOpenButton.setEnabled(isRowSelected);
			mSaveMenuItem.setEnabled(isRowSelected);
		}

	}
 
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a NoClassDefFoundError, so callers need no checked exception
			// handling.
			throw (new NoClassDefFoundError(e.getMessage()));
		}
	}
	/**
	 * Class objects cached on first use by getPreferences and by the delete action.
	 */
	static Class tableSettingsManagerClass;
	static Class columnSettingsPanelClass;
	static Class filterTableModelClass;
	 
	}
