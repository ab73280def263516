/*
 * JAXB registry for this package. Each create method returns a new, empty instance of one bound
 * class, for the JAXB runtime or a caller to fill. createIdentifier wraps a plain string as the
 * global Identifier element, which has no class of its own.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element name Identifier in the empty namespace, matching the unqualified element names used
     * by the bound classes.
     */
    private final static QName _Identifier_QNAME = new QName("", "Identifier");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    public Sample createSample() {
        return new Sample();
    }

    public Marker createMarker() {
        return new Marker();
    }

    public FeatureMap createFeatureMap() {
        return new FeatureMap();
    }

    public FeatureItem createFeatureItem() {
        return new FeatureItem();
    }

    public MarkerTaskList createMarkerTaskList() {
        return new MarkerTaskList();
    }

    public Detector createDetector() {
        return new Detector();
    }

    public Plate createPlate() {
        return new Plate();
    }

    public PhysicalZone createPhysicalZone() {
        return new PhysicalZone();
    }

    public Feature createFeature() {
        return new Feature();
    }

    public Well createWell() {
        return new Well();
    }

    public DetectorTask createDetectorTask() {
        return new DetectorTask();
    }

    public PlateKind createPlateKind() {
        return new PlateKind();
    }

    public LogicalZone createLogicalZone() {
        return new LogicalZone();
    }

    public Allele createAllele() {
        return new Allele();
    }

    public FeatureValue createFeatureValue() {
        return new FeatureValue();
    }

    public DetectorTaskList createDetectorTaskList() {
        return new DetectorTaskList();
    }

    public MarkerTask createMarkerTask() {
        return new MarkerTask();
    }

    public Wells createWells() {
        return new Wells();
    }

    /**
     * Declares Identifier as a global element of type String, so JAXB can marshal a bare
     * identifier value.
     */
    @XmlElementDecl(namespace = "", name = "Identifier")
    public JAXBElement<String> createIdentifier(String value) {
        // Scope null marks the element as global rather than tied to one enclosing class; value
        // may be null.
        return new JAXBElement<String>(_Identifier_QNAME, String.class, null, value);
    }

}
