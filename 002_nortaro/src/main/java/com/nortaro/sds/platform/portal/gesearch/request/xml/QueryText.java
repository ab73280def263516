/*
 * Binds the QueryText element, whose text content is the search string and whose keywordFilter
 * attribute goes with it; SearchQuery holds one instance.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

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

    @XmlValue
    protected String content;
    // With no name given, the attribute is written under the field's own name, keywordFilter, so
    // renaming the field renames the XML attribute.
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
