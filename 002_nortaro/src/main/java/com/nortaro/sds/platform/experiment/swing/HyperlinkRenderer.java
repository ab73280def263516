package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This is an HTML rendered panel to which we could add a hyperlink to be displayed for the table cell
 */
public class HyperlinkRenderer extends JPanel implements TableCellRenderer
{
	private static final long serialVersionUID = 3617578218974951481L;
	
	private JEditorPane pane;

	public HyperlinkRenderer()
	{
		super();
		// The panel is opaque and the editor pane transparent, so the panel's background, taken
		// from the table, shows behind the link.
		this.setOpaque(true);

		this.pane = new JEditorPane();
		this.pane.setContentType("text/html");
		this.pane.setEditable(false);

		this.pane.setOpaque(false);
		this.pane.setBackground(AbstractABStyleTableModel.NON_EDITABLE_BACKGROUND);
		// Makes the HTML pane use the component's font and colour rather than its own defaults.
		this.pane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

		GridBagLayout layout = new GridBagLayout();

		this.setLayout(layout);
		this.add(this.pane);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		String partNumber = (String) value;
		// escape markup so the part number is shown as plain text
		if (partNumber != null)
			partNumber = partNumber.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// The empty HREF only gives the text link styling; clicks are handled by the table. With
		// escaping, "A&B" is inserted as "A&amp;B" and shows as "A&B".
		String html = "<HTML><BODY><TABLE align=center><TR><TD NOWRAP align=center><A HREF=>" + partNumber + "</A></TD></TR></TABLE></BODY></HTML>";
		
		this.pane.setText(html);
		this.setBackground(table.getBackground());

		// Rows grow to fit the rendered link but are never shrunk here.
		if (this.pane.getPreferredSize().height > table.getRowHeight(row))
			table.setRowHeight(row, this.pane.getPreferredSize().height);

		return this;
	}
}
