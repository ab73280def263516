package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate-backed dye store behind DyeCache.
 */
public class DyeManager extends HibernateDaoSupport implements IDyeManager {



    public List<Dye> findAll() {
        // Orders by the case-insensitive name column, matching DyeCache's order.
        return getHibernateTemplate().find("from Dye order by nameCI");
    }



    public Dye load(ABID id) {
        // Hibernate load may return an uninitialized proxy, so a missing row shows up only when
        // the proxy is first used.
        return (Dye) getHibernateTemplate().load(Dye.class, id.toString());
    }

    public void store(Dye dye) {
        getHibernateTemplate().saveOrUpdate(dye);
    }



    public void delete(Dye dye) {
       getHibernateTemplate().delete(dye);
    }



    /**
     * Throws PersistenceException naming the first detector that uses this dye as reporter or
     * quencher. Otherwise it names the first marker holding a matching allele. It returns
     * normally when nothing refers to the dye.
     */
    public void checkDelete(Dye dye) {
        // The name appears twice, one copy for each "?" in the queries.
        Object[] params = { dye.getName(), dye.getName() };
        List<IDetector> detectors = getHibernateTemplate().find(
                "from Detector where reporterDyeName = ? or quencherDyeName = ?", params);

        if (detectors.size() > 0) {
            String[] args = {detectors.get(0).getName()};

            throw new PersistenceException(I18nHelper.getMessage(DyeManager.class,
                    "DyeManager.USED_BY_DETECTOR", args));
        }

        List<IAllele> alleles = getHibernateTemplate().find(
                "from Allele where reporterDyeName = ? or quencherDyeName = ?", params);

        for (IAllele allele : alleles) {
            params = new Object[]{allele, allele};

            List<IMarker> markers = getHibernateTemplate().find(
                    "from Marker where allele1 = ? or allele2 = ?", params);

            if (markers.size() > 0) {
                String[] args = {markers.get(0).getName()};

                throw new PersistenceException(I18nHelper.getMessage(DyeManager.class,
                        "DyeManager.USED_BY_MARKER", args));
            }
        }
    }

    /**
     * Locate a dye (case-insensative) by its name, returning {@code null} if not found. A {@link
     * PersistenceException} will be thrown if more than one dye is found.
     *
     * @param name
     *            the name of the dye, case-insensitive.
     * @return the dye, or {@code null} if not found.
     */
    public Dye findByName(String name) {
        List list = getHibernateTemplate().find(
                "from Dye where nameCI = ?", Dye.makeCI(name));

        if (list.size() == 0) {
            return null;
        } else if (list.size() == 1) {
            return (Dye) list.get(0);
        } else {
            // More than one row for a case-insensitive name is reported as a database error.
            throw new PersistenceException(I18nHelper
                    .getMessage(DyeManager.class, "DyeManager.DATABASE_ERROR"));
        }
    }
}
