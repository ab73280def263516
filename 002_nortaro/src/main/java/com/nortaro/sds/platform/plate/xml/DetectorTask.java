/*
 * JAXB-bound bean for the root element DetectorTask. It pairs a task string and an optional
 * concentration with the Detector it applies to, and its children keep the order given by
 * propOrder. DetectorTaskList holds these in sequence.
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
    "concentration",
    "detector"
})
@XmlRootElement(name = "DetectorTask")
public class DetectorTask {

    @XmlElement(name = "Identifier")
    protected String identifier;
    @XmlElement(name = "Task", required = true)
    protected String task;
    // Boxed Double, so it is null when Concentration is absent; callers must check it before
    // unboxing.
    @XmlElement(name = "Concentration")
    protected Double concentration;
    // Required nested Detector element, written in full inside this task.
    @XmlElement(name = "Detector", required = true)
    protected Detector detector;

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

    public Double getConcentration() {
        return concentration;
    }

    public void setConcentration(Double value) {
        this.concentration = value;
    }

    public Detector getDetector() {
        return detector;
    }

    public void setDetector(Detector value) {
        this.detector = value;
    }

}
