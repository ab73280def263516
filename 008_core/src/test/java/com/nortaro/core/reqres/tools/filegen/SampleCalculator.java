package com.nortaro.core.reqres.tools.filegen;

/** A service provider class for the file generator and service map tests. */
public class SampleCalculator {

    public int add(int a, int b) {
        return a + b;
    }

    public String greet(String name) {
        return "Hello " + name;
    }

    public String greet(String name, int times) {
        return "Hello " + name + " x" + times;
    }
}
