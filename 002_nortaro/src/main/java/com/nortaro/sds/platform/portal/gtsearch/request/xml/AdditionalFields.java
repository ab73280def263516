/*
 * JAXB binding for the AdditionalFields element, whose list field marshals as one AdditionalField
 * child per string, in list order.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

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

    @XmlElement(name = "AdditionalField", required = true)
    protected List<String> additionalField;

    // Creates the list on the first call, so callers add through the returned live list and never
    // get null; there is no setter.
    public List<String> getAdditionalField() {
        if (additionalField == null) {
            additionalField = new ArrayList<String>();
        }
        return this.additionalField;
    }

}
