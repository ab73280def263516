/*
 * JAXB binding for one AdvQuery element: content is written as the element's text and the other
 * four fields as attributes named after the fields. For example, keywordFilter "all", sequence 1
 * and content "x" marshal as an AdvQuery element carrying keywordFilter="all" and sequence="1"
 * with the text x.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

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

    @XmlValue
    protected String content;
    // required only marks the attribute in the schema view of the class; a null value is left out
    // of the marshalled output rather than causing a failure.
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
