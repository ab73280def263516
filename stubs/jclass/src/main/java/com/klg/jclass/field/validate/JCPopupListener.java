// Stand-in for JClass Field's JCPopupListener (com.klg.jclass.field.validate): told when a value is
// picked in a field's popup.
package com.klg.jclass.field.validate;

public interface JCPopupListener {

    void commit(JCPopupEvent evt);
}
