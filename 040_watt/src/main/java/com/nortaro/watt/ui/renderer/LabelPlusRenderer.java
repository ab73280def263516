/*
 * Table cell renderer that lays out a label and another component in one horizontal box. The sign
 * of the spacing argument decides which side the extra component sits on. Only the label text
 * changes from cell to cell, and the same box is returned for every cell.
 */
package com.nortaro.watt.ui.renderer;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LabelPlusRenderer extends Box
	implements TableCellRenderer
{

	private static final long serialVersionUID = 4082414245326923866L;
	public static final int DEFAULT_STRUT = 10;
	
	protected JLabel label = new JLabel();
	protected Component plus;
	
	/**
	 * 
	 * @param plus  the component shown beside the label
	 * @param spacing  in pixels, negative number puts the plus on the left, positive puts it on the right
	 */
	public LabelPlusRenderer(Component plus, int spacing)
	{
		super(BoxLayout.X_AXIS);
		this.plus = plus;
		
		int absSpacing = Math.abs(spacing);
		// Example: with spacing 40 the order is label, 40-pixel strut, plus, glue. With spacing 0
		// the order is label, glue, plus, then a 10-pixel strut. With spacing Integer.MIN_VALUE,
		// Math.abs overflows and stays negative, so this case takes the default 10-pixel strut and
		// puts glue between plus and label.
		Component strut = Box.createHorizontalStrut((absSpacing > 0) ? absSpacing : DEFAULT_STRUT);
		Component glue = Box.createHorizontalGlue();
		
		add((spacing < 0) ? plus : label);
		add((absSpacing > 0) ? strut : glue);
		add((spacing < 0) ? label : plus);
		add((absSpacing > 0) ? glue : strut );
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		label.setText(value.toString());
		
		return this;
	}
	
	public Component getPlus()
	{
		return plus;
	}
	
	/**
	 * Shows the four spacing cases side by side in a dialog: 0, Integer.MIN_VALUE, 40 and -40.
	 */
	public static void main(String[] args)
	{
		Box b = Box.createVerticalBox();
		JButton plus = new JButton("plus"); //$NON-NLS-1$
		LabelPlusRenderer lpr = new LabelPlusRenderer(plus,0);
		lpr.label.setText("0"); //$NON-NLS-1$
		b.add(lpr);
		
		plus = new JButton("plus"); //$NON-NLS-1$
		lpr = new LabelPlusRenderer(plus,Integer.MIN_VALUE);
		lpr.label.setText("-0"); //$NON-NLS-1$
		b.add(lpr);
		
		plus = new JButton("plus"); //$NON-NLS-1$
		lpr = new LabelPlusRenderer(plus,40);
		lpr.label.setText("40"); //$NON-NLS-1$
		b.add(lpr);

		plus = new JButton("plus"); //$NON-NLS-1$
		lpr = new LabelPlusRenderer(plus,-40);
		lpr.label.setText("-40"); //$NON-NLS-1$
		b.add(lpr);

		JDialog jd = new JDialog();
		jd.setContentPane(b);
		jd.pack();
		jd.show();
	}

}
