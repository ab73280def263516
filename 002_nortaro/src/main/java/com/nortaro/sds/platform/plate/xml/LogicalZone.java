/*
 * JAXB-bound root element LogicalZone, holding nothing but a list of PhysicalZone children.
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
    "physicalZone"
})
@XmlRootElement(name = "LogicalZone")
public class LogicalZone {

    @XmlElement(name = "PhysicalZone")
    protected List<PhysicalZone> physicalZone;

    // Creates the list on first call and returns the live list; without a setter, this is the only
    // way to fill it.
    public List<PhysicalZone> getPhysicalZone() {
        if (physicalZone == null) {
            physicalZone = new ArrayList<PhysicalZone>();
        }
        return this.physicalZone;
    }

}
