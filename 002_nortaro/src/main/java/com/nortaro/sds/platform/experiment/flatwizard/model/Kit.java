package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.SDSPlatformPlugin;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;

import javax.swing.Icon;

/**
 * This class represents a kit.
 * 
 */
public class Kit {
    /**
     * Until setIcon is called, each kit shows a 32-size EmptyIcon in grey with alpha 128 of 255.
     */
    private Icon icon = new EmptyIcon(32, new Color(200, 200, 200, 128));

    private String description;
    private String href = null;
    private String name;
    private String partId;
    private OrderMaterialType type;
    // Main and Sub Type set while reading the csv
    private String mainType;
    private String subType;

    private static final String MASTER_MIXES = "MASTER_MIXES";
    private static final String TEMPLATE_PREPS = "TEMPLATE_PREPS";
    private static final String PLASTICS = "PLASTICS";
    private static final String CONTROLS = "CONTROLS";
    private static final String GENE_ASSAY = "GENE_ASSAY";

    /**
     * href starts as a file URL to the local Portal.html. If anything is thrown, including an
     * Error, the fixed fallback string is used instead.
     */
    public Kit() {
        // call this to initialize href
        try {
            // point href at the local portal page
            href = "file://" + EclipseUtil.toLocalFile("config/Portal.html", SDSPlatformPlugin.getDefault());
        } catch (Throwable e) {
            href = "www.qpcr.foo";
        }

    }

    public String getMainType() {
        return mainType;
    }

    /**
     * Besides storing mainType, this derives type from it. mainType must be non-null because
     * setType calls equals on it.
     */
    public void setMainType(String mainType) {
        this.mainType = mainType;

        // set the type
        setType(mainType);
    }

    public String getSubType() {
        return subType;
    }

    /**
     * subType is only stored and has no effect on type.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the href.
     * 
     * @param href
     *            the href to set
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Gets the href.
     * 
     * @return the href
     */
    public String getHref() {
        return this.href;
    }

    /**
     * Sets the icon.
     * 
     * @param icon
     *            the icon to set
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Gets the icon.
     * 
     * @return the icon
     */
    public Icon getIcon() {
        return this.icon;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the partId.
     * 
     * @param partId
     *            the partId to set
     */
    public void setPartId(String partId) {
        this.partId = partId;
    }

    /**
     * Gets the partId.
     * 
     * @return the partId
     */
    public String getPartId() {
        return this.partId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        // Two kits are equal when their part IDs match ignoring case. This kit's part ID must be
        // set, or this throws.
        if (other instanceof Kit) {
            Kit otherKit = (Kit) other;

            return getPartId().equalsIgnoreCase(otherKit.getPartId());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Requires a non-null part ID. Case is folded to match equals.
        String id = getPartId();
        int hash = 0;
        for (int i = 0; i < id.length(); ) {
            int cp = id.codePointAt(i);
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return hash;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The leading and trailing newlines put each kit on its own line when a list of kits is
        // printed.
        return "\n" + getPartId() + ":" + getName() + ":" + getDescription() + ":" + getHref() + "\n";
    }

    public OrderMaterialType getType() {
        return type;
    }

    /**
     * This sets type directly. A later setMainType with a recognized value replaces it.
     */
    public void setType(OrderMaterialType type) {
        this.type = type;
    }

    /**
     * Matching is exact and case-sensitive. An unrecognized or differently cased value leaves the
     * previous type in place, null on a new kit.
     */
    private void setType(String mainType) {
        /**
         * MASTER_MIXES uses MASTER_MIX, TEMPLATE_PREPS and CONTROLS use CORE_REAGENT, PLASTICS uses COMMON_KIT, GENE_ASSAY uses GENE_ASSAY
         */

        if (mainType.equals(MASTER_MIXES)) {

            type = OrderMaterialType.MASTER_MIX;

        } else if (mainType.equals(TEMPLATE_PREPS)) {

            type = OrderMaterialType.CORE_REAGENT;

        } else if (mainType.equals(PLASTICS)) {

            type = OrderMaterialType.COMMON_KIT;

        } else if (mainType.equals(CONTROLS)) {

            type = OrderMaterialType.CORE_REAGENT;

        } else if (mainType.equals(GENE_ASSAY)) {

            type = OrderMaterialType.GENE_ASSAY;
        }

    }

}
