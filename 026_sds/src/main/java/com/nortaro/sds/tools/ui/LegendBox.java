package com.nortaro.sds.tools.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A check box with an associated color swatch. The check box may be used to
 * indicate the inclusion of something in an image and the color should be used
 * to indicate how it will appear.
 * 
 */
class LegendBox extends Box implements ActionListener {
	/**
	 * Shared by all boxes and replaced each time a box is constructed.
	 */
	private static JColorChooser clrChooser;
	private JButton swatch = new JButton();
	private JCheckBox chLegend;
	private ArrayList list;

	/** Create the box with just a name */
	LegendBox(String name) {
		this(name, Color.BLUE);
	}

	/** Create the box with a name and color */
	LegendBox(String name, Color color) {
		this(name, color, true);
	}

	/** Create the box with a name, color, and initial selection state */
	LegendBox(String name, Color color, boolean selected) {
		super(BoxLayout.X_AXIS);

		// The swatch is a 10x10 button whose background is the legend color; the border is off so
		// the color fills the button.
		swatch.setPreferredSize(new Dimension(10, 10));
		swatch.setBackground(color);
		swatch.setFocusable(false);
		swatch.setBorderPainted(false);
		swatch.addActionListener(this);

		chLegend = new JCheckBox(name);
		chLegend.addActionListener(this);
		chLegend.setSelected(selected);

		add(Box.createHorizontalStrut(5));
		add(chLegend);
		add(Box.createHorizontalStrut(5));
		// Glue pushes the swatch to the right edge while the check box stays on the left.
		add(Box.createHorizontalGlue());
		add(Box.createHorizontalStrut(5));
		add(swatch);
		add(Box.createHorizontalStrut(5));

		list = new ArrayList();
		clrChooser = new JColorChooser();
	}

	public void selectLegend(boolean selected) {
		chLegend.setSelected(selected);
	}

	public boolean isLegendSelected() {
		return chLegend.isSelected();
	}

	public Color getLegendColor() {
		return swatch.getBackground();
	}

	public void addChangeListener(ChangeListener el) {
		list.add(el);
	}

	/**
	 * Both a check box toggle and a swatch click end here, so listeners are told of either kind of
	 * change.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == swatch) {
			Color clr = JColorChooser.showDialog(this, "Choose Color", swatch.getBackground());
			
			// showDialog returns null on cancel, which keeps the old color, but listeners are
			// still notified.
			if (clr != null) {
				swatch.setBackground(clr);
			}
		}
		
		fireChangeEvent();
	}

	private void fireChangeEvent() {
		Iterator listIterator = list.iterator();
		while (listIterator.hasNext()) {
			ChangeListener listItem = (ChangeListener) listIterator.next();
			// Each listener gets its own event, with this box as the source.
			listItem.stateChanged(new ChangeEvent(this));
		}
	}
}
