/*
 * Base panel for the administration tools. Its constructor checks the running Java version. It
 * then builds a split pane with a scroll area on the left, whose preferred and minimum size is 240
 * by 100, and a padded border-layout panel on the right. Closing the frame is routed to the
 * command object. m_cmds and m_treeNavigator are not assigned here, and the getters and listeners
 * read them only when called or when events fire, so both must be set before then.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.icons.IconsAPV;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AdminToolBase extends JPanel
{
	public String m_title;
	public static String m_clonePrefix = "Clone of ";

	protected AdminToolBase()
	{
		// Make sure the user is running Java 1.4 or higher
		final String strActualVersion = System.getProperty("java.version");
		final String strRequiredVersion = "1.4";
		// The comparison is of strings, character by character, not numeric, so "1.3.1" sorts
		// below "1.4" because '3' precedes '4'. Below the required version the user decides: Yes
		// prints a warning and carries on, and No exits with status -1.
		if (strActualVersion.compareTo(strRequiredVersion) < 0)
		{
			final String strLineSep = System.getProperty("line.separator");
			int nResponse = JOptionPane.showConfirmDialog(

			null,

			m_resUac.getString("The_Java_VM_used_to") + strActualVersion + "." + strLineSep

					+ m_resUac.getString("It_must_be") + strRequiredVersion + m_resUac.getString("or_greater_to_run") + strLineSep

					+ strLineSep

					+ m_resUac.getString("Continue_anyway_"),

					m_resUac.getString("AdminTool"),

					JOptionPane.YES_NO_OPTION );

			if (nResponse == JOptionPane.YES_OPTION )
				System.out.println(m_resUac.getString("_WARNING_This") + strRequiredVersion + m_resUac.getString("or_higher_version_VM_"));
			else
				System.exit( -1);
		}

		m_outsideSplitter = new JSplitPane();
		m_treeContainer = new JScrollPane();
		( m_outsideRightPanel = new JPanel()).setLayout(new BorderLayout());
		m_outsideRightPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		m_outsideSplitter.setLeftComponent(m_treeContainer);
		m_outsideSplitter.setRightComponent(m_outsideRightPanel);
		final Dimension dim = new Dimension(240, 100);
		m_treeContainer.setPreferredSize(dim);
		m_treeContainer.setMinimumSize(dim);
		setLayout(new BorderLayout());

		// m_frame already exists here because instance field initialisers run before the
		// constructor body.
		m_frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(final WindowEvent e)
			{
				m_cmds.exit_actionPerformed(null);
			}
		});
	}

	/**
	 * Each selection change recomputes the menu enable states, and a popup-trigger mouse release
	 * opens the list popup at the pointer. A change to the tableCellEditor property, matched
	 * ignoring case, is logged to standard output.
	 */
	protected void setupListener(final JTable table)
	{
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(final ListSelectionEvent evt)
			{
				getCommands().setMenuItemsEnableStates();
			}
		});
        
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(final MouseEvent evt)
			{
				if (evt.isPopupTrigger())
					getCommands().createListPanelPopup(evt.getPoint(), table);
			}
		});
		table.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(final PropertyChangeEvent evt)
			{
				if (evt.getPropertyName().compareToIgnoreCase("tableCellEditor") == 0)
				{
					System.out.println("AdminToolBase.propertyChange: " + evt);
				}
			}
		});

	}

	public ICommands getCommands()
	{
		return m_cmds;
	}

	public INavigatorTree getNavigatorTree()
	{
		return m_treeNavigator;
	}

	/**
	 * Loaded when the class is initialised, so it is already usable inside the constructor and by
	 * other classes that read it directly.
	 */
	public static ResourceBundle m_resUac =
		ResourceBundle.getBundle("com.nortaro.core.security.common.ResUac");
	public static ResourceBundle m_resAcc =
		ResourceBundle.getBundle("com.nortaro.core.security.common.Res");

	public INavigatorTree m_treeNavigator;
	public static IconsAPV m_icons = IconsAPV.getInstance();
	protected JFrame m_frame = new JFrame();
	protected ICommands m_cmds;
	protected boolean m_bIsStandalone = false;
	protected JScrollPane m_treeContainer;
	protected JSplitPane m_outsideSplitter;
	JPanel m_outsideRightPanel;
	JSplitPane m_insideSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);}
