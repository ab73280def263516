/*
 * Holds a named group of kits as a plain bean; the kit list is stored and returned exactly as
 * given, with no copying or checks.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import java.util.List;

/**
 * This class represents a kit group.
 */
public class KitGroup {
    private List kits;
    private String name;

    public void setKits(List kits) {
        this.kits = kits;
    }

    public List getKits() {
        return this.kits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
