package com.nortaro.sds.platform.portal.connection.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry through the package context path. A bound type without a create method
 * here is unknown to that context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.nortaro.sds.platform.portal.connection.xml
     *
     */
    public ObjectFactory() {
    }

    /**
     * @return   an instance of Clientversion
     */
    public Clientversion createClientversion() {
        return new Clientversion();
    }

    /**
     * @return   an instance of AssayDetails
     */
    public AssayDetails createAssayDetails() {
        return new AssayDetails();
    }

    /**
     * @return   an instance of Xsdfile
     */
    public Xsdfile createXsdfile() {
        return new Xsdfile();
    }

    /**
     * @return   an instance of PortalConnector
     */
    public PortalConnector createPortalConnector() {
        return new PortalConnector();
    }

    /**
     * @return   an instance of Registration
     */
    public Registration createRegistration() {
        return new Registration();
    }

    /**
     * @return   an instance of Expirationdate
     */
    public Expirationdate createExpirationdate() {
        return new Expirationdate();
    }

    /**
     * @return   an instance of Connection
     */
    public Connection createConnection() {
        return new Connection();
    }

    /**
     * @return   an instance of Schema
     */
    public Schema createSchema() {
        return new Schema();
    }

    /**
     * @return   an instance of Date
     */
    public Date createDate() {
        return new Date();
    }

}
