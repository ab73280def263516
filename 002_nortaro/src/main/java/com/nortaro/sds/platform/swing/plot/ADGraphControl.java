package com.nortaro.sds.platform.swing.plot;

/**
 * An extension of GraphControl carrying a numeric value.
 *
 */
public class ADGraphControl extends GraphControl
{

    /**
     * Size of the control ends, in pixels
     */
    public static final int CONTROL_SIZE = 8;
    /**
     * Pixel gap, not data units; sits beside CONTROL_SIZE, which is also in pixels.
     */
    public static final int CONTROL_OFFSET = 10;       // distance to place control labels from graph

    public static final int NO_CONTROL = -1;           // possible values for which control is affected
    public static final int TOP_CONTROL = 0;
    public static final int RIGHT_CONTROL = 1;
    public static final int BOTTOM_CONTROL = 2;
    public static final int LEFT_CONTROL = 3;


    /**
     * The arithmetic value on the control
     */
    private double mControlValue;


    /**
     * Initializes the control
     *
     * @param whichControl        which control is affected
     * @param theControlWorldLoc  location of the control
     * @param theControlValue     value on the control (in data units)
     */
    public ADGraphControl(int whichControl, float theControlWorldLoc, double theControlValue)
    {
        // whichControl is expected to be one of NO_CONTROL..LEFT_CONTROL above; the location goes
        // to GraphControl, and only the data-unit value is kept here.
        super(whichControl, theControlWorldLoc);
        // Fixed at construction; there is no setter, so a new value needs a new control.
        mControlValue = theControlValue;
    }



    /**
     * Returns the value on the control
     *
     * @return control value in data units
     */
    public double getControlValue()
    {
        return mControlValue;
    }

}
