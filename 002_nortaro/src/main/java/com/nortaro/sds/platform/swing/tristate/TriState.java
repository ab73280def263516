/*
 * Wraps the int code of a tri-state check box value (deselected 0, selected 1, mixed 2) and offers
 * three shared constants; equality and hashing go by the code alone, and toString maps each code
 * to a word.
 */
package com.nortaro.sds.platform.swing.tristate;

/**
 * Provides a class for the three possible states available on a tri-state check
 * box. Simple a way to not use a magic number.
 *
 */

public class TriState
{

    public static final int DESELECTED_VALUE = 0;
    public static final int SLECTED_VALUE = 1;
    public static final int MIXED_VALUE = 2;

    public static final TriState DESELECTED = new TriState(DESELECTED_VALUE);
    public static final TriState SELECTED = new TriState(SLECTED_VALUE);
    public static final TriState MIXED = new TriState(MIXED_VALUE);

    private int state;

    /**
     * Any int is accepted, so new TriState(2) equals MIXED under equals but is a different object,
     * and == checks elsewhere treat it as a separate value.
     */
    public TriState(int state)
    {

        this.state = state;

    }

    public int getState()
    {

        return state;

    }

    public boolean equals(Object other)
    {

        boolean result = false;

        if (other instanceof TriState)
        {

            result = state == ((TriState) other).state;

        }

        return result;

    }

    public int hashCode()
    {

        return new Integer(state).hashCode();

    }

    public String toString()
    {

        // Codes outside 0 to 2 keep this single space as their text.
        String result = " "; // a space

        switch (state)
        {

        case DESELECTED_VALUE:
            result = "false";

            break;

        case SLECTED_VALUE:
            result = "true";

            break;

        case MIXED_VALUE:
            result = "mixed";

            break;

        }

        return result;

    }

}
