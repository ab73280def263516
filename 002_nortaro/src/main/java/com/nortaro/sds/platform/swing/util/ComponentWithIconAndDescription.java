package com.nortaro.sds.platform.swing.util;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Three-column row: a component, an optional icon, and a wrapping read-only description.
 */
public class ComponentWithIconAndDescription extends JPanel {
	/**
	 * For Serialization; increment when class signature changed.
	 */
	private static final long serialVersionUID = 3258128076662780213L;

		public ComponentWithIconAndDescription(
			JComponent component, Icon icon, String description) {
			// -1 selects the default first-column width of 190, with no extra offset.
			this(component, icon, description, -1, 0);
		}

		/**
		 * Constructor
		 * @param component The component to put the first column
		 * @param icon The icon for the second column (Can be null for no icon).
		 * @param description The description for the third column.
		 * @param componentWidth Force the width of the component in the
		 * first column.
		 * @param adjustment Extra offset added to the top of the description.
		 */
		public ComponentWithIconAndDescription(
			JComponent component,
			Icon icon,
			String description,
			int componentWidth,
			int adjustment) {

			setOpaque(false);

			// The label exists only to supply the look-and-feel label font, so the description
			// matches labels.
			JLabel dummy = new JLabel();
			JTextArea area = new JTextArea();
			// The 4-pixel top inset aligns the text with the component beside it.
			area.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
			area.setOpaque(false);
			area.setFont(dummy.getFont());
			area.setWrapStyleWord(true);
			area.setEditable(false);
			area.setLineWrap(true);
			area.setText(description);

			// The left panel is a proportional layout just so we can have
			// two columns.  Turns out the second column can be just a
			// JLabel as long as we have the correct icon in it.
			ProportionalLayout legendLayout = new ProportionalLayout();
			this.setLayout(legendLayout);

			// Default width of the first column.
			if (componentWidth == -1) {
				componentWidth = 190;
			}

			int iconWidth = 0;
			add(component,
					new ProportionalLayoutConstraints(
							0, 0, 0, 0, 0, componentWidth, 0, component.getPreferredSize().height));

			if (icon != null) {
				JLabel iconLabel = new JLabel();
				iconLabel.setOpaque(false);
				iconLabel.setIcon(icon);
				// An icon with zero width adds no column width and no gap.
				iconWidth = icon.getIconWidth();
				int iconHeight =icon.getIconHeight();
				add(iconLabel,
						new ProportionalLayoutConstraints(0, componentWidth, 0, 0, 0, componentWidth + iconWidth, 0, iconHeight));
			}

			// Add the area into what is left of the second column.

			if (iconWidth != 0) {
				// Account for a gap between the icon and the description
				iconWidth += 5;
			}
			// The description starts at componentWidth + iconWidth + 5. With a 16-pixel icon that
			// is 190 + 21 + 5 = 216, and with no icon it is 195.
			add(area,
					new ProportionalLayoutConstraints(
							0, componentWidth + iconWidth + 5, 0, 1 + adjustment, 1, 0, 1, 0));
		}

		public ComponentWithIconAndDescription(
			JComponent component,
			Icon icon,
			String description,
			int componentWidth) {
			this(component, icon, description, componentWidth, 0);
		}
	}
