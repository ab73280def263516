// Stand-in for JBoss's object cache interface (org.jboss.pool.cache.ObjectCache of the old
// JBoss pool library, which no package registry serves): only the member the core framework calls.
package org.jboss.pool.cache;

/**
 * A cache of objects by key.
 */
public interface ObjectCache {

    /**
     * Returns the object cached under the key.
     */
    Object getObject(Object key);
}
