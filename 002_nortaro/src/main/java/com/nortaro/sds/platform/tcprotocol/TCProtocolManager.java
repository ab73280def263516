/*
 * Loads, saves and deletes TCProtocol records through Hibernate, and mostly deals in protocols
 * whose public flag is set. The two finders open their own session, filter with criteria and
 * return copies built by copyProtocols instead of the loaded objects. load also returns a copy,
 * and refuses non-public protocols. store and delete turn subclass instances into plain TCProtocol
 * objects before they reach the template.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.util.ModelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TCProtocolManager extends HibernateDaoSupport implements ITCProtocolManager
{
    public Collection findAll()
    {
        // Declare a localSession to do the stateful load if necessary.
        Session session = getHibernateTemplate().getSessionFactory().openSession();
        // The session comes from the factory rather than the template, so the finally block must
        // close it even when the query throws.
        try
        {

        // Select only the public protocols
        Collection protocols = session.createCriteria(TCProtocol.class).
            add(Restrictions.eq("public", Boolean.TRUE)).list();

        // Protocols retrieved this way are never bound to the actual data, even if the object
        // previously exists in memory.  We always want to return a public protocol with a simple
        // tcprotocol object.  Return copy(ies) of the protocol(s)
        return copyProtocols(protocols);
        }
        finally
        {
            session.close();
        }
    }

    /**
     * Returns a new ArrayList in the input's iteration order, and an empty input gives an empty
     * list. Every element must be a TCProtocol, or the cast throws ClassCastException.
     */
    private Collection copyProtocols(Collection protocols)
    {
        Collection newProtocols = new ArrayList();
        Iterator protoIter = protocols.iterator();
        while (protoIter.hasNext())
        {
            TCProtocol localProtocol = (TCProtocol) protoIter.next();
            // Each result starts as a fresh ModelFactory instance that ModelUtils.copyProperties
            // fills from the loaded protocol, so the returned collection holds none of the
            // session's objects.
            TCProtocol cfrProtocol = ModelFactory.newTCProtocol();
            ModelUtils.copyProperties(cfrProtocol, localProtocol);
            newProtocols.add(cfrProtocol);
        }
        return newProtocols;
    }

    public TCProtocol findByNameType(String name, String type)
    {
        List tcprotocols = getHibernateTemplate().find("from TCProtocol where name = ? and type = ? ",
                                                       new Object[]{name, type});

        // At most one match is expected per name and type. None gives null, and two or more throw
        // PersistenceException with the localized database-error message instead of picking one.
        if (tcprotocols.size() == 0)
            return null;
        else if (tcprotocols.size() == 1)
            return (TCProtocol)tcprotocols.get(0);
        else
            throw new PersistenceException(
                I18nHelper.getMessage(TCProtocolManager.class, "TCProtocolManager.DATABASE_ERROR"));
    }

    public TCProtocol load(ABID id)
    {
        TCProtocol proto = (TCProtocol)getHibernateTemplate().load(TCProtocol.class, id);
        // A non-public protocol is refused with IllegalArgumentException. A public one is returned
        // as a fresh copy, so the caller does not hold the instance the template loaded.
        if (proto.isPublic())
        {
            TCProtocol newProto = ModelFactory.newTCProtocol();
            ModelUtils.copyProperties(newProto, proto);
            return newProto;
        }
        else
        {
            throw new IllegalArgumentException(
                I18nHelper.getMessage(TCProtocolManager.class, "TCProtocolManager.PROTOCOL_ERROR"));
        }
    }

    public void store(TCProtocol protocol)
    {
        // Only public protocols can be stored. Others throw IllegalArgumentException before the
        // date is touched or anything is written.
        if (protocol.isPublic())
        {
            // The creation date is set to the current time on every store, updates of an existing
            // protocol included.
            protocol.setCreationDate(new java.util.Date());
            // The protocol is echoed to standard output as XML, between a begin marker line
            // carrying its type and description and an end marker line.
            System.out.println("[protocol.begin " + "\"" + protocol.getType() + "\" \"" + protocol.getDescription() + "\"]");
            TCXmlUtil.getInstance().writeToStream(protocol, System.out);
            System.out.println("[protocol.end]");

            // This is an exact class test. A subclass instance is copied into a plain TCProtocol
            // and saved, then ModelUtils.setId writes the saved copy's id back onto the caller's
            // object.
            if (protocol.getClass() != TCProtocol.class)
            {
                TCProtocol newProto = new TCProtocol();
                ModelUtils.copyProperties(newProto, protocol);
                getHibernateTemplate().saveOrUpdate(newProto);
                ModelUtils.setId(protocol, newProto.getId());
            }
            else
                getHibernateTemplate().saveOrUpdate(protocol);
        }
        else
            throw new IllegalArgumentException(
                I18nHelper.getMessage(TCProtocolManager.class, "TCProtocolManager.PROTOCOL_ERROR"));
    }

    public void delete(TCProtocol protocol)
    {
        TCProtocol newProto = protocol;
        // This follows the same exact-class rule as store, but nothing is written back. Unlike
        // load and store, there is no public check here.
        if (protocol.getClass() != TCProtocol.class)
        {
            newProto = new TCProtocol();
            ModelUtils.copyProperties(newProto, protocol);
        }

        getHibernateTemplate().delete(newProto);
    }

    public Collection findAllByInstrumentType(String instrumentTypeId)
    {
        // Declare a localSession to do the stateful load if necessary.
        org.hibernate.Session session = getHibernateTemplate().getSessionFactory().openSession();
        try
        {
        // Criteria.add combines both restrictions with AND, so only public protocols whose type
        // equals instrumentTypeId are returned, copied as in findAll.
        SimpleExpression expCond1 = Restrictions.eq("public", Boolean.TRUE);
        SimpleExpression expCond2 = Restrictions.eq("type", instrumentTypeId);

        // Select only the public protocols of directly applicable type
        Collection protocols = session.createCriteria(TCProtocol.class).add(expCond1).add(expCond2).list();

        // See above for explanation of the following:
        return(copyProtocols(protocols));
        }
        finally
        {
            session.close();
        }
    }
}
