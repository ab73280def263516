/*
 * Carries a plate grid notification whose kind is one of the integer type codes below; the
 * one-argument constructor uses the PlateGridEvent class object itself as the event source.
 */
package com.nortaro.sds.platform.plate.editor;

import java.util.EventObject;

public class PlateGridEvent extends EventObject
{
    private static final long serialVersionUID = 3256728372607203385L;

    public static final int GRID_SIZE_CHANGED = 2;
    public static final int START_WELL_EDIT = 4;
    public static final int COPY = 5;
    public static final int PASTE = 6;
    public static final int LOGICAL_ZONES_CHANGED = 7;

    private int type;

    public PlateGridEvent(Object source, int newType)
    {
        super(source);
        this.type = newType;
    }

    public PlateGridEvent(int newType)
    {
        this(PlateGridEvent.class, newType);
    }

    public int getEventType()
    {
        return this.type;
    }
}
