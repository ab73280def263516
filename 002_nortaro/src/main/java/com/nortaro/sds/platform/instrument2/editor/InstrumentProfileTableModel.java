/*
 * Backs a table of instrument profiles with a list passed in by the caller and edited in place.
 * The table has three text columns and an edit column whose cells hold no value. A default row and
 * a connected row are tracked by index and recomputed whenever the list changes, so they keep
 * following their profiles. Cell edits are checked before they reach a profile, and errors appear
 * in a modal dialog. Cell styles mark the connected row, the default row, and profiles that differ
 * from those the use-case controller holds, which count as unsaved.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Table model which models the entire table of instrument profiles.
 */
public class InstrumentProfileTableModel extends AbstractABStyleTableModel {
	
	private static final long serialVersionUID = -6489375570773266570L;
	
	public static final int NAME_COLUMN = 0;
	public static final int INSTRUMENT_ID_COLUMN = 1;
	public static final int HOSTNAME_COLUMN = 2;
	public static final int EDIT_COLUMN = 3;
	
	private static final String[] COLUMN_NAMES = {
		I18nHelper.getMessage(InstrumentProfileTableModel.class, "InstrumentProfileTableModel.NAME"),
		I18nHelper.getMessage(InstrumentProfileTableModel.class, "InstrumentProfileTableModel.INSTRUMENT_ID"),
		I18nHelper.getMessage(InstrumentProfileTableModel.class, "InstrumentProfileTableModel.HOST_NAME"),
		" ",
	};
	/**
	 * Matches COLUMN_NAMES by index. The edit column reports the empty Controller class as its
	 * type.
	 */
	private static final Class[] COLUMN_CLASSES = {
		String.class, String.class, String.class,
		InstrumentProfileTableModel.Controller.class };
	
	/**
	 * Both fonts are derived from the look and feel's label font when the class loads, so a later
	 * look-and-feel change does not affect them.
	 */
	private static final Font DEFAULT_PROFILE_FONT = UIManager.getFont(
		"Label.font").deriveFont(Font.BOLD);
	private static final Font UNSAVED_PROFILE_FONT = UIManager.getFont(
		"Label.font").deriveFont(Font.ITALIC);
	
	/**
	 * Final without an initializer, so the last static block assigns it. Static blocks run in
	 * source order, after the fonts above are set.
	 */
	private static final CellStyle UNSAVED_PROFILE_CELL_STYLE;
	private static final CellStyle DEFAULT_PROFILE_CELL_STYLE = new CellStyle();
	static {
		DEFAULT_PROFILE_CELL_STYLE.setFont(DEFAULT_PROFILE_FONT);
		DEFAULT_PROFILE_CELL_STYLE.setBackground(Color.WHITE);
	}
	private static final CellStyle CONNECTED_PROFILE_CELL_STYLE = new CellStyle();
	static {
		CONNECTED_PROFILE_CELL_STYLE.setBackground(Color.GREEN);
	}
	private static final CellStyle DEFAULT_AND_CONNECTED_PROFILE_CELL_STYLE = new CellStyle();
	static {
		DEFAULT_AND_CONNECTED_PROFILE_CELL_STYLE.setFont(DEFAULT_PROFILE_FONT);
		DEFAULT_AND_CONNECTED_PROFILE_CELL_STYLE.setBackground(Color.GREEN);
	}
	static {
		UNSAVED_PROFILE_CELL_STYLE = new CellStyle();
		UNSAVED_PROFILE_CELL_STYLE.setFont(UNSAVED_PROFILE_FONT);
	}
	
	private List<InstrumentProfile> mInstrumentProfiles;
	/**
	 * -1, or any index outside the list, means there is no default row, because getProfile returns
	 * null for it.
	 */
	private int mDefaultProfileRowIndex;
	private int mConnectedProfileRowIndex = -1; // negative number will always
												// be wrong
	private IInstrumentConsoleUseCaseController mController;

