/*
 * Holds service provider instance tuples in a map from an spn:::scgn key to a Vector of tuples,
 * stamped with the JVM id and host name of the JVM that built it. addInstance and remove keep each
 * Vector free of equal tuples and drop a key once its Vector empties, so every stored Vector holds
 * at least one tuple. Bulk add, bulk remove, equality and cloning walk the entry iterator and
 * reuse the single-tuple methods, and every mutator synchronizes on the locator. The custom
 * serialization hooks only log failures before rethrowing them.
 */
package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.internal.JVMIdentityHolder;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *  A collection of service provider instance tuples, grouped by spn and scgn.
 *  Each SPLocator is identified by the hostname/JVMID of the JVM that created it.
 */
class SPLocator implements Serializable
{
    protected static final String LOG_NAME = SPLocator.class.getName();
    /**
     * Fixed stream version id; changing it makes previously serialized locators unreadable by this
     * class.
     */
    private static final long serialVersionUID = 7428385152914189974L;

   /** The separator between the SPN and SGCN in the key to the instances hashmap */
   private static final String SEPARATOR = ":::";

   /** Identifies this SPLocator's location */
   protected ABID mJVMID;
   protected String mHostName;

   /**
    *  key = spn:::scgn
    *  value = Vector of InstanceTuples
    */
   protected HashMap mInstances;

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try
        {
            // Default serialization writes the JVM id, host name and instance map; each failure
            // kind is logged at severe level and rethrown unchanged so callers still see it.
            out.defaultWriteObject();
        }
        catch(IOException ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out SPLocator Object", ex);
            throw ex;
        }
        catch(Error ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out SPLocator Object", ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out SPLocator Object", ex);
            throw ex;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        try
        {
            // Restores the fields as written, so a received locator keeps the sender's JVM id and
            // host name rather than this JVM's.
            in.defaultReadObject();
        }
        catch(IOException ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in SPLocator Object", ex);
            throw ex;
        }
        catch(ClassNotFoundException ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in SPLocator Object", ex);
            throw ex;
        }
        catch(Error ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in SPLocator Object", ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in SPLocator Object", ex);
            throw ex;
        }
    }

   public ABID getJMVID() {return mJVMID;}
   public String getHostName() {return mHostName;}

   public SPLocator()
   {
      // A freshly built locator takes this JVM's identity from JVMIdentityHolder; equals ignores
      // these two fields.
      mJVMID = JVMIdentityHolder.instance().getJVMID();
      mHostName = JVMIdentityHolder.instance().getHostName();
      mInstances = new HashMap();
   }

   /** Iterates over the map entries; keys are spn:::scgn, values Vectors of InstanceTuples */
   public synchronized Iterator iterator()
   {
      // Hands out an iterator over the live entry set, not a snapshot; the lock covers only its
      // creation, so callers must not change the locator while iterating or the HashMap iterator
      // can throw ConcurrentModificationException.
      return mInstances.entrySet().iterator();
   }
    
    /**
     *  @return the total size
     */
    public synchronized int size()
    {
        // Counts tuples, not keys: two keys holding 2 and 3 tuples give 5.
        int returned = 0;
        Iterator it = mInstances.values().iterator();
        while(it.hasNext())
        {
            returned += ((Vector)it.next()).size();
        }
        return returned;
    }

    /**
     *  Return all InstanceTuple objects with the given spn & scgn
     */
    public synchronized Collection getMatches(String spn, String scgn)
    {
        String key = spn + SEPARATOR + scgn;
        Vector matches = (Vector)mInstances.get(key);
        Logger.finest(LOG_NAME, "getMatches", "Number of matches for " + key + " = " + (matches != null ? matches.size() : 0));
        if (matches == null)
            return new Vector();
        // A cloned Vector lets callers change the returned list without touching the map, though
        // the tuples inside are shared; an unknown key gives a new empty Vector rather than null.
        return (Vector)matches.clone();
    }

   public synchronized Collection getByJVM(ABID jvmid)
   {
      Vector returned = new Vector();
      Iterator itr;
      // Scans every group, since tuples are keyed by spn and scgn only; jvmid must not be null
      // because equals is called on it.
      Iterator it = mInstances.values().iterator();
      while (it.hasNext())
      {
         Vector v = (Vector)it.next();
         itr = v.iterator();
         while (itr.hasNext())
         {
            InstanceTuple tuple = (InstanceTuple)itr.next();
            if (jvmid.equals(tuple.getJVMID()))
               returned.add(tuple);
         }
      }
      return returned;
   }

   public synchronized void addInstance(InstanceTuple tuple)
   {
      Logger.finest(LOG_NAME, "addInstance", "Attempting to add tuple " + tuple);
      Iterator itr;
      String key = tuple.getSPN() + SEPARATOR + tuple.getSCGN();
      Vector v = (Vector)mInstances.get(key);
      // The bucket is stored before the duplicate check; a new bucket is empty, so the tuple is
      // then always added, which keeps stored Vectors non-empty.
      if (v == null)
      {
         v = new Vector();
         mInstances.put(key, v);
      }
      boolean found = false;
      itr = v.iterator();
      while (itr.hasNext())
      {
         InstanceTuple candidate = (InstanceTuple)itr.next();
         // Duplicates are judged by InstanceTuple.equals, so re-adding an equal tuple leaves the
         // bucket unchanged and keeps the first copy.
         if (tuple.equals(candidate))
         {
            Logger.finest(LOG_NAME, "addInstance", "Tuple " + tuple + " already exists");
            found = true;
            break;
         }
      }
      if (!found)
      {
         v.add(tuple);
         Logger.finest(LOG_NAME, "addInstance", "Tuple " + tuple + " added");
      }
   }

   public synchronized void addInstances(SPLocator locator)
   {
      if (locator == null)
         return;
      InstanceTuple tuple;
      Vector tuples;
      Iterator itr = locator.iterator();
      while (itr.hasNext())
      {
         Map.Entry entry = (Map.Entry)itr.next();
         tuples = (Vector)entry.getValue();
         for (int ii = 0; ii < tuples.size(); ii++)
         {
            tuple = (InstanceTuple)tuples.get(ii);
            // Each incoming tuple goes through addInstance, so tuples already present are skipped
            // rather than doubled.
            addInstance(tuple);
         }
      }
   }

   public synchronized boolean contains(InstanceTuple tuple)
   {
      Iterator itr;
      String key = tuple.getSPN() + SEPARATOR + tuple.getSCGN();
      Vector v = (Vector)mInstances.get(key);
      if (v == null)
         return false;
      itr = v.iterator();
      while (itr.hasNext())
      {
         InstanceTuple candidate = (InstanceTuple)itr.next();
         if (tuple.equals(candidate))
            return true;
      }
      return false;
   }

   public synchronized boolean remove(InstanceTuple tuple)
   {
      Logger.finest(LOG_NAME, "remove", "Attempting to remove tuple " + tuple);
      Iterator itr;
      String key = tuple.getSPN() + SEPARATOR + tuple.getSCGN();
      Vector v = (Vector)mInstances.get(key);
      if (v == null)
      {
         Logger.finest(LOG_NAME, "remove", "Tuple " + tuple + " not found");
         return false;
      }
      boolean returned = false;
      itr = v.iterator();
      while (itr.hasNext())
      {
         InstanceTuple candidate = (InstanceTuple)itr.next();
         if (tuple.equals(candidate))
         {
            Logger.finest(LOG_NAME, "remove", "Tuple " + tuple + " removed");
            returned = true;
            // Removing through the iterator avoids a ConcurrentModificationException, and with the
            // break only the first equal tuple is taken out.
            itr.remove();
            break;
         }
      }
      // Dropping the emptied bucket keeps the no-empty-Vector rule, so iterators never meet a key
      // without tuples.
      if (v.size() == 0)
         mInstances.remove(key);
      return returned;
   }

   public synchronized void removeInstances(SPLocator locator)
   {
      if (locator == null)
         return;
      InstanceTuple tuple;
      Vector tuples;
      Iterator itr = locator.iterator();
      while (itr.hasNext())
      {
         Map.Entry entry = (Map.Entry)itr.next();
         tuples = (Vector)entry.getValue();
         for (int ii = 0; ii < tuples.size(); ii++)
         {
            tuple = (InstanceTuple)tuples.get(ii);
            remove(tuple);
         }
      }
   }

   public synchronized void clear()
   {
      mInstances.clear();
   }

   public boolean equals(Object pOther)
   {
      // Only tuples are compared, not the JVM id or host name; RemoteSPLocator uses this to detect
      // whether a received locator differs from its cached one.
      if ( pOther == null || !pOther.getClass().equals( getClass() ) )
          return false;

      SPLocator sp = (SPLocator)pOther;
      if ( sp.size() != size() )
          return false;

      Iterator itr = iterator();
      while ( itr.hasNext() )
      {
          Map.Entry entry = (Map.Entry)itr.next();
          Vector tuples = (Vector)entry.getValue();
          for ( int ii = 0; ii < tuples.size(); ii++ )
          {
              // Because no bucket holds two equal tuples, equal totals plus every tuple here being
              // found in the other mean both hold the same set: with 3 tuples each and all 3
              // found, no unmatched tuple can remain in the other.
              if ( !sp.contains( (InstanceTuple)tuples.get(ii) ) )
                  return false;
          }
      }

      return true;
   }

   /** Return all contained InstanceTuples stringified, one per line */
   public synchronized String toString()
   {
      // Output order follows HashMap iteration, so two equal locators may print their lines in
      // different orders.
      StringBuffer buf = new StringBuffer();
      Iterator itr;
      Iterator it = mInstances.values().iterator();
      while (it.hasNext())
      {
         Vector v = (Vector)it.next();
         itr = v.iterator();
         while (itr.hasNext())
         {
            InstanceTuple tuple = (InstanceTuple)itr.next();
            buf.append(tuple.toString());
            buf.append("\n");
         }
      }
      return buf.toString();
   }

   /** Return a new SPLocator built from the instances of the original */
   public synchronized Object clone()
   {
      // The copy is stamped with the current JVM's identity, not the source's, and shares the same
      // tuple objects; it does not go through Object.clone.
      SPLocator clone = new SPLocator();
      clone.addInstances(this);
      return clone;
   }
}
