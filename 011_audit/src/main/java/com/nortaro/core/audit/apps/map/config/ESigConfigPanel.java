/*
 * Edits the system-wide electronic signature configuration fetched from the ESigSP service.
 * Construction runs three steps in order: preInit obtains the service proxy, jbInit builds the
 * controls, layout and listeners, and postInit queries the configuration, loads it into the
 * controls and clears its dirty flag so that loading does not count as an edit. Each control's
 * listener writes its value into mESigConfig and fires an "AMC" property change with the old and
 * new values. The owner uses isPanelDirty, save and refresh to persist or reload the
 * configuration. Clearing the enable box disables every other editing control.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.esig.ESigConfig;
import com.nortaro.core.esig.ESigMethod;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This class is ESignature Configuration panel, a panel used to edit the
 * ESignature configuration. When the panel is created it is loaded with the
 * ESignature configuration object.
 */
class ESigConfigPanel extends JPanel {
	private JCheckBoxAPV m_chkEnableEsig = new JCheckBoxAPV();
	private JComboBoxAPV m_comboMethods = new JComboBoxAPV();
	private JCheckBoxAPV m_chkCoreChecksum = new JCheckBoxAPV();
	private JCheckBoxAPV m_chkFullChecksum = new JCheckBoxAPV();
	private JCheckBoxAPV m_chkUserIDReq = new JCheckBoxAPV();
	private JTextAreaAPV m_taDescription = new JTextAreaAPV();

	private JPanel mainPane = new JPanel();
	private JPanel topPanel = new JPanel();
	private JPanel bottomDummyPanel = new JPanel();

	/**
	 * The same length limit drives both the LimitedDocument on the description and its input
	 * verifier.
	 */
	private final static int MAX_DESC_LEN = AuditFieldLengths.getLength("ESig Description");
	private JTextField txtVersion = new JTextField();
	private JScrollPane m_scrollForDesc = new JScrollPane(m_taDescription);
	private JLabel lblVersion = new JLabel();
	private JLabel m_labelMax1024 = new JLabel();
	private JLabel m_labelDescription = new JLabel();
	private JLabel m_labelMethod = new JLabel();
	private GridBagLayout mainPaneLayout = new GridBagLayout();
	private GridBagLayout topPanelLayout = new GridBagLayout();
	private GridBagLayout panelLayout = new GridBagLayout();
	private TitledBorder topPanelBorder;

	private ESigSP mESigSP;
	/**
	 * Shared by every listener and by save; it stays null if postInit fails during construction.
	 */
	ESigConfig mESigConfig;
	private ESigMethod mESigMethod;

	ESigConfigPanel() {
		try {
			// postInit depends on the proxy from preInit, and jbInit must install the document and
			// listeners before postInit sets the values.
			preInit();
			jbInit();
			postInit();
		} catch (Exception ex) {
			// A failure in any step is reported, and the panel is left partly built; isPanelDirty
			// tolerates the resulting null configuration.
			CommonGuiUtils.displayException(ex);
		}
	}