	/**
	 * Instantiates new InstrumentProfileTableModel
	 * 
	 * @param instrumentProfiles
	 *            the profiles shown in the table
	 * @param defaultProfileRowIndex
	 *            the index to start with as the default
	 */
	public InstrumentProfileTableModel(
		List<InstrumentProfile> instrumentProfiles, int defaultProfileRowIndex) {
		// The list is stored by reference, so addNewProfile and removeProfile change the caller's
		// list too.
		mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory
			.buildContext().getBean("instrumentConsoleUseCaseController");
		mInstrumentProfiles = instrumentProfiles;
		mDefaultProfileRowIndex = defaultProfileRowIndex;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// Valid indices run from 0 to 3. Any other index throws with a localized message that
		// names it.
		if (columnIndex < 0 || columnIndex > getColumnCount() - 1) {
			throw new IllegalArgumentException(I18nHelper.getMessage(
				InstrumentProfileTableModel.class,
				"InstrumentProfileTableModel.COLUMN_INDEX_ERROR",
				new String[] { I18nHelper.formatInteger( columnIndex ) } ));
		}
		return COLUMN_CLASSES[columnIndex];
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName
	 */
	public String getColumnName(int columnIndex) {
		if (columnIndex < 0 || columnIndex > getColumnCount() - 1) {
			throw new IllegalArgumentException(I18nHelper.getMessage(
				InstrumentProfileTableModel.class,
				"InstrumentProfileTableModel.COLUMN_INDEX_ERROR",
				new String[] { I18nHelper.formatInteger( columnIndex ) } ));
		}
		return COLUMN_NAMES[columnIndex];
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount
	 */
	public int getRowCount() {
		if (mInstrumentProfiles == null) {
			return 0;
		}
		return mInstrumentProfiles.size();
	}
	
	/**
	 * Get the value at cell (rowIndex, columnIndex). See
	 * javax.swing.table.TableModel#getValueAt for more information
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (mInstrumentProfiles == null) {
			return null;
		}
		// Unlike getProfile, this does not bounds-check the row. The edit column always yields
		// null.
		switch (columnIndex) {
		case NAME_COLUMN:
			return mInstrumentProfiles.get(rowIndex).getInstrumentName();
		case INSTRUMENT_ID_COLUMN:
			return mInstrumentProfiles.get(rowIndex).getInstrumentID();
		case HOSTNAME_COLUMN:
			return mInstrumentProfiles.get(rowIndex).getInstrumentHostName();
		case EDIT_COLUMN:
			return null;
		default:
			return null;
		}
	}
	
	/**
	 * Set the value at cell (row, column).
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// An out-of-range row or a null list gives a null profile, and the edit is dropped.
		InstrumentProfile profile = getProfile(rowIndex);
		if (profile == null) {
			return;
		}
		
		switch (columnIndex) {
		case NAME_COLUMN:
			String name = (String) aValue;
			
			// The name must be non-empty and must differ, ignoring case, from every other
			// profile's name: renaming a row to "lab a" fails if another row is "Lab A". On
			// failure an error dialog shows and the old name stays.
			if (checkForEmptyInputs(COLUMN_NAMES[NAME_COLUMN], name) &&
				checkForUniqueProfileName(profile, name)) {
				profile.setInstrumentName(name);
			}
			break;
		
		case INSTRUMENT_ID_COLUMN:
			// The ID is written without any check, and isCellEditable keeps this column read-only
			// in the table.
			profile.setInstrumentID(((String)aValue));
			break;
		
		case HOSTNAME_COLUMN:
			String hostName = (String) aValue;
			
			// The host name is only checked for being non-empty.
			if (checkForEmptyInputs(COLUMN_NAMES[HOSTNAME_COLUMN], hostName)) {
				profile.setInstrumentHostName(hostName);
			}
			break;
		
		default:
			;
		}
	}
	
	public int addNewRow() {
		// Returns the row count after the add, which is the new row's index plus one.
		String[] attrs = getUniqueName(mInstrumentProfiles);
		return addNewProfile(attrs[0], attrs[1], attrs[2]);
	}
	
	private String[] getUniqueName(List<InstrumentProfile> profiles) {
		String nameSuffix = "_Instrument_Name";
		String idSuffix = "_Instrument_ID";
		String hostNameSuffix = "_Instrument_HostName";
		int prefix = 0;
		String name = null;
		String id = null;
		String hostName = null;
		
		boolean found = false;
		// Tries prefixes 1, 2, 3 and so on, stopping at the first whose ID no profile already has.
		// With 1_Instrument_ID and 2_Instrument_ID present, it returns 3_Instrument_Name,
		// 3_Instrument_ID and 3_Instrument_HostName. Only IDs are compared, not names or host
		// names.
		do {
			found = false;
			prefix++;
			name = prefix + nameSuffix;
			id = prefix + idSuffix;
			hostName = prefix + hostNameSuffix;
			
			if (profiles != null) {
				for (int i = 0; i < profiles.size(); i++) {
					InstrumentProfile profile = profiles.get(i);
					if (id.equals(profile.getInstrumentID())) {
						found = true;
						break;
					}
				}
			}
		}
		while (found);
		return new String[] { name, id, hostName };
	}

	public int addNewProfile(String instrumentName, String instrumentID, String hostName) {
		InstrumentProfile newProfile = new InstrumentProfile();
		newProfile.setInstrumentName(instrumentName);
		newProfile.setInstrumentHostName(hostName);
		newProfile.setInstrumentID(instrumentID);
		
		// Requires a non-null list. fireTableDataChanged makes views re-read every row.
		mInstrumentProfiles.add(newProfile);
		fireTableDataChanged();
		return getRowCount();
	}

	public InstrumentProfile getProfile(int rowIndex) {
		if (mInstrumentProfiles != null && rowIndex >= 0 &&
			rowIndex < mInstrumentProfiles.size()) {
			return mInstrumentProfiles.get( rowIndex );
		}
		return null;
	}
	
	/**
	 * If this model contains the specified profile, return true
	 */
	public boolean containsProfile(InstrumentProfile profile) {
		if (mInstrumentProfiles == null) {
			return false;
		}
		return mInstrumentProfiles.contains(profile);
	}
	
	/**
	 * The connected profile's row and the instrument ID column are not
	 * editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A connected index of -1 matches no row, so with nothing connected only the ID column is
		// locked.
		return !(rowIndex == mConnectedProfileRowIndex ||
		columnIndex == INSTRUMENT_ID_COLUMN);
			}

	/**
	 * Update to this list of profiles.
	 */
	protected void updateProfiles(List<InstrumentProfile> profiles) {
		// A null list is ignored and the current one kept. The stored default and connected row
		// indices are recomputed for the new list.
		if (profiles == null) {
			return;
		}
		
		if (mInstrumentProfiles != null) {
			InstrumentProfile defaultProfile = getProfile(mDefaultProfileRowIndex);
			InstrumentProfile connectedProfile = getProfile(mConnectedProfileRowIndex);
			// indexOf gives -1 when the old profile is not in the new list, which clears that
			// marker.
			mDefaultProfileRowIndex = defaultProfile == null ? -1 : profiles.indexOf(defaultProfile);
			mConnectedProfileRowIndex = connectedProfile == null ? -1 : profiles.indexOf(connectedProfile);
		}
		mInstrumentProfiles = profiles;
		fireTableDataChanged();
	}

	/**
	 * Remove the profile from this model.
	 */
	protected boolean removeProfile(InstrumentProfile profile) {
		if (mInstrumentProfiles != null && profile != null) {
			// Returns true whenever both the list and the profile are non-null, whether or not the
			// profile was present. The stored row indices follow their profiles.
			InstrumentProfile defaultProfile = getProfile(mDefaultProfileRowIndex);
			InstrumentProfile connectedProfile = getProfile(mConnectedProfileRowIndex);
			// The marked profiles are read before the removal because later rows shift up by one:
			// removing row 0 moves a default at row 2 to row 1.
			mInstrumentProfiles.remove(profile);
			mDefaultProfileRowIndex = defaultProfile == null ? -1 : mInstrumentProfiles.indexOf(defaultProfile);
			mConnectedProfileRowIndex = connectedProfile == null ? -1 : mInstrumentProfiles.indexOf(connectedProfile);
			fireTableDataChanged();
			return true;
		}
		return false;
	}

	/**
	 * Set the default profile
	 */
	protected void setDefaultProfile(InstrumentProfile profile) {
		if (mInstrumentProfiles != null && profile != null) {
			// A profile that is not in the list sets the index to -1, meaning no default row.
			mDefaultProfileRowIndex = mInstrumentProfiles.indexOf(profile);
			fireTableDataChanged();
		}
	}
	
	/**
	 * Set the profile that is connected
	 */
	protected void setConnectedProfile(InstrumentProfile profile) {
		if (mInstrumentProfiles != null && profile != null) {
			mConnectedProfileRowIndex = mInstrumentProfiles.indexOf(profile);
			fireTableDataChanged();
		}
	}
	
	public CellStyle getCellStyleAt(int row, int column) {
		CellStyle theStyle;
		
		// connected rows keep their own background
		if (row == mConnectedProfileRowIndex &&
			row == mDefaultProfileRowIndex) {
			theStyle = DEFAULT_AND_CONNECTED_PROFILE_CELL_STYLE;
			return theStyle;
		}
		if (row == mConnectedProfileRowIndex) {
			theStyle = CONNECTED_PROFILE_CELL_STYLE;
			return theStyle;
		}
		
		// Default takes priority over unsaved, so a modified default row is shown bold, not
		// italic.
		if (row == mDefaultProfileRowIndex) {
			theStyle = DEFAULT_PROFILE_CELL_STYLE;
		}
		else if (isModified(getProfile(row))) {
			theStyle = UNSAVED_PROFILE_CELL_STYLE;
		}
		else {
			theStyle = super.getCellStyleAt( row, column );
		}
		
		// The background then depends on editability: on the default row, the instrument ID cell
		// gets NON_EDITABLE_BACKGROUND and the name cell gets EDITABLE_BACKGROUND.
		if (isCellEditable(row, column)) {
			theStyle.setBackground( EDITABLE_BACKGROUND );
		} else {
			theStyle.setBackground( NON_EDITABLE_BACKGROUND );
		}
		
		return theStyle;
	}
	
	private boolean checkForEmptyInputs(String property, String value) {
		// Null and the empty string both fail, while a string of spaces passes.
		if (value == null || value.length() < 1) {
			String msg = I18nHelper.getMessage( InstrumentProfileTableModel.class,
				"InstrumentProfileTableModel.EMPTY_PROPERTY_ERROR",
				new String[] { property });
			displayError(msg);
			return false;
		}
		return true;
	}
	
	private boolean checkForUniqueHostName(InstrumentProfile workingProfile, String hostName) {
		for (InstrumentProfile profile : mInstrumentProfiles) {
			// Compares host names, ignoring case, against every profile other than the working
			// one, which equals identifies.
			if (!workingProfile.equals(profile) && profile.getInstrumentHostName().equalsIgnoreCase(hostName)) {
				displayError( I18nHelper.getMessage(InstrumentProfileTableModel.class,
									"InstrumentProfileTableModel.NAME_NOT_UNIQUE"));
				return false;
			}
		}
		return true;
	}
	
	private boolean checkForUniqueProfileName(InstrumentProfile workingProfile, String profileName) {
		for (InstrumentProfile profile : mInstrumentProfiles) {
			if (!workingProfile.equals(profile) && profileName.equalsIgnoreCase(profile.getInstrumentName())) {
				displayError(I18nHelper.getMessage(InstrumentProfileTableModel.class,
									   "InstrumentProfileTableModel.PROFILE_NOT_UNIQUE"));
				return false;
			}
		}
		return true;
	}
	
	private boolean isModified(InstrumentProfile profile) {
		// must contain the profile
		if (!mController.getAllProfiles().contains(profile)) {
			return true;
		}
		
		// the profiles must also be identical
		if (!InstrumentProfile.deepCompare(mController.getProfile(profile.getInstrumentID()), profile)) {
			return true;
		}
		
		return false;
	}
	
	private void displayError(String error) {
		// The dialog has no parent component and is modal, so the editing call returns only after
		// the user closes it.
		JOptionPane.showMessageDialog(null,
			error, I18nHelper.getMessage(InstrumentProfileTableModel.class, "InstrumentProfileTableModel.ERROR"),
			JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Column class of the edit column.
	 */
	protected final class Controller {
	}
}
