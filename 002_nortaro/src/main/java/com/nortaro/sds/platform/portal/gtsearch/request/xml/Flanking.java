/*
 * JAXB binding for the Flanking element, with content as its text and region as an attribute. For
 * example, region "0" and content "0" marshal as a Flanking element with region="0" and the text
 * 0, and a null content writes no text.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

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
@XmlRootElement(name = "Flanking")
public class Flanking {

    @XmlValue
    protected String content;
    @XmlAttribute(required = true)
    protected String region;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

}
