package com.nortaro.sds.platform.domain;

/**
 * 
 * A <code>DomainToolset</code> is a Domain specific extension point that can
 * be implemented plugged into a larger application framework. A
 * <code>DomainToolset</code> may provide support for domain specific user
 * interactions around domain object types, such as editing, visualizing, etc.,
 * by multiple possible means. The <code>DomainToolset</code> implementation
 * detemines its behavior.
 * 
 * <p>
 * A <code>DomainToolset</code> is an implementation of <code>IAdaptable</code>. 
 * </p>
 *    
 * <p>
 * Consumers of the larger application framework should get an
 * <code>DomainToolset</code> implementation by the associated <code>DomainType</code>
 * via the <code>IDomainManager</code>.
 * </p>
 * 
 * <p>
 * <code>DomainToolset</code> implementations should also implement the equals(), hashCode(),
 * and toString() Object API methods.
 * </p>
 */
public interface IDomainToolset extends IAdaptable {
    
    public DomainType getDomainType();
    
    public String[] getSupportedFileExtensions();
    
    /**
     * Receives the holder rather than the bare object, so the domain type and dirty flag are
     * available too.
     */
    public void create(DomainObjectHolder domainObject);
   
    /**
     * Same holder contract as create.
     */
    public void edit(DomainObjectHolder domainObject);
}
