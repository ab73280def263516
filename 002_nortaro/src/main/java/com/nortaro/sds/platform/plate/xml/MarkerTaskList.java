/*
 * JAXB-bound root element MarkerTaskList, holding an optional identifier and then any number of
 * MarkerTask elements in document order.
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
    "markerTask"
})
@XmlRootElement(name = "MarkerTaskList")
public class MarkerTaskList {

    @XmlElement(name = "Identifier")
    protected String identifier;
    @XmlElement(name = "MarkerTask", required = true)
    protected List<MarkerTask> markerTask;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    // Creates the list on first call and returns the live list, so additions show up when
    // marshalled; there is no setter.
    public List<MarkerTask> getMarkerTask() {
        if (markerTask == null) {
            markerTask = new ArrayList<MarkerTask>();
        }
        return this.markerTask;
    }

}
