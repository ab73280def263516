package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="keywordFilter" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"content"})
@XmlRootElement(name = "QueryText")
public class QueryText {

    // @XmlValue binds the element's text content. A class with @XmlValue may carry attributes but
    // no child elements.
    @XmlValue
    protected String content;

    // Although required, this attribute is null on a new instance until set.
    @XmlAttribute(required = true)
    protected String keywordFilter;

    /**
     * Gets the value of the content property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getContent() {
	return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setContent(String value) {
	content = value;
    }

    /**
     * Gets the value of the keywordFilter property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKeywordFilter() {
	return keywordFilter;
    }

    /**
     * Sets the value of the keywordFilter property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setKeywordFilter(String value) {
	keywordFilter = value;
    }

}
