/*
 * Holds the repeated AdditionalField child elements of one AdditionalFields XML element, bound by
 * JAXB directly through the field; GEAssay refers to one instance of it.
 */
package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "additionalField"
})
@XmlRootElement(name = "AdditionalFields")
public class AdditionalFields {

    @XmlElement(name = "AdditionalField")
    protected List<AdditionalField> additionalField;

    // Creates the list on the first call and returns the live list itself, so callers add or
    // remove entries on it, since there is no setter; an element with no children reads as an
    // empty list, not null.
    public List<AdditionalField> getAdditionalField() {
        if (additionalField == null) {
            additionalField = new ArrayList<AdditionalField>();
        }
        return this.additionalField;
    }

}
