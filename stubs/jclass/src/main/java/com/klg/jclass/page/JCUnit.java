// Stand-in for JClass Page's JCUnit (com.klg.jclass.page): a unit of length, known by the name that
// page templates carry in their UNIT attributes, and measures in that unit.
package com.klg.jclass.page;

public class JCUnit {

    public static final JCUnit INCHES = new JCUnit("inches", 72.0);

    private final String name;

    /** Points (1/72 inch) per unit. */
    final double points;

    private JCUnit(String name, double points) {
        this.name = name;
        this.points = points;
    }

    public static Measure[] doublesToMeasures(JCUnit unit, double[] values) {
        Measure[] measures = new Measure[values.length];
        for (int i = 0; i < values.length; i++) {
            measures[i] = new Measure(unit, values[i]);
        }
        return measures;
    }

    /** The unit a template names, e.g. "inches". */
    static JCUnit forName(String name) {
        if (INCHES.name.equalsIgnoreCase(name)) {
            return INCHES;
        }
        throw new IllegalArgumentException("Unknown unit: " + name);
    }

    public String toString() {
        return name;
    }

    /** A length in a unit. */
    public static class Measure {
        final JCUnit unit;
        final double value;

        Measure(JCUnit unit, double value) {
            this.unit = unit;
            this.value = value;
        }

        double toPoints() {
            return value * unit.points;
        }
    }
}
