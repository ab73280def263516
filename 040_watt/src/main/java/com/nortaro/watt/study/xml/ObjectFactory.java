package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * in this package.
 *
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create an instance of {@link ColorType }
     */
    public ColorType createColorType() {
        // Each method returns a new instance with every field null. When a JAXBContext is built
        // from this package name, JAXB learns the package's types through this @XmlRegistry class.
        return new ColorType();
    }

    /**
     * Create an instance of {@link RgbColorType }
     */
    public RgbColorType createRgbColorType() {
        return new RgbColorType();
    }

    /**
     * Create an instance of {@link ReplicateType }
     */
    public ReplicateType createReplicateType() {
        return new ReplicateType();
    }

    /**
     * Create an instance of {@link OmitFlagType }
     */
    public OmitFlagType createOmitFlagType() {
        return new OmitFlagType();
    }

    /**
     * Create an instance of {@link FontType }
     */
    public FontType createFontType() {
        return new FontType();
    }

    /**
     * Create an instance of {@link BioReplicateType }
     */
    public BioReplicateType createBioReplicateType() {
        return new BioReplicateType();
    }

    /**
     * Create an instance of {@link Study }
     */
    public Study createStudy() {
        // Of the types made here, only Study carries @XmlRootElement, so it is the one a document
        // can start with.
        return new Study();
    }

    /**
     * Create an instance of {@link PlotPropertiesType }
     */
    public PlotPropertiesType createPlotPropertiesType() {
        return new PlotPropertiesType();
    }
}
