/*
 * Reads and writes samples through a Spring HibernateTemplate, taking query text from the message
 * bundle. Store and delete always hand Hibernate a Sample, copying other ISample implementations
 * into a new Sample first.
 */
package com.nortaro.sds.platform.sample;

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
 * An implemention of {@link ISampleManager}.
 */
public class SampleManager extends HibernateDaoSupport implements ISampleManager
{
 
   
   /**
    * Finds a sample by name.
    * @param template - the template used for the query
    * @param name - the name
    * @return an instance of that name, or null if there is none.
    */
   public static ISample findByName( HibernateTemplate template, String name )
   {
      // The query text is read from the bundle, and the name is bound as its single parameter.
      @SuppressWarnings( { "unchecked" } )
      List<ISample> daoList = template.find( I18nHelper.getMessage( SampleManager.class, "SampleManager.FIND_SAMPLE" ), name ); /* NON-NLS */

      if (daoList.size() == 0) {
         return null;
      }

      // A unique name is expected; two or more matches throw a PersistenceException instead of
      // choosing one.
      if (daoList.size() == 1) {
         return daoList.get( 0 );
      }

      throw new PersistenceException( I18nHelper.getMessage( SampleManager.class, "SampleManager.PERSISTENCE_EXCEPTION" ) ); /* NON-NLS */
   }
   
   
   public List findAll()
   {
      return getHibernateTemplate().find( I18nHelper.getMessage( SampleManager.class, "SampleManager.FROM_SAMPLE" ) ); /* NON-NLS */
   }

   
   public ISample findByName( String name )
   {
      return findByName( getHibernateTemplate(), name );
   }


   public ISample load( ABID id )
   {
      // The id is passed in its string form as the primary key.
      return (ISample)getHibernateTemplate().load( Sample.class, id.toString() );
   }

   
   public void store( ISample sample )
           throws DataIntegrityViolationException
   {
      // Any class other than exactly Sample, subclasses included, is copied into a fresh Sample
      // before saving.
      if (sample.getClass() != Sample.class) {
         Sample copied = new Sample();
         ModelUtils.copyProperties( copied, sample );
         getHibernateTemplate().saveOrUpdate( copied );

         // Writes the copy's id, as it stands after saving, back onto the caller's object so later
         // calls on it address the same record.
         ModelUtils.setId( sample, copied.getId() );
      } else {
         getHibernateTemplate().saveOrUpdate( sample );
      }

   }
   
   
   public void delete( ISample sample )
   {
      ISample toDelete = sample;
      
      // As in store, other implementations are copied into a Sample, and the delete is issued for
      // that copy.
      if (sample.getClass() != Sample.class) {
         toDelete = new Sample();
         ModelUtils.copyProperties( toDelete, sample );
      }
      
      getHibernateTemplate().delete( toDelete );
   }

  
   private static void closeSession(Session session)
   {
      if (session != null) {
         session.close();
      }
   }


 
}
