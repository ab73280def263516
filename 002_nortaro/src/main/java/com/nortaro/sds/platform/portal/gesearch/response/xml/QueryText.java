package com.nortaro.sds.platform.portal.gesearch.response.xml;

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
@XmlRootElement(name = "QueryText")
public class QueryText {

    // @XmlValue binds the element's text body here, so under JAXB's rules this class can have
    // attributes but no child elements.
    @XmlValue
    protected String content;
    @XmlAttribute(required = true)
    protected String keywordFilter;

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

}
