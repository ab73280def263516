/*
 * DetectorManager reads and writes Detector records through Spring's HibernateTemplate. Lookups by
 * dye and findAll see only public detectors, while findByName and load see every detector. store
 * and delete hand Hibernate an instance whose class is exactly Detector, copying the data into a
 * new one when needed.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.util.ModelUtils;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DetectorManager extends HibernateDaoSupport implements IDetectorManager
{
	public List<IDetector> findAll()
	{
		return getHibernateTemplate().find("from Detector where public = ?", Boolean.TRUE);
	}

	/**
	 * When the quencher is null, the query uses "is null" instead of binding null, because SQL "=
	 * null" matches no rows.
	 */
	public List findByDye(String inReporter, String inQuencher)
	{
		StringBuffer query = new StringBuffer();
		query.append("from Detector where public = ?");
		query.append(" and reporterDyeName = ?");
		if (inQuencher == null)
		{
			query.append(" and quencherDyeName is null");
			return getHibernateTemplate().find(query.toString(), new Object[] { Boolean.TRUE, inReporter });
		}
		query.append(" and quencherDyeName = ?");
		return getHibernateTemplate().find(query.toString(), new Object[] { Boolean.TRUE, inReporter, inQuencher });
	}

	public IDetector load(ABID inId)
	{
		return (IDetector) getHibernateTemplate().load(Detector.class, inId.toString());
	}

	public void store(IDetector inDetector) throws DataIntegrityViolationException
	{
		IDetector det;
		// Any implementation other than exactly Detector, including subclasses, is copied into a
		// new Detector before saving. The reporter is set first, so a later quencher setter call
		// checks against it. The id Hibernate assigns is then written back to the caller's object.
		if (inDetector.getClass() != Detector.class)
		{
			det = new Detector();
			det.setReporterDyeName(inDetector.getReporterDyeName());
			ModelUtils.copyProperties(det, inDetector);
			getHibernateTemplate().saveOrUpdate(det);
			// save back the id to the original
			ModelUtils.setId(inDetector, det.getId());
		}
		else
		{
			getHibernateTemplate().saveOrUpdate(inDetector);
		}
	}

	public IDetector findByName(String inName)
	{
		List list = getHibernateTemplate().find("from Detector where name = ?", inName);
		// No match returns null, one match returns it, and more than one throws
		// PersistenceException, because names are expected to be unique.
		if (list.size() == 0)
		{
			return null;
		}
		else if (list.size() == 1)
		{
			return (IDetector) list.get(0);
		}
		else
		{
			throw new PersistenceException(I18nHelper.getMessage(DetectorManager.class, "DetectorManager.DATABASE_ERROR"));
		}
	}

	public void delete(IDetector inDetector)
	{
		IDetector det = inDetector;
		// Hibernate receives a Detector copy for other classes. Unlike store, the reporter is not
		// set before the properties are copied.
		if (inDetector.getClass() != Detector.class)
		{
			det = new Detector();
			ModelUtils.copyProperties(det, inDetector);
		}
		getHibernateTemplate().delete(det);
	}
}
