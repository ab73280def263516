package com.nortaro.core.apv;

import java.io.Serializable;

/**
 * This class specifies how a property value should be presented when
 * it is internally viewed or for external use;
 */
public class ApvPresentationSelection extends ApvPresentation
        implements Cloneable, Serializable {

    /**
     * Construct a default instance.
     */
    public ApvPresentationSelection() {
        super();
    }

    /**
     * Construct an instance with specified settings.
     * @param strHelp one-line help to show in display
     */
    public ApvPresentationSelection(String strHelp) {
        super(strHelp);
    }
    
    /**
     * Construct an instance with specified settings.
     * @param strLabel before-units label to show in display (can be null)
     * @param strUnits units text to show in display (can be null)
     * @param strOneLineHelp one-line help to show in display (can be null)
     * @param iSortBy sort option code (0 to 3)
     */
    public ApvPresentationSelection(String strLabel, String strUnits, String strOneLineHelp,
                                  int iSortBy) {
        super(strLabel, strUnits, strOneLineHelp);
        // Sort codes 0 to 3 have no named constants. The exception carries no message.
        if (iSortBy < 0 || iSortBy >= 4)
            throw new IllegalArgumentException();
        // This is assigned directly, so constructing an instance fires no sort-by event.
        m_iSortBy = iSortBy;
    }

    /** 
     * Sort option code; must be from 0 to 3.
     */
    protected int          m_iSortBy = 0;
    public int          getSortBy() { return m_iSortBy; }
    public static final String    PROPERTY_CHANGE_SORT_BY = "sort_by";
    public void            setSortBy(int iSortBy) {
                               if (iSortBy < 0 || iSortBy >= 4)
                                   throw new IllegalArgumentException();
                               // An unchanged value returns without an event.
                               if (iSortBy == m_iSortBy)
                                   return;
                               int oldValue = m_iSortBy;
                               m_iSortBy = iSortBy;
                               firePropertyChange(PROPERTY_CHANGE_SORT_BY, new Integer(oldValue), new Integer(m_iSortBy));
                           }

    /**
     * Compare this presentation with another.
     */
    public boolean equals(Object obj) {
        // An exact class match is required, so subclasses are never equal to this class.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        ApvPresentationSelection sel = (ApvPresentationSelection) obj;
        if (getSortBy() != sel.getSortBy()) return false;
        return true;
    }
}
