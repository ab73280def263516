/*
 * Serves the "gex-experiment" domain for files with the eds and edm extensions and opens
 * experiments for editing. edit hands a foxtrot Task to Worker.post, which runs it on a worker
 * thread while the Swing event queue keeps being serviced, and returns once the task ends. The
 * task shows a progress message, picks the builder for the experiment's type from the
 * "experimentTypeManager" bean, lets it edit the experiment, and re-analyzes experiments whose run
 * state is past RUNNING.
 */
package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.AutoAnalysisExecutor;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import foxtrot.Task;
import foxtrot.Worker;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
*
* This is the Gene Expression Experiment Toolset class.
*/
public class GexExperimentToolset implements IDomainToolset {
	private static final Logger LOGGER = Logger.getLogger(GexExperimentToolset.class);
	private static final I18nHelper i18nHelper = new I18nHelper(GexExperimentToolset.class);
	/**
	 * Resource key for the progress message shown while an experiment opens.
	 */
	private String OPENING = "GexExperimentToolset.OPENING";
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#getDomainType()
	 */
	@Override
	public DomainType getDomainType() {
		return GexExperimentFactory.DOMAIN_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#getSupportedFileExtensions()
	 */
	@Override
	public String[] getSupportedFileExtensions() {
		return new String[]{"eds", "edm"};
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#create(com.nortaro.sds.platform.domain.DomainObjectHolder)
	 */
	@Override
	public void create(final DomainObjectHolder holder) {
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#edit(com.nortaro.sds.platform.domain.DomainObjectHolder)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void edit(final DomainObjectHolder holder) 
	{
		LOGGER.info("start editing Gene Expression Experiment");
		
		try 
		{
			// Any exception thrown by the task comes back out of Worker.post, is logged, and is
			// rethrown wrapped in a RuntimeException, so callers see only unchecked failures.
			Worker.post(buildTask(holder));
		}
		catch(Exception x) 
		{
			LOGGER.error("editExperiment failed", x);
			throw new RuntimeException(x);
		}
		LOGGER.debug("editExperiment: exit");
		return;
	}

	
	private Task buildTask(final DomainObjectHolder holder) 
	{
		return new Task() 
		{
			@Override
			public Object run() throws Exception 
			{
				// A holder with no domain object ends the task at once, before any progress is
				// shown.
				IExperiment exp = (IExperiment) holder.getDomainObject();

				if(exp == null) 
				{
					return null;
				}

				String opening = i18nHelper.getMessage(OPENING);

				// The progress display is cleared in the finally block below, so it goes away even
				// when the builder throws.
				Application.getInstance().getActiveDesktop().showProgress(opening, null);

				try 
				{
					// The builder receives the experiment only through this map, under the key
					// "experiment".
					HashMap<Object, Object> ctx = new HashMap<Object, Object>();
					ctx.put("experiment", exp);
					IExperimentTypeManager mgr = (IExperimentTypeManager) 
						SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
					// The builder is chosen by the experiment type's ID, so experiments of
					// different types can go to different builders.
					IExperimentBuilder builder = 
						mgr.getExperimentBuilder(exp.getExperimentType().getID());					
					builder.editExperiment(ctx);
					// Only runs past RUNNING are analyzed; the experiment is registered with
					// AutoAnalysisExecutor before analyzeAndUpdate is called.
					if(exp.getRunState().after(RunState.RUNNING)) 
					{
						AutoAnalysisExecutor.registerExperiemnt(exp);
						exp.analyzeAndUpdate();
					}
				}
				finally
				{
					Application.getInstance().getActiveDesktop().showProgress(null, null);
				}
				return null;
			}
		};
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#getAdaptor(java.lang.Class)
	 */
	@Override
	public Object getAdaptor(Class targetType) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.IDomainToolset#hasAdaptor(java.lang.Class)
	 */
	@Override
	public boolean hasAdaptor(Class targetType) {
		return false;
	}

}
