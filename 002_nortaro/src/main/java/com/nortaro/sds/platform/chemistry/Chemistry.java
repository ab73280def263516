/*
 * Defines three shared chemistry constants, TAQMAN, SYBR_GREEN and OTHER, each with a fixed id and
 * with a localized name and description set from I18nHelper in a static block. The lookups return
 * one of these instances by display name or by id, and equality and hashing use the id alone.
 */
package com.nortaro.sds.platform.chemistry;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class Chemistry {
    public static final Chemistry TAQMAN = new Chemistry("TAQMAN");

    static {
        // Runs after TAQMAN is assigned because static initializers execute in source order;
        // placing this block above the field would dereference null.
        TAQMAN.setName(I18nHelper.getMessage(Chemistry.class, "Chemistry.TAQMAN_REAGENTS")); //$NON-NLS-1$
        TAQMAN.setDescription(I18nHelper.getMessage(
                Chemistry.class, "Chemistry.TAQMAN_DESCRIPTION")); //$NON-NLS-1$ 
    }

    public static final Chemistry SYBR_GREEN = new Chemistry("SYBR_GREEN"); //$NON-NLS-1$

    static {
        SYBR_GREEN.setName(I18nHelper.getMessage(Chemistry.class,
                "Chemistry.SYBR_GREEN_REAGENTS")); //$NON-NLS-1$
        SYBR_GREEN.setDescription(I18nHelper.getMessage(
                Chemistry.class, "Chemistry.SYBR_GREEN_DESCRIPTION")); //$NON-NLS-1$
    }

    public static final Chemistry OTHER = new Chemistry("OTHER"); //$NON-NLS-1$

    static {
        OTHER.setName(I18nHelper.getMessage(Chemistry.class, "Chemistry.OTHER_REAGENTS")); //$NON-NLS-1$
        OTHER.setDescription(I18nHelper.getMessage(Chemistry.class, "Chemistry.CUSTOM")); //$NON-NLS-1$
    }

    private String mDescription;

    private String mID;

    private String mName;

    /**
     * Leaves id, name and description null; an id has to be set before equals or hashCode, which
     * dereference it.
     */
    public Chemistry() {
    }

    public Chemistry(String id) {
        mID = id;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getID() {
        return mID;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Matches the localized name, so the accepted strings follow the current message bundle; any
     * other name throws IllegalArgumentException.
     */
    public static final Chemistry getChemistry(String name) {
        if (name.equals(TAQMAN.mName)) {
            return TAQMAN;
        }
        if (name.equals(SYBR_GREEN.mName)) {
            return SYBR_GREEN;
        }
        if (name.equals(OTHER.mName)) {
            return OTHER;
        } else {
            throw new IllegalArgumentException(I18nHelper.getMessage(Chemistry.class,
                    "Chemistry.UNSUPPORTED_CHEMISTRY") + name); //$NON-NLS-1$
        }
    }

    /**
     * Compares raw ids: "SYBR_GREEN" returns SYBR_GREEN whatever the locale.
     */
    public static final Chemistry getChemistryByID(String id) {
        if (id.equals(TAQMAN.mID)) {
            return TAQMAN;
        }
        if (id.equals(SYBR_GREEN.mID)) {
            return SYBR_GREEN;
        }
        if (id.equals(OTHER.mID)) {
            return OTHER;
        } else {
            throw new IllegalArgumentException(I18nHelper.getMessage(Chemistry.class,
                    "Chemistry.UNSUPPORTED_CHEMISTRY") + id); //$NON-NLS-1$
        }
    }

    /**
     * Two instances with the same id are equal even when their names or descriptions differ.
     */
    public boolean equals(Object obj) {
        if ((null == obj) || !(obj instanceof Chemistry)) {
            return false;
        }
        Chemistry rhs = (Chemistry) obj;
        return mID.equals(rhs.mID);
    }

    /**
     * Returns the localized name, or null if none was set.
     */
    public String toString() {
        return mName;
    }

    public int hashCode() {
        return mID.hashCode();
    }

}
