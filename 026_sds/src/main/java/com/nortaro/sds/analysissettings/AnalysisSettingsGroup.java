/*
 * Exposes one assay type's analysis settings grouped by object type, together with an ID and a
 * byte dump.
 */
package com.nortaro.sds.analysissettings;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

public interface AnalysisSettingsGroup
{

  abstract ABID getABID();

  abstract Collection listAnalysisSettings(String s)
    throws IllegalArgumentException;

  abstract String[] listObjectTypes();

  abstract int getAssayType();

  abstract byte[] toBytes();
}
