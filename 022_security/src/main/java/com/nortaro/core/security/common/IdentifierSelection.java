package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/** 
 * This is a panel that allows the user to select an Identifier (a User, a {@link com.nortaro.core.security.DataGroup},
 *	or whatever. If the number of Identifiers available are less than or equal to the threshold, those Identifiers
 *	are displayed in a JComboBox which the user can use to make her selection. Otherwise, the currently selected
 *	Identifier is displayed on a JLabel, with a button next to it that, when clicked, opens up a JDialog (typically a
 *	{@link com.nortaro.core.security.common.IdentifierSelectionDlg}) which the user can use to make her selection.
 */
public class IdentifierSelection extends JPanel implements FocusListener, ActionListener
{
	/**
	 * init always overwrites this from its threshold argument, so the initializer only matters
	 * before init runs.
	 */
	private int m_threshold = DEFAULT_NUMBER_OF_IDENTIFIERS;	// default value of 7
	private static final int DEFAULT_NUMBER_OF_IDENTIFIERS = 7;
	private String m_strOneLineHelp = " ";
	private SecBaseObject m_selection;
	private SecBaseObject[] m_ids;
	private IIdentifierSelection m_container;
	private JLabel m_label = new JLabel(" ");
	private JButton m_button  = new JButton("...");
	private IdentifierComboBox m_comboBox = new IdentifierComboBox();
	private int m_id;
	private ImageIcon m_icon;
	private IconsAPV m_icons = IconsAPV.getInstance();


	/**
	 * Constructs a new IdentifierSelection
	 *
	 * @param container reference to caller
	 * @param id value used to distinguish between different iIdentifierSelection objects in the same container
	 */
	public IdentifierSelection(IIdentifierSelection container, int id)
	{
		// No identifiers are known yet, so the combo box is shown until updateIdentifiers receives
		// more than 7 of them.
		init(container, DEFAULT_NUMBER_OF_IDENTIFIERS, null, id);
	}

	/**
	 * Constructs a new IdentifierSelection with a custom threshold set.
	 *
	 * @param container reference to caller
	 * @param threshold if the number of aIdentifiers exceeds this value, a JLabel and button will be displayed, rather than a combo box
	 * @param id value used to distinguish between different iIdentifierSelection objects in the same container
	 */
	public IdentifierSelection(IIdentifierSelection container, int threshold, int id)
	{
		init(container, threshold, null, id);
	}

	/**
	 * Constructs a new IdentifierSelection with a custom threshold set and an initial Identifier array.
	 *
	 * @param container reference to caller
	 * @param threshold if the number of aIdentifiers exceeds this value, a JLabel and button will be displayed, rather than a combo box
	 * @param ids initial array of identifiers
	 * @param id value used to distinguish between different iIdentifierSelection objects in the same container
	 */
	public IdentifierSelection(IIdentifierSelection container, int threshold, SecBaseObject[] ids, int id)
	{
		init(container, threshold, ids, id);
	}

