// Stand-in for JClass Field's JCPopupEvent (com.klg.jclass.field.validate): the value picked in a
// field's popup.
package com.klg.jclass.field.validate;

import java.util.EventObject;

public class JCPopupEvent extends EventObject {

    private final Object value;

    public JCPopupEvent(Object source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
