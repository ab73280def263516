package com.nortaro.sds.platform.tcprotocol.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.nortaro.sds.platform.tcprotocol.xml
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding of
 * schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.nortaro.sds.platform.tcprotocol.xml
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProtocolProperties }
     *
     */
    public ProtocolProperties createProtocolProperties() {
        // Each factory method returns a new instance with every field at its default. TCXmlUtil
        // builds the whole tree through these calls, one object per protocol, stage, step and
        // property.
        return new ProtocolProperties();
    }

    /**
     * Create an instance of {@link TCStep }
     *
     */
    public TCStep createTCStep() {
        return new TCStep();
    }

    /**
     * Create an instance of {@link TCStage }
     *
     */
    public TCStage createTCStage() {
        return new TCStage();
    }

    /**
     * Create an instance of {@link TCProtocol }
     *
     */
    public TCProtocol createTCProtocol() {
        // This is the root object. Its stage list is created lazily, so a fresh instance holds no
        // stages until getTCStage() is first called.
        return new TCProtocol();
    }

    /**
     * Create an instance of {@link Property }
     *
     */
    public Property createProperty() {
        return new Property();
    }
}
