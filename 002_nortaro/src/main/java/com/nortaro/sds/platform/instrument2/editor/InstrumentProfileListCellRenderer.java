/*
 * Renders instrument profiles in a list as an icon plus the instrument name. The profile that the
 * profile manager reports as default gets its own icon and a localized label. One JLabel is reused
 * for every cell, so each call overwrites the text and icon left by the previous one.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A cell renderer for lists of instrument profiles.
 */
public class InstrumentProfileListCellRenderer extends JLabel implements
	ListCellRenderer {

	private static final long serialVersionUID = -4666137076984876611L;
	private static final Icon ICON_INSTRUMENT = SwingUtil.getIcon(
		InstrumentProfileListCellRenderer.class, "16_tab_instrument.png");
	private static final Icon ICON_DEFAULT_INSTRUMENT = SwingUtil.getIcon(
		InstrumentProfileListCellRenderer.class, "default(16).png");
	private static I18nHelper I18N_HELPER = new I18nHelper(
		InstrumentProfileListCellRenderer.class);
	
	private IInstrumentProfileManager profileMgr;
	
	/** Creates new InstrumentProfileListCellRenderer */
	public InstrumentProfileListCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		
		// The profile manager is looked up once per renderer but asked for the default profile on
		// every render, so a change of default shows on the next repaint.
		profileMgr = (IInstrumentProfileManager) SDSApplicationContextFactory
			.buildContext().getBean("instrumentProfileManager");
		
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus) {
		// Null and non-profile values get plain text and no icon. Colors are set only in the
		// profile branch below.
		if (value == null) {
			setText("");
			setIcon(null);
		} else if (!(value instanceof InstrumentProfile)) {
			setText(value.toString());
			setIcon(null);
		} else {
		
			InstrumentProfile profile = (InstrumentProfile) value;
			InstrumentProfile defaultProfile = profileMgr
				.getDefaultInstrumentProfile();
			
			// Default status is decided by equals, so a profile equal to the manager's default is
			// shown as default even if it is a different object.
			boolean isDefault = profile.equals(defaultProfile);
			String instName = profile.getInstrumentName();
			
			if (isDefault) {
				// The instrument name fills the first placeholder of the localized
				// default-instrument message.
				setText(I18N_HELPER.getMessage("InstrumentProfileListCellRenderer.DEFAULT_INSTRUMENT",new String[]{instName}));
				setIcon(ICON_DEFAULT_INSTRUMENT);
			} else {
				setText(instName);
				setIcon(ICON_INSTRUMENT);
			}
			
			// Without a list, the look-and-feel list colors are used. Otherwise isSelected chooses
			// between the list's selection colors and its normal colors. cellHasFocus is ignored.
			if (list == null) {
				setForeground(UIManager.getColor("List.foreground"));
				setBackground(UIManager.getColor("List.background"));
			} else if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		}
		
		return this;
	}
}
