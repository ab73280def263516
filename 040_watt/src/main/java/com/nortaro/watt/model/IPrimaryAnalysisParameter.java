/*
 * Gives a primary analysis parameter a readable and settable UDC run record UID.
 */
package com.nortaro.watt.model;

public interface IPrimaryAnalysisParameter {

    void setUDCRunRecordUID(String uid);

    String getUDCRunRecordUID();

}
