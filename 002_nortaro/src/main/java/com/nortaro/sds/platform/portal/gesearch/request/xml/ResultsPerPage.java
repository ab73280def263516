/*
 * JAXB binding for the ResultsPerPage element of a search request; the element holds only its
 * integer text, bound to one field.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The ResultsPerPage element of SearchRequestMetaData; its text is an integer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement(name = "ResultsPerPage")
public class ResultsPerPage {

    // BigInteger takes integer text of any length without overflow; the field stays null until it
    // is set or unmarshalled.
    @XmlValue
    protected BigInteger value;

    public BigInteger getValue() {
        return value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

}
