package com.nortaro.sds.platform.swing.plot;

/**
 * Extension of BGrapher with a horizontal line which can be dragged
 * along Y axis.
 *
 * @see BGrapher
 *
 *
 */
public class BGrapherWithHorizontalLine extends BGrapherWithLine
{
    public BGrapherWithHorizontalLine()
    {
        // false is HORIZONTAL_LINE: the bar lies across the graph and moves along Y.
        super(false);
    }
}
