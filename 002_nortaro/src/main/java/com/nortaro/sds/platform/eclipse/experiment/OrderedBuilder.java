/*
 * Pairs an experiment builder with its seq number so that a list of these sorts in ascending seq
 * order.
 */
package com.nortaro.sds.platform.eclipse.experiment;

import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;

class OrderedBuilder implements Comparable<OrderedBuilder> {
	private final Integer mSeq;

	// non-private so ExperimentTypeManager can read it when building the result
	final IExperimentBuilder mExperimentBuilder;
	final ExperimentTypeManager manager;

	public OrderedBuilder(ExperimentTypeManager manager, int seq, IExperimentBuilder builder) {
		this.manager = manager;
		mSeq = seq;
		mExperimentBuilder = builder;
	}

	@Override
	public int compareTo(OrderedBuilder ob) {
		// Sorts ascending by seq; equal numbers compare as 0, leaving ties to the sort's own
		// ordering.
		return mSeq.compareTo(ob.mSeq);
	}
}
