/*
 * Fixes the draggable line to vertical, so it moves along X.
 */
package com.nortaro.sds.platform.swing.plot;

public class BGrapherWithVerticalLine extends BGrapherWithLine
{
    public BGrapherWithVerticalLine()
    {
        super(BGrapherWithLine.VERTICAL_LINE);
    }

}