	private void init(IIdentifierSelection container, int threshold, SecBaseObject[] ids, int id)
	{
		m_container = container;
		m_threshold = threshold;
		m_ids = ids;
		m_id = id;
		setLayout(new BorderLayout());

		// m_selection is still null here, and the combo box listener is not yet attached, so this
		// first fill reports nothing to the container.
		updateIdentifiers(ids);
		addFocusListener(this);
		m_button.addFocusListener(this);
		m_comboBox.addFocusListener(this);
		m_label.addFocusListener(this);

		loadLabelIcon();
		
		// set up the JLabel component
		Dimension dim = new Dimension(150, m_label.getHeight());
		m_label.setSize(dim);
		m_label.setPreferredSize(dim);
		m_label.setMinimumSize(dim);
		m_label.setIcon(m_icon);
		m_label.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		m_button.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog is modal, so show() blocks until it is disposed, and the selection is
				// read only after that.
				IdentifierSelectionDlg dlg = new IdentifierSelectionDlg(null, m_ids, m_icon);
				dlg.show();
				SecBaseObject selection = dlg.getSelection();
				// A null result leaves both the current selection and the container unchanged.
				if (selection != null)
				{
					m_selection = selection;
					m_container.setSelectedIdentifier(m_selection, m_id);
					m_label.setText(getSelectionName());
				}
			}
		});

		m_comboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// setSelectedItem also fires action events, so this guard keeps programmatic
				// updates made while the container rebuilds its panel from being reported back as
				// user choices.
				if (!m_container.isInUpdatePanelMode())
				{
					SecBaseObject obj = (SecBaseObject) m_comboBox.getSelectedItem();
					// The item is null when the combo box is empty or nothing is selected; the
					// previous selection is kept.
					if (obj != null)
					{
						m_selection = obj;
						m_container.setSelectedIdentifier(m_selection, m_id);
					}
				}
			}
		});
	}


	/**
	 *		Replaces the available identifiers and rebuilds the panel's components
	 */
	public void updateIdentifiers(SecBaseObject[] ids)
	{
		// ids may be null, which shows an empty combo box.
		m_ids = ids;
		loadLabelIcon();

		m_comboBox.updateIdentifiers(ids);
		// Restores the current selection in the refilled combo box; this may notify the container
		// through the combo box listener.
		m_comboBox.setSelectedItem(m_selection);
		m_label.setIcon(m_icon);
		m_label.setText(getSelectionName());

		// The panel is cleared and refilled, so it always shows exactly one of the two layouts.
		removeAll();

		// if the number of identifiers is more than the threshold, display the
		// label with a "..." button next to it, which will launch the identifier picker

		// otherwise, (not more than the threshold)
		// display a combo box with all currently available identifiers
		if (ids != null && ids.length > m_threshold)
		{
			// With a threshold of 7, eight identifiers give the label and button, and seven or
			// fewer give the combo box.
			add(m_label, BorderLayout.CENTER);
			add(m_button, BorderLayout.EAST);
		}
		else
		{
			add(m_comboBox, BorderLayout.CENTER);
		}
	}

	/**
	 *		If possible/necessary, find a fitting icon for the JLabel
	 */
	private void loadLabelIcon()
	{
		// With null or empty ids, m_icon keeps its previous value, which is null on first use.
		if (m_ids != null && m_ids.length > 0)				// we have at least one identifier
		{
			// The icon comes from SecurityAppIcons. It is then replaced with a fixed icon for
			// User, DataGroup and JobType; other types keep it.
			m_icon = SecurityAppIcons.getIcon(m_ids[0]);
			if ( m_ids[0] instanceof User)				// assume that if we have one, any of the others (if
			{														// there are any others) will be of the same class
				m_icon = m_icons.getIcon("USER");
			}
			else if (m_ids[0] instanceof DataGroup)
			{
				m_icon = m_icons.getIcon("SECURITY_GROUP");
			}
			else if (m_ids[0] instanceof JobType)
			{
				m_icon = m_icons.getIcon("RIGHTS_PROFILE");
			}
		}
	}

	/**
	 * Only the child components change state; the panel's own enabled flag is left as it was.
	 */
	public void setEnabled(boolean b)
	{
		m_comboBox.setEnabled(b);
		m_label.setEnabled(b);
		m_button.setEnabled(b);
	}

	public void focusLost(FocusEvent e)
	{
	}

	public void focusGained(FocusEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public IdentifierComboBox getComboBox()
	{
		return m_comboBox;
	}

	public String getOneLineHelp()
	{
		return m_strOneLineHelp;
	}

	public void setOneLineHelp(String s)
	{
		m_strOneLineHelp = s;
	}

	public SecBaseObject getSelection()
	{
		return m_selection;
	}

	/**
	 * Setting the combo box item fires its listener, which reports the selection to the container
	 * unless it is in update-panel mode.
	 */
	public void setSelection(SecBaseObject sel)
	{
		m_selection = sel;
		m_label.setText(getSelectionName());
		m_label.setIcon(m_icon);
		m_comboBox.setSelectedItem(m_selection);
	}

	/**
	 * Returns null when nothing is selected, which leaves the label without text.
	 */
	public String getSelectionName()
	{
		String selection = null;
		if (m_selection != null)
		{
			selection = m_selection.getName();
		}
		return selection;
	}

	public int getThreshold()
	{
		return m_threshold;
	}

	/**
	 * The new threshold takes effect only on the next call to updateIdentifiers.
	 */
	public void setThreshold(int threshold)
	{
		this.m_threshold = threshold;
	}
}
