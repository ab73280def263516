/*
 * JAXB-bound root element DetectorTaskList, holding an optional identifier followed by any number
 * of DetectorTask elements in document order.
 */
package com.nortaro.sds.platform.plate.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "detectorTask"
})
@XmlRootElement(name = "DetectorTaskList")
public class DetectorTaskList {

    @XmlElement(name = "Identifier")
    protected String identifier;
    // Each DetectorTask child becomes one entry. There is no setter, so callers change this list
    // through the getter.
    @XmlElement(name = "DetectorTask", required = true)
    protected List<DetectorTask> detectorTask;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    // Creates the list on first call and returns the live list itself, so adding to it changes
    // what is marshalled.
    public List<DetectorTask> getDetectorTask() {
        if (detectorTask == null) {
            detectorTask = new ArrayList<DetectorTask>();
        }
        return this.detectorTask;
    }

}
