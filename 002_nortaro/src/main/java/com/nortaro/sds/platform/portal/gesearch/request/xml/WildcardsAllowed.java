/*
 * JAXB binding for the WildcardsAllowed element of a search request; the element's text maps
 * straight to one String field.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The WildcardsAllowed element of SearchRequestMetaData; its text is "Y" or "N".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement(name = "WildcardsAllowed")
public class WildcardsAllowed {

    // A free String: the binding does not limit it to "Y" or "N", so any text passes through as
    // written.
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
