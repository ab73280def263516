package com.nortaro.sds.platform.tcprotocol.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ProtocolPropertyList element of a protocol: its named properties in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolProperties", propOrder = {"propertyList"})
public class ProtocolProperties {

    @XmlElement(name = "Property")
    protected List<Property> propertyList;

    /**
     * Returns the live list, created on first use.
     */
    public List<Property> getPropertyList() {
        if (propertyList == null) {
            propertyList = new ArrayList<Property>();
        }
        return this.propertyList;
    }
}
