/*
 * JAXB binds a PhysicalZone element to a list of integers, one for each repeated Columns child, in
 * document order.
 */
package com.nortaro.sds.platform.plate.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The plate columns of one physical zone, one Columns element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "columns"
})
@XmlRootElement(name = "PhysicalZone")
public class PhysicalZone {

    @XmlElement(name = "Columns", type = Integer.class)
    protected List<Integer> columns;

    // Creates the list on first call, so this never returns null; with no setter, callers change
    // the columns through the returned live list.
    public List<Integer> getColumns() {
        if (columns == null) {
            columns = new ArrayList<Integer>();
        }
        return this.columns;
    }

}
