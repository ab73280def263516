/*
 * JAXB binding for an AdditionalField element of a genotyping search result; the required name
 * attribute names the field, and a required child element holds its text.
 */
package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One named field of an assay: the name attribute and its value element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "AdditionalField")
public class AdditionalField {

    // Here the child element is lowercase "value"; the gene expression response expects "Value",
    // and because XML names are case sensitive, a document for one does not bind to the other.
    @XmlElement(name = "value", required = true)
    protected String value;
    @XmlAttribute(required = true)
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
