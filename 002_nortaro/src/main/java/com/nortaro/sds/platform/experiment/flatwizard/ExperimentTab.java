package com.nortaro.sds.platform.experiment.flatwizard;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.infonode.tabbedpanel.titledtab.TitledTab;

/**
 * ExperimentTab keeps together the task tab and job card together. 
 * The {@link ExperimentTab} should be as thin as possible. It should only 
 * hold the elements which are needed by {@link SDSTabPane}. 
 * Try not putting any implementation here. 
 * 
 *
 */
public class ExperimentTab extends TitledTab {

	private static final long serialVersionUID = 7370165295467546510L;

	ExperimentWizardPage page;

	public ExperimentTab(String text, Icon icon, ExperimentWizardPage page, JComponent titleComponent) {
		super(text, icon, page, titleComponent);
		// Kept separately so callers get the page with its own type, without casting the tab
		// content.
		this.page = page;
	}

	public ExperimentWizardPage getPage() {
		return page;
	}

}
