// Stand-in for JClass Page's EndOfFrameException (com.klg.jclass.page): text does not fit its frame.
package com.klg.jclass.page;

public class EndOfFrameException extends Exception {

    EndOfFrameException(String frameName) {
        super("Text does not fit frame " + frameName);
    }
}
