/*
 * Listens for plate property changes to multi-zone enablement, logical zones or block type, and on
 * any of them rebuilds the graph's standard protocol for the current zone count; other property
 * names are ignored.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.plate.IPlate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MultizoneChangeListener implements PropertyChangeListener
{
    private IPlate mPlate;
    private UITCPGraph mGraphPanel;

    public MultizoneChangeListener(IPlate plate, UITCPGraph graphPanel)
    {
        mPlate = plate;
        mGraphPanel = graphPanel;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals(IPlate.MULTI_ZONE_ENABLED))
        {
            handleMultizoneChange();
        }
        else if (evt.getPropertyName().equals(IPlate.LOGICAL_ZONES))
        {
            handleMultizoneChange();
        }
        else if (evt.getPropertyName().equals(IPlate.BLOCK_TYPE))
        {
            handleMultizoneChange();
        }
    }

    private void handleMultizoneChange()
    {
        boolean isMultiZoneable = mPlate.isMultiZoneable();
        boolean isMultiZoneEnabled = mPlate.isMultiZoneEnabled();

        // getLogicalZones must be non-null even when the count ends up 1. Example: a
        // multi-zoneable plate with multi-zone enabled and three logical zones gives 3; disabling
        // multi-zone gives 1.
        int zones = mPlate.getLogicalZones().length;
        if (!isMultiZoneable)
        {
            zones = 1;
        }
        else if (!isMultiZoneEnabled)
        {
            zones = 1;
        }
        else
        {
            zones = mPlate.getLogicalZones().length;
        }
        mGraphPanel.setupStandardTCProtocol(zones);

    }

}
