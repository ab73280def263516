package com.nortaro.core.presentation.simpleimdb;

import java.awt.Component;

/**
 * An AWT component that does not repaint itself.
 */
public class NullComponent extends Component {

    //
    // NullComponent Methods
    //
    public static NullComponent getInstance() {
        // A single shared instance. Because it is static, a weak reference to it is never cleared.
        return NullComponent.instance;
    }

    /**
     * Only the no-argument repaint() is overridden; the other repaint overloads are inherited.
     */
    @Override
    public void repaint() {
        //
        // NullComponent does not repaint itself
        //
    }

    //
    // Private Data
    //
    private static final NullComponent instance = new NullComponent();

}
