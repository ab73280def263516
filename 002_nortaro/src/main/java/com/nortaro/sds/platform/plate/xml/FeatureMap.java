/*
 * JAXB-bound root element FeatureMap. It binds one required Feature element to a list of
 * FeatureValue entries, after an optional identifier, in the order given by propOrder.
 */
package com.nortaro.sds.platform.plate.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "feature",
    "featureValue"
})
@XmlRootElement(name = "FeatureMap")
public class FeatureMap {

    @XmlElement(name = "Identifier")
    protected String identifier;
    // Required element; it is the single feature that all the values in featureValue belong to.
    @XmlElement(name = "Feature", required = true)
    protected Feature feature;
    // Each FeatureValue child becomes one entry, kept in document order; there is no setter.
    @XmlElement(name = "FeatureValue")
    protected List<FeatureValue> featureValue;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature value) {
        this.feature = value;
    }

    // Creates the list on first call and returns the live list, so callers add entries through it.
    public List<FeatureValue> getFeatureValue() {
        if (featureValue == null) {
            featureValue = new ArrayList<FeatureValue>();
        }
        return this.featureValue;
    }

}
