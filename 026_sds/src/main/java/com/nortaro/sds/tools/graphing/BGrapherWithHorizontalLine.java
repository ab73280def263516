/*
 * A BGrapherWithLine whose constructor always passes false to its superclass.
 */
package com.nortaro.sds.tools.graphing;

public class BGrapherWithHorizontalLine extends BGrapherWithLine {
    public BGrapherWithHorizontalLine() {
    	super( false );
    }
}
