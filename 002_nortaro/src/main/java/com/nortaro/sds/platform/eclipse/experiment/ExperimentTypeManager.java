/*
 * Collects experiment builders from an extension point and orders them by their seq attribute. It
 * exposes them as an ordered array, a matching array of experiment types and a lookup from type ID
 * to builder. Every getter triggers a one-time build: builders are first collected and sorted,
 * then each is asked for its type and the ID map is filled. The volatile types array is assigned
 * last and serves as the done flag.
 */
package com.nortaro.sds.platform.eclipse.experiment;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class ExperimentTypeManager implements IExperimentTypeManager {
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.experimentBuilders";

	public static final String ELEMENT_NAME = "builder";

	public static final String ATTR_CLASS = "class";
	public static final String ATTR_SEQ = "seq";

	public static final int DEFAULT_SEQ =99;

	private Map mBuilderMap;
	
	private IExperimentBuilder[] mBuilders;
	private volatile ExperimentType[] mExperimentTypes;

	public ExperimentTypeManager() {
		init();
	}

	public IExperimentBuilder getExperimentBuilder(String typeId) {
		if (mExperimentTypes == null) {
			buildExperimentTypes();
		}

		// Returns null for an ID that no builder reported.
		return (IExperimentBuilder)mBuilderMap.get(typeId);
	}

	public IExperimentBuilder[] getRegisteredExperimentBuilders() {
		if (mExperimentTypes == null) {
			buildExperimentTypes();
		}

		return mBuilders;
	}

	public ExperimentType[] getRegisteredExperimentTypes() {
		if (mExperimentTypes == null) {
			buildExperimentTypes();
		}

		return mExperimentTypes;
	}

	/**
	 * Synchronized, with a recheck, so concurrent first callers build only once; later calls
	 * return early.
	 */
	private synchronized void buildExperimentTypes() {
		if (mExperimentTypes != null) {
			return;
		}
		if (mBuilders == null) {
			collectBuilders();
		}

		int n = mBuilders.length;
		ExperimentType[] rtn = new ExperimentType[n];

		for (int i=0; i<n; i++) {
			rtn[i] = mBuilders[i].getExperimentType();

			// If two builders report the same type ID, the map returns the later one in seq order,
			// while both stay in the arrays.
			mBuilderMap.put(rtn[i].getID(), mBuilders[i]);
		}

		mExperimentTypes = rtn;
	}

	private void collectBuilders() {
		final List<OrderedBuilder> builderList = new ArrayList<OrderedBuilder>();

		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
			// Per-walk counter: elements without a seq get 99, 100, 101 and so on in visiting
			// order, so seq "5", none, none gives 5, 99, 100.
			int lastDefSeq = DEFAULT_SEQ;

			@Override
			public void process(IExtension extension, IConfigurationElement member) {
				IExperimentBuilder contributor = null;

				try {
					if (ELEMENT_NAME.equalsIgnoreCase(member.getName())) {
						contributor = makeBuilder(member);
					}

					String seq = member.getAttribute(ATTR_SEQ);
					if (seq == null || seq.trim().equals("")) {
						// seq not given: use the next default sequence number
						seq = "" + lastDefSeq;
						lastDefSeq++;
					}
					Integer seqI = new Integer(seq);

					builderList.add(new OrderedBuilder(ExperimentTypeManager.this, seqI.intValue(), contributor));
				} catch (CoreException ex) {
					// a builder that cannot be created is skipped
				}
			}
		};

		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

		//load up the IExperimentBuilder[]
		Collections.sort(builderList);

		mBuilders = new IExperimentBuilder[builderList.size()];
		for (int i=0; i<mBuilders.length; i++) {
			mBuilders[i] = builderList.get(i).mExperimentBuilder;
		}
	}

	private void init() {
		mBuilderMap = new HashMap(4);
	}

	private IExperimentBuilder makeBuilder(IConfigurationElement extensionConfig) throws CoreException {
		return (IExperimentBuilder) extensionConfig.createExecutableExtension(ATTR_CLASS);
	}
}
