package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.util.ModelUtils;

import java.util.List;

import org.hibernate.Session;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * <p>This is the Hibernate implementation of <i>IMarkerManager</i>. There is nothing especially noteworthy
 * about this implementation since it simply hands off its requests to the Hibernate operations provided by
 * its superclass.</p>
 */
public class MarkerManager extends HibernateDaoSupport implements IMarkerManager {    

    /**
     * Gets the marker, if any, with the given name using the given template.
     * @param  template        the Spring Hibernate template to use for database access
     * @param  markerName      name of the marker to be found
     * @return the marker with the given name, or <i>null</i> if there is no such marker
     */
    public static IMarker findByName(HibernateTemplate template, String markerName) {
    	// Zero matches returns null; exactly one is returned; more than one throws, since marker
    	// names must be unique.
    	IMarker result = null;
        final String hql = "from Marker where name = ?";
        List fetchedItems = template.find(hql, markerName);
        final int numFound = fetchedItems.size();
        if (numFound == 1) {            
            result = (IMarker) fetchedItems.get(0);
        } else if (numFound > 1) {
        	final String message = I18nHelper.getMessage(MarkerManager.class, "MarkerManager.DATABASE_ERROR");
        	throw new PersistenceException(message);
        }       
        return result;
    }
    
    public List<IMarker> findAll() {    	
    	// The raw result list from the template is returned unchecked as a list of markers.
    	return getHibernateTemplate().find("from Marker");
    }

    public IMarker findByName(String markerName) {    
        return findByName(getHibernateTemplate(), markerName);	        
    }
    
    public IMarker load(ABID id) {
    	// The id is passed to Hibernate as its string form.
    	return (IMarker) getHibernateTemplate().load(Marker.class, id.toString());
    }   

    public void store(IMarker marker) throws DataIntegrityViolationException
    {
    	// Exact class comparison, not instanceof, so even subclasses of Marker are copied into a
    	// plain Marker before saving.
    	if (marker.getClass() != Marker.class) {    // only Marker instances are saved directly
    		IMarker muckedUpMarker = new Marker();
            ModelUtils.copyProperties(muckedUpMarker, marker);
            getHibernateTemplate().saveOrUpdate(muckedUpMarker);
            // The id produced by saving the copy is written back to the caller's marker, so a
            // later store or delete of that marker reaches the same row.
            ModelUtils.setId(marker, muckedUpMarker.getId());
        } else {
        	getHibernateTemplate().saveOrUpdate(marker);
        }
    }
    
    public void delete(IMarker marker)
    {
        IMarker toBeDeleted = marker;
        // other IMarker implementations are copied into a Marker before deletion
        if (marker.getClass() != Marker.class)
        {  
           // Deletion uses a Marker copy with the same properties, so Hibernate sees the mapped
           // class.
           toBeDeleted = new Marker();
           ModelUtils.copyProperties(toBeDeleted, marker);            
        }
        getHibernateTemplate().delete(toBeDeleted);
    }
    
    /**
     * Closes the given session.
     */
    @SuppressWarnings("unused")
	private static void closeSession(Session session) {
        if (session != null) {
            session.close();
        }
    }   
}
