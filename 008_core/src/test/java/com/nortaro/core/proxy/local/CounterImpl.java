/*
 * Counts calls on its own instance, sums a list of Integers and throws on demand; one static
 * instance is reachable through shared().
 */
package com.nortaro.core.proxy.local;

import java.util.List;

/** Implementation class the local proxy tests configure for the Counter service. */
public class CounterImpl implements Counter {
    private static final CounterImpl sShared = new CounterImpl();

    private int mCount;

    public static CounterImpl shared() {
        return sShared;
    }

    public int increment() {
        return ++mCount;
    }

    public int addAll(List values) {
        int sum = 0;
        for (Object v : values) {
            sum += ((Integer) v).intValue();
        }
        // Emptying the received list lets a test see whether the caller's own list was passed in.
        values.clear();
        return sum;
    }

    public void fail(String message) throws Exception {
        throw new Exception(message);
    }
}
