package com.nortaro.sds.platform.portal.connection.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element ref="{}xsdfile" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *     &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"xsdfile"})
@XmlRootElement(name = "schema")
public class Schema {

    @XmlElement(required = true)
    protected List<Xsdfile> xsdfile;
    // The location is kept as a plain String. The anyURI type is neither parsed nor checked.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anyURI")
    protected String location;

    /**
     * Gets the value of the xsdfile property.
     *
     * <p/>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the xsdfile property.
     *
     * <p/>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     *    getXsdfile().add(newItem);
     * </pre>
     *
     *
     *
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link Xsdfile }
     *
     *
     */
    public List<Xsdfile> getXsdfile() {
        // The list is created on first access, so this getter never returns null. Input with no
        // xsdfile elements yields an empty list, not an error.
        if (xsdfile == null) {
            xsdfile = new ArrayList<Xsdfile>();
        }
        return this.xsdfile;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is
     *   {@link String }
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value     allowed object is
     *   {@link String }
     */
    public void setLocation(String value) {
        this.location = value;
    }

}
