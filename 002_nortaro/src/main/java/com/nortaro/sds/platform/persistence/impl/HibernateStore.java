/*
 * Saves and loads experiments through Spring's Hibernate support, with an ABID as the key. A store
 * first swaps Spring proxies of the experiment and its plate for their targets. It then gives each
 * new sample and detector an id: a sample reuses the id of a stored sample with the same name or
 * is saved itself, and a detector is stored through the detectorManager bean. Only after that is
 * saveOrUpdate called on the experiment. The variants that take a skip list accept only a null or
 * empty one and then delegate; storing under a given identifier is refused.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleManager;
import com.nortaro.sds.platform.util.SpringUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.aop.framework.Advised;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * An implementation of IPersistenceStore using Hibernate.
 */
public class HibernateStore extends HibernateDaoSupport
	implements IPersistenceStore 
{	
	public int getType()
	{
		return 2;
	}

	public Collection findAll()
	{
		// HQL query over the mapped Experiment entity with no filter or ordering, so it returns
		// every stored experiment.
		return getHibernateTemplate().find("from Experiment");
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#load(com.nortaro.sds.platform.persistence.PersistenceIdentifier)
	 */
	public IExperiment load(PersistenceIdentifier id) throws PersistenceException
	{
		// Only an ABID key is accepted. Any other key type is rejected before it reaches
		// Hibernate.
		if (!(id.getID() instanceof ABID))
			throw new IllegalArgumentException("ID type must be com.nortaro.core.abid.ABID: " + id.getID().getClass().getName());
		return (IExperiment)getHibernateTemplate().load(Experiment.class, (ABID)id.getID());
	}

	public IPlate loadPlate(PersistenceIdentifier id) throws PersistenceException
	{
		return null;
	}	

	/**
	 * Not implemented for Hibernate objects; does nothing.
	 */
	public void remove(PersistenceIdentifier id) throws PersistenceException
	{
	}	

	public PersistenceIdentifier store(IExperiment exp) throws PersistenceException
	{
		// The rest of the method works on what SpringUtils.getAdvisedTarget returns for exp. The
		// plate is replaced only when it is a Spring Advised proxy, so both the object saved and
		// the id returned come from that target.
		exp = (IExperiment)SpringUtils.getAdvisedTarget(exp);//spring fix
		if (exp.getPlate() instanceof Advised) {//spring fix
			exp.setPlate((IPlate)SpringUtils.getAdvisedTarget(exp.getPlate()));
		}
		// Samples and detectors without ids are handled before the experiment itself is saved or
		// updated.
		saveSamples(exp);
		saveDetectors(exp);
		getHibernateTemplate().saveOrUpdate(exp);
		// The id read here is the one saveOrUpdate assigned to, or kept on, the target experiment.
		return new PersistenceIdentifier(exp.getId());
	}
	
	/**
	 * Not supported for Hibernate objects; always throws.
	 */
	public PersistenceIdentifier store(IExperiment exp, PersistenceIdentifier id) throws PersistenceException
	{
		// store(exp, id, skipThese) also ends here for a null or empty skip list, so storing under
		// a caller-chosen identifier never succeeds in this store.
		throw new PersistenceException(Messages.getString("HibernateStore.0")); //$NON-NLS-1$
	}
	
	/**
	 * Stores every detector of the experiment that has no id yet.
	 */
	private void saveDetectors(final IExperiment exp) {

		final List detectors = exp.getDetectors();

		// A new context is built on every call just to reach the detector manager. Detectors are
		// stored through it, not through this store's Hibernate template.
		final ApplicationContext ctx = SDSApplicationContextFactory.buildContext();
		final IDetectorManager detMgr = (IDetectorManager)ctx.getBean("detectorManager"); //$NON-NLS-1$

		for (final Iterator iter = detectors.iterator(); iter.hasNext(); ) {
			final IDetector det = (IDetector)iter.next();

			// Detectors that already have an id are not stored here.
			if (det.getId() == null) {
				detMgr.store(det);
			}
		}
	}

	/**
	 * Checks all samples in experiment for id ==
	 * null and uses existing sample with same name
	 * if one has been found.
	 * @param exp
	 */
	private void saveSamples(IExperiment exp)
	{
		List samples = exp.getSamples();
		for (Iterator iter = samples.iterator(); iter.hasNext();)
		{
			ISample sample = (ISample)iter.next();
			// Example: a new sample named "A" takes the id of a stored sample "A" and is not saved
			// again. If no such sample exists, it is saved and gets its own id.
			if (sample.getId() == null) {
				ISample dbSample = SampleManager.findByName(getHibernateTemplate(), sample.getName());
				if (dbSample == null)
					getHibernateTemplate().save(sample);
				else
					sample.setId(dbSample.getId());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment, java.util.Collection)
	 */
	public PersistenceIdentifier store(IExperiment exp, Collection skipThese) throws PersistenceException
	{
		// A non-empty collection throws UnsupportedOperationException before anything is stored.
		if (skipThese != null && skipThese.size() > 0)
			throw new UnsupportedOperationException();
		
		return store(exp);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment, com.nortaro.sds.platform.persistence.PersistenceIdentifier, java.util.Collection)
	 */
	public PersistenceIdentifier store(IExperiment exp, PersistenceIdentifier id, Collection skipThese) throws PersistenceException
	{
		if (skipThese != null && skipThese.size() > 0)
			throw new UnsupportedOperationException();

		return store(exp, id);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#load(com.nortaro.sds.platform.persistence.PersistenceIdentifier, java.util.Collection)
	 */
	public IExperiment load(PersistenceIdentifier id, Collection skipThese) throws PersistenceException
	{
		// Same rule as in the store variants: this store cannot skip parts of an experiment.
		if (skipThese != null && skipThese.size() > 0)
			throw new UnsupportedOperationException();

		return load(id);
	}
}
