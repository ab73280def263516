/*
 * Holds one advanced query term as the JAXB-bound AdvQuery element. The query text becomes the
 * element's text content, and the other four fields become attributes of that same element.
 * Instances are plain mutable beans: callers fill them through setters before marshalling, and
 * JAXB fills them when unmarshalling.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "content"
})
@XmlRootElement(name = "AdvQuery")
public class AdvQuery {

    // Mapped to the element's character content, so the element carries text and attributes but no
    // child elements.
    @XmlValue
    protected String content;
    // The only attribute declared required; the other attributes are left out of the output while
    // they are null.
    @XmlAttribute(required = true)
    protected String keywordFilter;
    @XmlAttribute
    protected BigInteger sequence;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected String operation;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getKeywordFilter() {
        return keywordFilter;
    }

    public void setKeywordFilter(String value) {
        this.keywordFilter = value;
    }

    public BigInteger getSequence() {
        return sequence;
    }

    public void setSequence(BigInteger value) {
        this.sequence = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

}
