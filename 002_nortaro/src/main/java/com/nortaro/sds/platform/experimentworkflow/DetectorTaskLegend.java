/*
 * Shows a row of labels, one per task with its icon and in array order, optionally led by a
 * localized mixed label with the mixed icon and a tooltip.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DetectorTaskLegend extends JPanel {

	/**
	 * Both strings are looked up from the message resources once, when the class loads.
	 */
	public static final String MIXED = I18nHelper.getMessage(DetectorTaskLegend.class, "DetectorTaskLegend.MIXED");
	public static final String MIXED_TOOLTIP = I18nHelper.getMessage(DetectorTaskLegend.class, "DetectorTaskLegend.MIXED_TOOLTIP");

	private List<String> tasks;
	private List<Icon> icons;
	private boolean shouldShowMixed;

	public DetectorTaskLegend(String[] tasks, Icon[] icons,
			boolean shouldShowMixed) {
		// Same rule as the cell renderer: arrays non-null, equal length, no null entries.
		if ((tasks == null) || (icons == null) || (tasks.length != icons.length) || isAnyOneNull(tasks) || isAnyOneNull(icons)) {
			throw new IllegalArgumentException(
					"Tasks, Icons cannot be null. Task and Icon count should be equal");
		}
		this.tasks = Arrays.asList(tasks);
		this.icons = Arrays.asList(icons);
		this.shouldShowMixed = shouldShowMixed;
		initialize();
	}

	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
		setOpaque(false);

		// The mixed label is added before the task labels so it shows first.
		if (shouldShowMixed) {
			JLabel lb = new JLabel(MIXED,SwingUtil.MIXED_ICON, SwingConstants.LEFT);
			lb.setToolTipText(MIXED_TOOLTIP);
			add(lb);
		}

		for (int i = 0; i < tasks.size(); i++) {
			add(new JLabel(tasks.get(i), icons.get(i), SwingConstants.LEFT));
		}
	}

	private boolean isAnyOneNull(Object[] items) {
		for (Object item : items) {
			if (item == null) {
				return true;
			}
		}

		return false;
	}
}
