package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.actions.AnalyzeAction;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.AutoAnalysisExecutor;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * The <code>AbstractExperimentDomainToolset</code> is the abstract class implements the basic functionality of experiment domain tool, such as open experiment file(*.eds),
 * run template(*.edt). 
 *
 */
public abstract class AbstractExperimentDomainToolset implements IDomainToolset {

	/**
	 * Get the file extension supported by this IDomainToolset
	 * 
	 * @return A list of string representing the file extensions supported by this toolset
	 */
	public String[] getSupportedFileExtensions() {
		return new String[]{"eds", "edt"};
	}

	/**
	 * Does nothing.
	 *
	 * @param holder A holder to be initialized with a new domain object of this domain's type
	 */
	public void create(DomainObjectHolder holder) {
	}

	/**
	 * The <code>edit</code> method edits domain object that stored in the holder. The domain object is brought up for editing by the experiment builder
	 * of this domain's type; analysis is started if raw data exists but the final analysis is not completed.
	 *
	 * @param holder A holder of a domain object of this type whose UI should be brought up by domain tool
	 */
	public void edit(DomainObjectHolder holder) {
		// A holder without a domain object is ignored. The object is assumed to be an IExperiment.
		final IExperiment experiment = (IExperiment)holder.getDomainObject();
		if (experiment != null) {
			final IExperimentTypeManager etm =
					(IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			// A builder must be registered under this toolset's domain type ID. The manager
			// returns null for an unknown ID.
			IExperimentBuilder builder = etm.getExperimentBuilder(getDomainType().getID());
			final HashMap params = new HashMap();
			params.put(IExperimentBuilder.EXPERIMENT, experiment);
			File experimentFile = experiment.getFile();
			// The save flag follows the file on disk. An experiment with no file, or whose file no
			// longer exists, is marked as not saved.
			if (experimentFile != null && experimentFile.exists()) {
				experiment.setSavePerformed(true);
			} else {
				experiment.setSavePerformed(false);
			}
			// The editor is opened first. Auto-analysis registration and the queued analysis both
			// come after it.
			builder.editExperiment(params);
			// Only experiments whose run state is past RUNNING are registered for auto-analysis.
			if (experiment.getRunState().after(RunState.RUNNING)) {
				AutoAnalysisExecutor.registerExperiemnt(experiment);
			}
			// Analysis starts only when raw data exists, final analysis is incomplete and the
			// plate is not empty.
			if (experiment.getRawData().size() > 0 && !experiment.isFinalAnalysisCompleted() && !experiment.getPlate().isEmpty()) {
				// Analysis is queued on the event thread so it runs after the current edit call
				// returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						AnalyzeAction.analyzePerformed(experiment);
					}
				});
			}
		}
	}

	/**
	 * Gets the adaptor associated with this domain toolset.
	 * 
	 * @param targetType the adaptor class
	 * @return always null
	 */
	public Object getAdaptor(Class targetType) {
		return null;
	}

	/**
	 * Indicates whether this domain toolset has an adaptor of the specified class. Adaptors are useful to extend a domain toolset's capabilities without
	 * changing it's class.
	 * 
	 * @param targetType Adaptor class
	 * @return always false
	 */
	public boolean hasAdaptor(Class targetType) {
		return false;
	}
}
