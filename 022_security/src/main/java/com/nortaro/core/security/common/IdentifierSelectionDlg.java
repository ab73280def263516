package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JTableSortableAPV;
import com.nortaro.core.security.SecBaseObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * This simple dialog class is responsible for opening up a modal JDialog that shows the provided set of identifiers
 * in a table. The user can select exactly one of these identifiers, click OK, and accept that identifier as a valid
 * identifier for their purpose (e.g., to include a User as one of the DataGroup's member Users).
 */
public class IdentifierSelectionDlg extends JDialog
{
	JLabel m_instructions = new JLabel("Select an Identifier");
	private JPanel m_panelParent = new JPanel();
	private JPanel m_panelOkCancel = new JPanel();
	private JButton m_btnOK;
	private JTableSortableAPV m_tableIdentifiers;

	private SecBaseObject m_selection;
    private ImageIcon m_icon;

	public IdentifierSelectionDlg(JFrame frame, SecBaseObject[] ids, ImageIcon icon)
	{
		// Modal, so the caller's show() returns only after dispose().
		super(frame, "Identifier List", true);
		m_icon = icon;
		init(ids);
	}

	public SecBaseObject getSelection()
	{
		return m_selection;
	}

	private void init(SecBaseObject[] ids)
	{
		m_btnOK = new JButton("  OK  ");
		IdentifierListModel model = new IdentifierListModel(ids);

		m_tableIdentifiers = new JTableSortableAPV(model);
		m_tableIdentifiers.setHelp("List of available Identifiers");

		// set up the Renderer for the Name so that we can include an appropriate icon
		IdentifierListRenderer renderer = new IdentifierListRenderer(m_icon);
		TableColumn colName = m_tableIdentifiers.getColumnModel().getColumn(0);
		colName.setCellRenderer(renderer);

		// The tiny viewport size keeps pack() from sizing the dialog to the table; setSize below
		// fixes it at 500x300.
		m_tableIdentifiers.setPreferredScrollableViewportSize(new Dimension(1, 1));
		m_tableIdentifiers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_tableIdentifiers.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_tableIdentifiers.setRowSelectionAllowed(true);
		m_tableIdentifiers.setColumnSelectionAllowed(false);
		// The first row is preselected so OK can be used at once.
		m_tableIdentifiers.getSelectionModel().setSelectionInterval(0, 0);
		for (int ii = 0; ii < model.getColumnCount(); ++ii)
		{
			TableColumn col = m_tableIdentifiers.getColumnModel().getColumn(ii);
			col.setPreferredWidth(model.getPreferredWidth(ii));
		}

		try
		{
			// A failure here is only printed; the dialog is still packed and returned.
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		pack();
		setSize(new Dimension(500, 300));
		setLocationRelativeTo(null);		// dialog is centered on the screen
		// Closing the window does nothing, so OK with a single selected row is the only way to
		// leave the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// listeners: a double click in the table acts like the OK button
		m_tableIdentifiers.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// A double click goes through the same one-row check as the OK button.
					m_btnOK.doClick();
				}
			}
		});

		m_btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnOK_actionPerformed();
			}
		});

	}

	private void jbInit() throws Exception
	{
		JScrollPane paneScroll = new JScrollPane();
		paneScroll.getViewport().add(m_tableIdentifiers, null);
		m_panelOkCancel.add(m_btnOK, null);
		m_panelParent.setLayout(new BorderLayout());
		m_panelParent.add(m_instructions, BorderLayout.NORTH);
		m_panelParent.add(paneScroll, BorderLayout.CENTER);
		m_panelParent.add(m_panelOkCancel, BorderLayout.SOUTH);
		this.getContentPane().add(m_panelParent);
	}

	private void m_btnOK_actionPerformed()
	{
		int nRows = m_tableIdentifiers.getSelectedRowCount();		// this should be one, since we only allow single selection
		// With zero rows selected, the message is shown and the dialog stays open.
		if (nRows != 1)
		{
			JOptionPane.showMessageDialog(this, "One and only one Identifier can be selected when OK is clicked (" + nRows + ")");
		}
		else
		{
			// get the selection object
			IdentifierListModel model = (IdentifierListModel) m_tableIdentifiers.getModel();
			// This is a view row; getSortedRow maps it to the model's row list, because sorting
			// can place model row 5 at view row 0.
			int nSelectedTableRow = m_tableIdentifiers.getSelectedRows()[0];
			m_selection = (SecBaseObject) (model.getRows().get(model.getSortedRow(nSelectedTableRow)));
			// dispose() comes after m_selection is set, so the blocked show() returns with the
			// choice available.
			dispose();
		}
	}

	public void setInstructions(String text)
	{
		m_instructions.setText(text);
	}

}
