package com.nortaro.sds.experiment.plusminus.protocol;

import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;

/**
 * Pre-read, amplification and post-read checkboxes of a plus/minus protocol: the genotyping
 * panel, whose stages and rules are the same.
 */
public class PrePostReadControlPanel extends com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel {
	private static final long serialVersionUID = 1L;

	public PrePostReadControlPanel(PrePostReadDataProvider dataProvider) {
		super(dataProvider);
	}
}
