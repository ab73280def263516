/*
 * Offers a combo for choosing a well's sample: a "no sample" placeholder first, then the
 * experiment's samples in order. The constructor preselects the given sample, and getSample
 * returns the choice, reading the placeholder as null.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SampleWellEditorPanel extends JPanel {

	private static final long serialVersionUID = 9168261341235208145L;

	/**
	 * Static, so every panel shares one placeholder and getSample can test for it by identity.
	 */
	private static final ISample DUMMY = ModelFactory.newSample(I18nHelper
			.getMessage(WellEditor.class, "NO")
			+ " " + I18nHelper.getMessage(WellEditor.class, "SAMPLE"));

	private JLabel sampleLabel;

	private JComboBox sampleCombo;

	private IExperiment experiment;

	public SampleWellEditorPanel(IExperiment experiment, ISample sample) {
		this.experiment = experiment;
		initialize();
		setValues(sample);
	}

	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setOpaque(false);
		add(getSampleLabel());
		add(getSampleCombo());
	}

	private void setValues(ISample sample) {
		// A null sample, or one not among the choices, leaves the placeholder selected, because
		// the non-editable combo keeps its first item.
		if (sample == null) {
			sample = DUMMY;
		}
		getSampleCombo().setSelectedItem(sample);
	}

	private JLabel getSampleLabel() {
		if (sampleLabel == null) {
			sampleLabel = new JLabel(I18nHelper.getMessage(getClass(), "SAMPLE"));
			sampleLabel.setPreferredSize(new Dimension(65, sampleLabel
					.getPreferredSize().height));
		}
		return sampleLabel;
	}

	@SuppressWarnings("unchecked")
	public JComboBox getSampleCombo() {
		if (sampleCombo == null) {
			// With n samples the combo holds n+1 entries; with a null sample list it holds only
			// the placeholder.
			ISample[] samples = new ISample[1];
			samples[0] = DUMMY;
			if (experiment.getSamples() != null) {
				samples = new ISample[experiment.getSamples().size() + 1];
				samples[0] = DUMMY;
				for (int i = 0; i < experiment.getSamples().size(); i++) {
					samples[i + 1] = experiment.getSamples().get(i);
				}
			}
			sampleCombo = new JComboBox(samples);
			sampleCombo.setPreferredSize(new Dimension(125, sampleCombo
					.getPreferredSize().height));
		}
		return sampleCombo;
	}

	public ISample getSample() {
		ISample sample = (ISample) getSampleCombo().getSelectedItem();
		if (sample == DUMMY) {
			sample = null;
		}
		return sample;
	}

}
