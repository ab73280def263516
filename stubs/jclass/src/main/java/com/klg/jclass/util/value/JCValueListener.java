// Stand-in for JClass's JCValueListener (com.klg.jclass.util.value): told before and after a value
// model's value changes.
package com.klg.jclass.util.value;

public interface JCValueListener {

    void valueChanging(JCValueEvent evt);

    void valueChanged(JCValueEvent evt);
}
