/*
 * JAXB maps the Identifier, Name, Type, Description and Color children of a Sample element, in
 * that order, onto the fields. Only Name is marked required, and each absent element leaves its
 * field null.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A sample as stored in a well's FeatureItem.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "name",
    "type",
    "description",
    "color"
})
@XmlRootElement(name = "Sample")
public class Sample {

    // Optional, unlike the name; a sample with no identifier marshals without an Identifier
    // element.
    @XmlElement(name = "Identifier")
    protected String identifier;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "Description")
    protected String description;
    // A boxed Integer, so an absent Color element reads as null rather than 0, and marshalling
    // then leaves the element out.
    @XmlElement(name = "Color")
    protected Integer color;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer value) {
        this.color = value;
    }

}
