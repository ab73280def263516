package com.nortaro.sds.platform.analysis.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One serialized flag: Type holds the flag id and each SettingValue holds one key of the flag's
 * map.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "type",
    "settingValue"
})
@XmlRootElement(name = "AnalysisSetting")
public class AnalysisSetting {

    // Read back as a bean name in the application context, so it must match a bean id there.
    @XmlElement(name = "Type", required = true)
    protected String type;
    @XmlElement(name = "SettingValue")
    protected List<SettingValue> settingValue;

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
     * Gets the value of the settingValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the settingValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSettingValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SettingValue }
     * 
     * 
     */
    public List<SettingValue> getSettingValue() {
        // Created on first access, so this getter never returns null; an empty list writes no
        // SettingValue elements.
        if (settingValue == null) {
            settingValue = new ArrayList<SettingValue>();
        }
        return this.settingValue;
    }

}
