package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}SNPType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "snpType"
})
@XmlRootElement(name = "SNPTypes")
public class SNPTypes {

    // There is no setter. Callers add items through getSNPType(), which writes to this same list.
    // The elements are written in list order, and an empty list writes no SNPType element, which
    // minOccurs="0" allows.
    @XmlElement(name = "SNPType")
    protected java.util.List<SNPType> snpType;

    /**
     * Gets the value of the snpType property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the snpType property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSNPType().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link SNPType }
     */
    public List<SNPType> getSNPType() {
        // The list is created on first access, so this getter never returns null. The field itself
        // can still be null after unmarshalling a document that has no SNPType elements.
        if (this.snpType == null) {
            this.snpType = new ArrayList<SNPType>();
        }
        return this.snpType;
    }

}
