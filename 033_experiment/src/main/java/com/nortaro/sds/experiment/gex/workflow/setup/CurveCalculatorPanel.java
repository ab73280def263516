/*
 * Shows a one-line equation, dilution points times replicates equals required wells, with each
 * number in a fixed-width label that starts as the QUESTION_MARK text. The panel computes nothing
 * until a caller passes the two counts to setValues, which writes each count and their product.
 * Any value below 1 shows the placeholder instead. The three number labels are created lazily by
 * their getters, so initialize, setValues and later calls all work on the same instances.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CurveCalculatorPanel extends JPanel {

	/**
	 * Preferred width in pixels for each number label. The height stays at the label's own
	 * preferred height, so the row keeps its width when the text switches between the placeholder
	 * and a number.
	 */
	private static final int LABEL_WIDTH = 15;

	private static final String DILUTION_POINTS = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.DILUTION_POINTS");
	private static final String REPLICATES = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.REPLICATES");
	private static final String REQUIRED_WELLS = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.REQUIRED_WELLS");
	private static final String QUESTION_MARK = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.QUESTION_MARK");

	private static final String MULTIPLICATION_SYMBOL = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.MULTIPLICATION_SYMBOL");
	private static final String EQUALS_SYMBOL = I18nHelper.getMessage(CurveCalculatorPanel.class,
			"CurveCalculatorPanel.EQUALS_SYMBOL");

	private JLabel replicatesLabel;
	private JLabel requiredWellsLabel;

	private JLabel dilutionPointsLabel;

	public CurveCalculatorPanel() {
		setLayout(new FlowLayout(FlowLayout.CENTER));
		setBorder(BorderFactory.createLineBorder(Color.BLACK));

		initialize();
	}

	private void initialize() {
		add(getDilutionPointsLabel());
		add(new JLabel(DILUTION_POINTS));
		add(new JLabel(MULTIPLICATION_SYMBOL));
		add(getReplicatesLabel());
		add(new JLabel(REPLICATES));

		add(new JLabel(EQUALS_SYMBOL));
		add(getRequiredWellsLabel());
		add(new JLabel(REQUIRED_WELLS));
	}

	private JLabel getRequiredWellsLabel() {
		if (requiredWellsLabel == null) {
			requiredWellsLabel = new JLabel(QUESTION_MARK);
			requiredWellsLabel
					.setPreferredSize(new Dimension(LABEL_WIDTH, requiredWellsLabel.getPreferredSize().height));
		}
		return requiredWellsLabel;
	}

	private JLabel getReplicatesLabel() {
		if (replicatesLabel == null) {
			replicatesLabel = new JLabel(QUESTION_MARK);
			replicatesLabel.setPreferredSize(new Dimension(LABEL_WIDTH, replicatesLabel.getPreferredSize().height));
		}
		return replicatesLabel;
	}

	private JLabel getDilutionPointsLabel() {
		if (dilutionPointsLabel == null) {
			dilutionPointsLabel = new JLabel(QUESTION_MARK);
			dilutionPointsLabel
					.setPreferredSize(new Dimension(LABEL_WIDTH, dilutionPointsLabel.getPreferredSize().height));
		}
		return dilutionPointsLabel;
	}

	/**
	 * Each count below 1 shows the QUESTION_MARK text, and the wells label applies the same rule
	 * to the product. For example, 4 points and 3 replicates show 4, 3 and 12. With 0 points and 3
	 * replicates the product is 0, so both the points label and the wells label show the
	 * placeholder.
	 */
	public void setValues(int points, int replicates) {
		if (points < 1) {
			getDilutionPointsLabel().setText(QUESTION_MARK);
		} else {
			getDilutionPointsLabel().setText(String.valueOf(points));
		}
		if (replicates < 1) {
			getReplicatesLabel().setText(QUESTION_MARK);
		} else {
			getReplicatesLabel().setText(String.valueOf(replicates));
		}
		int wells = points * replicates;
		if (wells < 1) {
			getRequiredWellsLabel().setText(QUESTION_MARK);
		} else {
			getRequiredWellsLabel().setText(String.valueOf(wells));
		}
	}

	/**
	 * Standalone preview: the GridBagLayout container keeps the panel at its preferred size,
	 * centred in the 500 by 300 frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel container = new JPanel(new GridBagLayout());

		container.add(new CurveCalculatorPanel());

		frame.add(container);

		frame.setSize(500, 300);
		frame.setVisible(true);
	}
}
