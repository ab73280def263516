// Stand-in for JClass's JCValueModel (com.klg.jclass.util.value): holds the value a field shows and
// tells its listeners when it changes.
package com.klg.jclass.util.value;

public interface JCValueModel {

    Object getValue();

    void setValue(Object value);

    void addValueListener(JCValueListener listener);
}
