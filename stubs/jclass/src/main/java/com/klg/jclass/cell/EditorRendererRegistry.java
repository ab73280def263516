// Stand-in for JClass's EditorRendererRegistry (com.klg.jclass.cell): which cell renderer serves
// values of a class, looked up by the class or its name, along its superclasses.
package com.klg.jclass.cell;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;

public class EditorRendererRegistry {

    private static final EditorRendererRegistry CENTRAL = new EditorRendererRegistry();

    private final Map<Class, Class> renderers = new HashMap<>();

    private EditorRendererRegistry() {
        renderers.put(Object.class, DefaultTableCellRenderer.class);
    }

    public static EditorRendererRegistry getCentralRegistry() {
        return CENTRAL;
    }

    /**
     * A new renderer for values of the class (a Class or a class name), or null when none is
     * registered or the name is no class. The context is not used.
     */
    public Object getCellRendererInstance(Object classOrName, Object context) {
        Class c;
        try {
            c = classOrName instanceof Class ? (Class) classOrName : Class.forName((String) classOrName);
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (; c != null; c = c.getSuperclass()) {
            Class renderer = renderers.get(c);
            if (renderer != null) {
                try {
                    return renderer.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
