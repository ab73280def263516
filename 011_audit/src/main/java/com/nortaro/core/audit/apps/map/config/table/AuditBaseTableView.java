/*
 * Wraps an AuditBaseTable in a scroll pane that has a lowered bevel border and a raised-bevel
 * panel in the upper-left corner, and lets callers choose a row header bound to that table.
 * setTable installs the table as the viewport view, using a new empty AuditBaseTable when given
 * null, and forwards popup-trigger mouse releases on the pane to the table's popup. Exceptions
 * raised during construction are shown through CommonGuiUtils instead of being thrown.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * Scroll pane holding an AuditBaseTable, used for layout.
 */
public class AuditBaseTableView extends JScrollPane {

	protected AuditBaseTable m_table;

	/**
	 * Leaves m_table null until setTable runs, so until then the row header setters pass a null
	 * table to RowHeader.
	 */
	public AuditBaseTableView() {
		try {
			jbInit();
		} catch (Exception e) {
			CommonGuiUtils.displayException(getTopLevelAncestor(), e);
		}
	}

	public AuditBaseTableView(AuditBaseTable table) {
		try {
			jbInit();
			setTable(table);
		} catch (Exception e) {
			CommonGuiUtils.displayException(getTopLevelAncestor(), e);
		}
	}

	public AuditBaseTable getTable() {
		return m_table;
	}

	void setTable(AuditBaseTable table) {
		m_table = table;
		if (m_table == null) {
			m_table = new AuditBaseTable();
		}
		this.setViewportView(m_table);
		// Each call registers one more release listener on the pane.
		setListenToMouseClickedEvent();

	}

	private void setListenToMouseClickedEvent() {
		this.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				this_mouseClicked(e);
			}
		});
	}

	void this_mouseClicked(MouseEvent e) {
		// The null check covers a pane built with the no-argument constructor and never given a
		// table.
		if (e.isPopupTrigger() && m_table != null) {
			m_table.this_mouseClicked(e);
		}
	}

	// row headers.
	void setRowNumberHeader() {
		// Each of these setters replaces the whole row header viewport; the Star variants wrap the
		// number or blank model in a RowHeaderStarModel.
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeader(m_table, new RowNumberHeaderModel()));
		this.setRowHeader(jvp);
	}

	void setRowNumberHeaderStar() {
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeader(m_table, new RowHeaderStarModel(new RowNumberHeaderModel())));
		this.setRowHeader(jvp);
	}

	void setRowBlankHeader() {
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeader(m_table, new RowBlankHeaderModel()));
		this.setRowHeader(jvp);
	}

	void setRowBlankHeaderStar() {
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeader(m_table, new RowHeaderStarModel(new RowBlankHeaderModel())));
		this.setRowHeader(jvp);
	}

	void setRowToColumnHeader(int offset) {
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeader(m_table, new RowToColumnHeaderModel(offset)));
		this.setRowHeader(jvp);
	}

	/**
	 * Removes whichever row header was set; the corner panel added in jbInit stays.
	 */
	void removeRowHeader() {
		this.setRowHeader(null);
	}

	private void jbInit() throws Exception {
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		JPanel cornerPanel = new JPanel();
		cornerPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerPanel);
	}

}
