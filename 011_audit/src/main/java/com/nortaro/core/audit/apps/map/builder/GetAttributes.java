/*
 * Fills an audit map's type definition by reflecting over a class's declared fields and turning
 * each eligible field into a field definition tagged with new audit info. Maps, collections and
 * arrays become indexed collection fields, and primitives and String-named types become simple
 * fields. Any other type is scanned recursively into a nested CompositeField, which is kept only
 * if that scan found something. A per-thread set of the class names on the current recursion path
 * stops self- or mutually-referencing types from looping. Progress is printed to standard output,
 * indented one space per nesting level.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.impl.CompositeFieldInfoImpl;
import com.nortaro.core.audit.impl.FieldAuditInfoImpl;
import com.nortaro.core.audit.impl.SimpleFieldInfoImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.IndexedCollectionField;
import com.nortaro.core.audit.types.SimpleField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;

class GetAttributes
{
    // Class names currently being scanned on this thread's recursion path.
    private static final ThreadLocal<Set<String>> inProgress = new ThreadLocal<Set<String>>()
    {
        protected Set<String> initialValue()
        {
            return new HashSet<String>();
        }
    };

    static void getAttributes(final AuditMap map, String classForReflectionAPI, boolean superClasses)
    throws ClassNotFoundException
    {
        JTextField tf = new JTextField();

        // With superClasses set, the class and each ancestor up to java.lang.Object are scanned in
        // turn into the same top-level CompositeField; otherwise only the named class is scanned.
        if(superClasses)
        {
            // Loads and initializes the class through this class's loader; an unknown name throws
            // ClassNotFoundException to the caller.
            Class newone = Class.forName(classForReflectionAPI, true, GetAttributes.class.getClassLoader());
            while (newone != null)
            {
                getAttributes(map.getAuditedType().getTypeDefinition(),newone.getName(), "");
                newone = newone.getSuperclass();
            }
        }
        else
        {
            getAttributes(map.getAuditedType().getTypeDefinition(),classForReflectionAPI, "");
        }
    }

    private static void getAttributes(final CompositeField fd, String strClassOfMap, String prefix)
    throws ClassNotFoundException
    {
        Set<String> path = inProgress.get();
        // A class already on the path is skipped. Example: for a class Node with a non-private
        // field of type Node, the nested scan of Node returns at once, its CompositeField stays
        // empty, and that field is then dropped.
        if(!path.add(strClassOfMap))
            return;
        try
        {
        Class newclass = Class.forName(strClassOfMap, true, GetAttributes.class.getClassLoader());
        // Only fields declared by this exact class are read; inherited ones come from the
        // superclass walk in the public method.
        Field[] fields = newclass.getDeclaredFields();
        for(int ii = 0; ii < fields.length; ii++)
        {
            Field field = fields[ii];

            // Private fields are ignored entirely, as are names containing '$' and final fields
            // below.
            if(!Modifier.isPrivate(field.getModifiers()))
            {
                //-----------------------------------
                // Avoid loose variables--e.g., this$0
                //-----------------------------------
                if(field.getName().indexOf('$') >= 0)
                    continue;
                //-----------------------------------
                // Skip final fields
                //-----------------------------------
                if (Modifier.isFinal(field.getModifiers()))
                    continue;
                // Leaf defaults are simple-field info marked new with auditing set to ASK_REASON;
                // the composite branches replace it.
                FieldDef newField = null;
                FieldAuditInfoImpl faii = new SimpleFieldInfoImpl();
                faii.setNew(true);
                faii.setAuditing(AuditInfo.ASK_REASON);
                Object o = null;
                // Types related to Map in either direction land here, such as HashMap, or Object,
                // since Map is assignable to Object. This branch and the next both create an
                // IndexedCollectionField; only the printed label differs.
                if(field.getType().isAssignableFrom(Map.class) || Map.class.isAssignableFrom(field.getType()))
                {
                    System.out.println(prefix + "KEYED COLLECTION: field=<" +field+ ">");
                    o = new IndexedCollectionField();
                }
                else if(field.getType().isArray() || field.getType().isAssignableFrom(Collection.class)
                        || Collection.class.isAssignableFrom(field.getType()))
                {
                    // Arrays and types related to Collection in either direction, such as List or
                    // ArrayList.
                    System.out.println(prefix + "INDEXED COLLECTION: field=<" +field+ ">");
                    o = new IndexedCollectionField();
                }
                else if(field.getDeclaringClass().isAssignableFrom(Object.class)
                          ||
                        field.getType().isInterface())
                {
                    System.out.println(prefix + "COMPOSITE: field=<" +field.getName()+ ">");
                    o = new CompositeField();
                    CompositeField cf  = (CompositeField)o;
                    getAttributes(cf, field.getType().getName(), prefix + " ");
                    // An empty nested scan means nothing usable was found, so the field is left
                    // out.
                    if(cf.getFieldNames().length == 0)
                        continue;
                    // Kept composites get composite info with auditing ENABLED instead of the leaf
                    // default.
                    faii = new CompositeFieldInfoImpl();
                    faii.setNew(true);
                    faii.setAuditing(AuditInfo.ENABLED);
                }
                else if (field.getType().isPrimitive()
                         ||
                         (field.getType().getName().indexOf("java.lang.String") >= 0 ? true : false )
                        )
                {
                    // The String test is a substring match on the type name, so
                    // java.lang.StringBuilder also counts as simple.
                    System.out.println(prefix + "PRIMITIVE: field=<" +field+ ">");
                    o = new SimpleField();
                }
                else
                {
                    // Any other class type is scanned recursively, in the same way as the
                    // interface branch.
                    System.out.println(prefix + "DEFAULTCOMPOSITE: field=<" +field.getName()+ ">");
                    o = new CompositeField();
                    CompositeField cf  = (CompositeField)o;
                    getAttributes(cf, field.getType().getName(), prefix + " ");
                    if(cf.getFieldNames().length == 0)
                        continue;
                    faii = new CompositeFieldInfoImpl();
                    faii.setNew(true);
                    faii.setAuditing(AuditInfo.ENABLED);
                }
                if(o != null)
                {
                    // The info name and the field key are the field's type name, a dot and the
                    // field name, e.g. "int.count" or "java.lang.String.name".
                    faii.setName(field.getType().getName() + "." +field.getName());
                    ((FieldDef)o).addExtension(FieldAuditInfo.class, faii);
                    fd.addField(field.getType().getName() + "." +field.getName(), (FieldDef)o);
                }
            }
        }
        }
        finally
        {
            // Removing the class on exit, even after an exception, lets the same class be scanned
            // again on a sibling branch, e.g. two fields of one type each get their own nested
            // composite.
            path.remove(strClassOfMap);
        }
    }
}
