package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="SNPAssaySet" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "snpAssaySet"
})
@XmlRootElement(name = "SNPAssaySets")
public class SNPAssaySets {

    // This holds a single string, not a list, because the schema sequence allows exactly one
    // SNPAssaySet. A null value omits the element, and the enclosing SNPAssaySets element is still
    // written.
    @XmlElement(name = "SNPAssaySet", required = true)
    protected String snpAssaySet;

    /**
     * Gets the value of the snpAssaySet property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSNPAssaySet() {
        return snpAssaySet;
    }

    /**
     * Sets the value of the snpAssaySet property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSNPAssaySet(String value) {
        this.snpAssaySet = value;
    }

}
