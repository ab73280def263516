/*
 * Common properties of a container: barcode, name, description, type, id, and creation and update
 * dates, each with a setter and a getter.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.core.abid.ABID;

import java.util.Date;

public interface IContainer {
    /**
     * Barcode length limit, declared as a constant for implementations and callers.
     */
    int BARCODE_MAX = 100;
    /**
     * Property key prefixed with the interface's full class name.
     */
    static final String BARCODE = new String(IContainer.class.getName() + ".barcode");
    void setBarcode(String aBarcode);
    String getBarcode();
    void setCreationDate(Date aDate);
    Date getCreationDate();

    void setDescription(String aDescription);
    String getDescription();

    void setId(ABID anId);
    ABID getId();

    void setName(String name);
    String getName();

    void setType(String aType);
    String getType();
    void setUpdateDate(Date aDate);
    Date getUpdateDate();
} // end of interface
