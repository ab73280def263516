package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the AdditionalFields element to a list of AdditionalField child strings. FIELD access makes
 * JAXB read and write the field directly, not through the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "additionalField"
})
@XmlRootElement(name = "AdditionalFields")
public class AdditionalFields {

    @XmlElement(name = "AdditionalField", required = true)
    protected List<String> additionalField;

    /**
     * Gets the value of the additionalField property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the additionalField property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdditionalField().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getAdditionalField() {
        // Created on first access so the getter never returns null. An empty list writes no
        // AdditionalField children.
        if (additionalField == null) {
            additionalField = new ArrayList<String>();
        }
        return this.additionalField;
    }

}
