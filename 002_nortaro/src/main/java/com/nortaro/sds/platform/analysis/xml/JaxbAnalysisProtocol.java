package com.nortaro.sds.platform.analysis.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the document. propOrder fixes element order to Name, then every
 * JaxbAnalysisSettings, then every AnalysisSetting.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "jaxbAnalysisSettings",
    "analysisSetting"
})
@XmlRootElement(name = "JaxbAnalysisProtocol")
public class JaxbAnalysisProtocol {

    // Required by the schema; the writer substitutes "unnamed" when the protocol has no name.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Holds analysis settings, both default and non-default, with one entry per settings object.
    @XmlElement(name = "JaxbAnalysisSettings")
    protected List<JaxbAnalysisSettings> jaxbAnalysisSettings;
    // Holds analysis flags; these are read back into flags, not settings.
    @XmlElement(name = "AnalysisSetting")
    protected List<AnalysisSetting> analysisSetting;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the jaxbAnalysisSettings property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jaxbAnalysisSettings property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJaxbAnalysisSettings().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbAnalysisSettings }
     * 
     * 
     */
    public List<JaxbAnalysisSettings> getJaxbAnalysisSettings() {
        // Created on first access, so callers can add without a null check.
        if (jaxbAnalysisSettings == null) {
            jaxbAnalysisSettings = new ArrayList<JaxbAnalysisSettings>();
        }
        return this.jaxbAnalysisSettings;
    }

    /**
     * Gets the value of the analysisSetting property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the analysisSetting property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnalysisSetting().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AnalysisSetting }
     * 
     * 
     */
    public List<AnalysisSetting> getAnalysisSetting() {
        // Created on first access, like the list above.
        if (analysisSetting == null) {
            analysisSetting = new ArrayList<AnalysisSetting>();
        }
        return this.analysisSetting;
    }

}
