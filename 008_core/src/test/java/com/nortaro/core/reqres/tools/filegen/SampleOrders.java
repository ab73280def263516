package com.nortaro.core.reqres.tools.filegen;

import java.util.Map;

/** A service provider class whose names, nested types and varargs the file generator must write as source. */
public class SampleOrders {

    public static class Rejected extends Exception {
    }

    public String finalizeOrder(String id) throws Rejected {
        return id;
    }

    public String synchronizedCopy(String order) {
        return order;
    }

    public Object first(Map.Entry entry) {
        return entry.getKey();
    }

    public int sum(int... values) {
        return values.length;
    }
}
