package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReplicateType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "ReplicateType",
        propOrder = {"sample", "probe"})
public class ReplicateType {

    // Sample and Probe are plain strings with no check against the rest of the study. Either may
    // be null, which leaves its element out. Renaming a field needs its propOrder entry renamed
    // too.
    @XmlElement(name = "Sample")
    protected String sample;

    @XmlElement(name = "Probe")
    protected String probe;

    /**
     * Gets the value of the sample property.
     *
     * @return possible object is {@link String }
     */
    public String getSample() {
        return sample;
    }

    /**
     * Sets the value of the sample property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSample(String value) {
        this.sample = value;
    }

    /**
     * Gets the value of the probe property.
     *
     * @return possible object is {@link String }
     */
    public String getProbe() {
        return probe;
    }

    /**
     * Sets the value of the probe property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProbe(String value) {
        this.probe = value;
    }
}