	private void jbInit() throws Exception {
		m_taDescription.setDocument(new LimitedDocument(MAX_DESC_LEN));
		// Context Sensitive Help
		m_chkEnableEsig.setHelp("When unchecked, ESig is disabled" + " for the entire system");
		m_comboMethods.setHelp("Manner in which user is authenticated");
		m_chkCoreChecksum
				.setHelp("Core checksum is calculated on all the versioned business objects that are electronically signed");
		m_chkFullChecksum
				.setHelp("Full checksum is calculated on all the versioned business objects that are electronically signed");
		m_chkUserIDReq
				.setHelp("Enforces the end user to enter username and password in the ESig verification dialog every time");
		m_taDescription.setHelp("Description of the ESig settings");

		topPanelBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"Electronic Signature Method");
		this.setLayout(panelLayout);
		mainPane.setLayout(mainPaneLayout);
		m_taDescription.setWrapStyleWord(true);
		m_taDescription.setLineWrap(true);
		m_taDescription.setRows(5);
		m_taDescription.setInputVerifier(new AmcFieldLengthValidator("Description", MAX_DESC_LEN));
		m_taDescription.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

			}

			// Each key release copies the whole text into the configuration; keys that leave the
			// text unchanged, such as arrows, produce equal values, and firePropertyChange then
			// sends nothing.
			public void keyReleased(KeyEvent e) {
				JTextArea desc = (JTextArea) e.getSource();
				// The old value is read before setDescription so that the event carries the text
				// as it was before this key.
				String oldval = mESigConfig.getDescription();
				String newval = desc.getText();
				mESigConfig.setDescription(newval);
				firePropertyChange("AMC", oldval, newval);
			}
		});
		topPanel.setBorder(topPanelBorder);
		topPanel.setLayout(topPanelLayout);
		m_chkEnableEsig.setText("Enable ESig");
		m_chkEnableEsig.setMnemonic('N');
		m_chkEnableEsig.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_chkEnableEsig_actionPerformed();
			}
		});
		lblVersion.setText("Version");
		txtVersion.setEditable(false);
		m_labelDescription.setText("Description");
		m_labelDescription.setDisplayedMnemonic('D');
		m_labelDescription.setLabelFor(m_taDescription);
		m_labelMethod.setText("Method");
		m_labelMethod.setDisplayedMnemonic('M');
		m_labelMethod.setLabelFor(m_comboMethods);
		m_chkUserIDReq.setHorizontalTextPosition(SwingConstants.RIGHT);
		m_chkUserIDReq.setText("Require UserID?");
		m_chkUserIDReq.setHorizontalAlignment(SwingConstants.RIGHT);
		m_chkUserIDReq.setMnemonic('R');
		m_chkUserIDReq.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_chkUserIDReq_actionPerformed();
			}
		});
		m_comboMethods.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_comboMethods_actionPerformed();
			}
		});
		m_labelMax1024.setFont(new Font("Dialog", Font.PLAIN, 10));
		m_labelMax1024.setHorizontalAlignment(SwingConstants.LEFT);
		m_labelMax1024.setHorizontalTextPosition(SwingConstants.LEFT);
		m_labelMax1024.setText("(Max. 1024 characters)");
		m_labelMax1024.setVerticalAlignment(SwingConstants.TOP);
		m_labelMax1024.setVerticalTextPosition(SwingConstants.TOP);
		m_chkFullChecksum.setText("Full Checksum");
		m_chkFullChecksum.setMnemonic('F');
		m_chkFullChecksum.setHorizontalTextPosition(SwingConstants.RIGHT);
		m_chkFullChecksum.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_chkFullChecksum_actionPerformed();
			}
		});
		m_chkCoreChecksum.setText("Core Checksum");
		m_chkCoreChecksum.setMnemonic('C');
		m_chkCoreChecksum.setHorizontalTextPosition(SwingConstants.RIGHT);
		m_chkCoreChecksum.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_chkCoreChecksum_actionPerformed();
			}
		});
		m_comboMethods.setMinimumSize(new Dimension(30, 24));
		m_comboMethods.setPreferredSize(new Dimension(160, 24));
		// mainPane takes row 0 and only widens, while the empty panel below has full weight and
		// large padding, which pushes the form to the top.
		this.add(mainPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 0));
		mainPane.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), -1, 0));
		// In topPanel, column 0 holds the labels and the enable box, column 1 the method combo and
		// the description (spanning three columns and two rows from row 6), and column 2 the three
		// option checkboxes.
		topPanel.add(m_labelMethod, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_comboMethods, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_scrollForDesc, new GridBagConstraints(1, 6, 3, 2, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_labelDescription, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, -4));
		topPanel.add(m_chkEnableEsig, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_chkUserIDReq, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_labelMax1024, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_chkFullChecksum, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		topPanel.add(m_chkCoreChecksum, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		this.add(bottomDummyPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 743, 435));
	}

	private void preInit() {
		mESigSP = (ESigSP) ProxyFactory.instance().getSyncSPProxy("ESigSP");
	}

	private void postInit() {
		mESigConfig = mESigSP.queryESigConfig();
		mESigMethod = mESigConfig.getESigMethod();

		m_chkEnableEsig.setSelected(mESigConfig.isESigEnabled());
		// The enabled state of the other controls follows the stored setting, not a default.
		if (mESigConfig.isESigEnabled())
			setEditable(true);
		else
			setEditable(false);
		m_taDescription.setText(mESigConfig.getDescription());

		// Shown as major.minor, for example 2 and 1 give "2.1".
		txtVersion.setText(mESigConfig.getMajorVersion() + "." + mESigConfig.getMinorVersion());
		m_chkUserIDReq.setSelected(mESigConfig.isUseridReq());
		m_chkCoreChecksum.setSelected(mESigConfig.isCoreChecksumReq());
		m_chkFullChecksum.setSelected(mESigConfig.isFullChecksumReq());
		// The combo holds only the currently configured method, as a single item.
		ApvSelectionObject aso = new ApvSelectionObject(mESigMethod.getMethodName());
		m_comboMethods.addItem(aso);
		m_comboMethods.setSelectedItem(aso);
		// Setting the controls and the combo selection above must not count as edits, so the dirty
		// flag is cleared last.
		mESigConfig.clearDirty();
	}

	private void m_chkEnableEsig_actionPerformed() {
		boolean oldval = mESigConfig.isESigEnabled();
		boolean newval = m_chkEnableEsig.isSelected();
		// The controls follow the new checkbox state before the configuration is updated and the
		// change is announced.
		setEditable(m_chkEnableEsig.isSelected());
		mESigConfig.setESigEnabled(new Boolean(m_chkEnableEsig.isSelected()));
		// The boolean overload fires only when the value actually changed.
		firePropertyChange("AMC", oldval, newval);
	}

	private void m_comboMethods_actionPerformed() {
	}

	private void setEditable(boolean b) {
		m_comboMethods.setEnabled(b);
		m_taDescription.setEnabled(b);
		m_taDescription.setEditable(b);
		m_chkUserIDReq.setEnabled(b);
		m_chkCoreChecksum.setEnabled(b);
		m_chkFullChecksum.setEnabled(b);
	}

	private void m_chkCoreChecksum_actionPerformed() {
		boolean oldval = mESigConfig.isCoreChecksumReq();
		boolean newval = m_chkCoreChecksum.isSelected();
		// The setters take Boolean wrappers, so the primitive is boxed here.
		mESigConfig.setCoreChecksumReq(new Boolean(newval));
		firePropertyChange("AMC", oldval, newval);
	}

	private void m_chkFullChecksum_actionPerformed() {
		boolean oldval = mESigConfig.isFullChecksumReq();
		boolean newval = m_chkFullChecksum.isSelected();
		mESigConfig.setFullChecksumReq(new Boolean(newval));
		firePropertyChange("AMC", oldval, newval);
	}

	private void m_chkUserIDReq_actionPerformed() {
		boolean oldval = mESigConfig.isUseridReq();
		boolean newval = m_chkUserIDReq.isSelected();
		mESigConfig.setUserIDReq(new Boolean(newval));
		firePropertyChange("AMC", oldval, newval);
	}

	boolean isPanelDirty() {
		boolean ret = false;
		// The check guards against a failed construction that never loaded a configuration.
		if (mESigConfig != null)
			ret = mESigConfig.isDirty();
		return ret;
	}

	void save() throws StaleDataException {
		// Nothing is sent when nothing was edited; if update throws StaleDataException, clearDirty
		// is skipped and the edits stay marked dirty.
		if (mESigConfig.isDirty()) {
			mESigSP.update(mESigConfig);
			mESigConfig.clearDirty();
		}
	}

	void refresh() {
		// postInit adds one combo item each time it runs, so the old items are removed first;
		// reloading also discards any unsaved edits.
		m_comboMethods.removeAllItems();
		postInit();
	}
}
