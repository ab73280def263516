/*
 * JAXB-bound root element MarkerTask, pairing a required task string with the required Marker it
 * applies to, after an optional identifier.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "task",
    "marker"
})
@XmlRootElement(name = "MarkerTask")
public class MarkerTask {

    @XmlElement(name = "Identifier")
    protected String identifier;
    @XmlElement(name = "Task", required = true)
    protected String task;
    // The whole Marker, with its two alleles, is written nested inside each MarkerTask.
    @XmlElement(name = "Marker", required = true)
    protected Marker marker;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String value) {
        this.task = value;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker value) {
        this.marker = value;
    }

}
