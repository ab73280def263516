package com.nortaro.sds.tools.graphing;

/**
 * BGrapherWithVerticalLine extends BGrapherWithLine, orienting the line vertically.
 */
public class BGrapherWithVerticalLine extends BGrapherWithLine {

    /** Creates new BGrapherWithVerticalLine */
    public BGrapherWithVerticalLine() {
        // VERTICAL_LINE is true.
        super(VERTICAL_LINE);
    }
}
