/*
 * JAXB-bound pair of a required Property element holding the name and an optional Value element
 * holding the text, written in that order.
 */
package com.nortaro.sds.platform.tcprotocol.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One protocol property: its name and its text value (absent when the value is not text).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property", propOrder = {"property", "value"})
public class Property {

    // The name travels in an element also called Property, nested inside the Property type.
    @XmlElement(name = "Property", required = true)
    protected String property;

    @XmlElement(name = "Value")
    protected String value;

    public String getProperty() {
        return property;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
