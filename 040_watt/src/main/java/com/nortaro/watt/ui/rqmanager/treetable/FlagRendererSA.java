package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.algorithms.sds.expression.FlagBits;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Table cell renderer for displaying flag codes as colored HTML text in a table.
 *
 */
public class FlagRendererSA extends DefaultTableCellRenderer {
	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Null is passed so the cell starts with no text; only a nonzero value sets any.
		Component renderer = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (renderer instanceof JLabel){
			JLabel label = (JLabel) renderer;
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setIcon(null);
			Integer ivalue = (Integer)value;
			// A null or zero value leaves the cell blank.
			if (ivalue != null && ivalue.intValue() != 0){
				label.setText(makeHTMLText(ivalue.intValue()));
			}
		}
		return renderer;
	}
	
	/**
	 * This makes HTML code of the value in format &lt;html&gt;&lt;font bgcolor=&quot;red&quot;&gt;R&lt;/font&gt;  &lt;font bgcolor=&quot;yellow&quot;&gt;Y&lt;/font&gt;&lt;/html&gt;
	 * @param flags the flag bits
	 * @return the HTML text, or an empty string if no flag is set
	 */
	public static String makeHTMLText(int flags){
		// Zero returns an empty string with no html wrapper.
		if (flags==0)
			return "";
		// The boolean selects which codes go in the red group and which in the yellow group.
		String reds   = FlagBits.SA.toCodes(flags, false);
		String yellows= FlagBits.SA.toCodes(flags, true);
		
		StringBuffer sb = new StringBuffer("<html>");
		if (reds.length()>0){
			sb.append("<font bgcolor=\"red\">").append(reds).append("</font>");
		}
		if (yellows.length()>0){
			// The two spaces precede the yellow group even when there are no red codes. Nonzero
			// flags with no codes in either group give "<html></html>".
			sb.append("  ").append("<font bgcolor=\"yellow\">").append(yellows).append("</font>");
		}
    	sb.append("</html>");
    	return sb.toString();
	}
	

	/**
	 * For testing
	 * @param args unused
	 */
	public static void main(String[] args){
		JDialog jd = new JDialog();
		
		String s = makeHTMLText(0x102);
		
		JLabel label = new JLabel(s);
		jd.setContentPane(label);
		jd.pack();
		jd.show();
		
	}
}
