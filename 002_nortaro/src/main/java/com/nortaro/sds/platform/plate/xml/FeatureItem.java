/*
 * JAXB-bound root element FeatureItem, which carries a sample, a detector task list, a marker task
 * list and a comment as optional child elements in the order given by propOrder, plus a type
 * attribute. FeatureValue wraps one of these with an index.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sample",
    "detectorTaskList",
    "markerTaskList",
    "comment"
})
@XmlRootElement(name = "FeatureItem")
public class FeatureItem {

    // Sample, DetectorTaskList, MarkerTaskList and Comment are all optional here; any that are
    // absent stay null after unmarshalling.
    @XmlElement(name = "Sample")
    protected Sample sample;
    @XmlElement(name = "DetectorTaskList")
    protected DetectorTaskList detectorTaskList;
    @XmlElement(name = "MarkerTaskList")
    protected MarkerTaskList markerTaskList;
    @XmlElement(name = "Comment")
    protected String comment;
    // Mapped to an XML attribute, not a child element. With no name given, JAXB uses the field
    // name, so the attribute is named type.
    @XmlAttribute
    protected String type;

    public Sample getSample() {
        return sample;
    }

    public void setSample(Sample value) {
        this.sample = value;
    }

    public DetectorTaskList getDetectorTaskList() {
        return detectorTaskList;
    }

    public void setDetectorTaskList(DetectorTaskList value) {
        this.detectorTaskList = value;
    }

    public MarkerTaskList getMarkerTaskList() {
        return markerTaskList;
    }

    public void setMarkerTaskList(MarkerTaskList value) {
        this.markerTaskList = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
