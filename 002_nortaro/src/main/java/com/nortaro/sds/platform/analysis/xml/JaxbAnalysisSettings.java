package com.nortaro.sds.platform.analysis.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One settings object: Type names its class and each JaxbSettingValue holds one named value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "type",
    "jaxbSettingValue"
})
@XmlRootElement(name = "JaxbAnalysisSettings")
public class JaxbAnalysisSettings {

    // Fully qualified class name, loaded with Class.forName on reading.
    @XmlElement(name = "Type", required = true)
    protected String type;
    @XmlElement(name = "JaxbSettingValue")
    protected List<JaxbSettingValue> jaxbSettingValue;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the jaxbSettingValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jaxbSettingValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJaxbSettingValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSettingValue }
     * 
     * 
     */
    public List<JaxbSettingValue> getJaxbSettingValue() {
        if (jaxbSettingValue == null) {
            jaxbSettingValue = new ArrayList<JaxbSettingValue>();
        }
        return this.jaxbSettingValue;
    }

}
