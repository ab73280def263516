// Stand-in for JClass's JCValueEvent (com.klg.jclass.util.value): a value model's old and new value.
package com.klg.jclass.util.value;

import java.util.EventObject;

public class JCValueEvent extends EventObject {

    private final Object oldValue;
    private final Object newValue;

    public JCValueEvent(Object source, Object oldValue, Object newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
