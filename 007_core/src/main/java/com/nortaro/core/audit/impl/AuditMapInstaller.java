/*
 * Loads audit maps from a file or stream and writes them into the audit configuration store
 * through the AuditConfigSP and TypeSP services. For each parsed map, the audited type is
 * inserted; if a type of that name exists, it is updated in place under the stored ID and versions
 * after its object-reference fields are resolved to stored type IDs. Every audit group then gets a
 * map for that type: a new one if the group has none, otherwise an updated copy that keeps the
 * stored map's identity. The default group takes the file's settings, while other groups keep
 * their stored per-field settings wherever the field trees still match.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.DocumentManagerForAuditMaps;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.SimpleFieldInfo;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.FieldExtension;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.audit.types.impl.AdministratableTopLevelType;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.StaleDataException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditMapInstaller {

    private static final String ERROR_MSG = "An error occurred while importing the audit map file";

    /**
     * Kind codes returned by getFieldType so that copyField can require both sides to be the same
     * kind; 0 means none of the four kinds matched.
     */
    private static final int SIMPLE_FIELD      = 1;
    private static final int OBJECT_REF_FIELD  = 2;
    private static final int COMPOSITE_FIELD   = 3;
    private static final int COLLECTION_FIELD  = 4;
    /**
     * Given a inputstream containing an audit map file, installs all audit maps contained in the
     * file into the system AuditConfig.
     * @param inputstream
     */
    public static void installAuditMaps(InputStream inputstream) {

        AuditConfigSP auditConfigSP =
            (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

        // The default group is created if none exists; its name later decides which group takes
        // the file's settings unchanged.
        AuditGroup dag = auditConfigSP.queryDefaultAuditGroup();
        if (dag == null)
            dag = auditConfigSP.insert(new AuditGroupImpl("Default Audit Group"));

        TypeSP tltSP = (TypeSP)ProxyFactory.instance().getSyncSPProxy("TypeSP");

        DocumentManagerForAuditMaps mgr = new DocumentManagerForAuditMaps();
        // Entries that are not AuditMap instances are skipped.
        ArrayList maps = mgr.openAndReadThisFile(inputstream);
        for (int i=0; i<maps.size(); i++) {
          Object obj = maps.get(i);
            if (obj instanceof AuditMap) {
                try {
                  AuditMap map = (AuditMap)obj;

                  // insert into or update the audited type
                  TopLevelType tlt = map.getAuditedType();

                  String verb ;
                  // Types are matched by name. An unknown type is inserted. A known one takes the
                  // stored ID and versions so the update targets the stored record, and its
                  // object-reference fields are first pointed at stored type IDs.
                  TopLevelType tltDB = tltSP.query(tlt.getName());
                  if(tltDB == null){
                    tlt = tltSP.insert(tlt);
                    verb = "Inserting" ;
                  } else {
                    ((AdministratableTopLevelType)tlt).setID( tltDB.getID() );
                    ((AdministratableTopLevelType)tlt).setMajorVersion(tltDB.getMajorVersion());
                    ((AdministratableTopLevelType)tlt).setMinorVersion(tltDB.getMinorVersion());

                    updateObjectRefTypeID(tltSP, tlt.getTypeDefinition());
                    ((AdministratableTopLevelType)tlt).setLastModifiedDate(new Date());
                    tlt = tltSP.update(tlt);
                    verb = "Updating" ;
                  }
                  System.out.println(verb + " audit map named '"+map.getName() + "'");

                  /** the mean of installing a map into an audit group is to
                   * create a new map if none exists for the corresponding
                   * type of the map from the file or update the existing map
                   * for that type.
                   */
                  map.setAuditedType(tlt);

                  // Each audit group gets a map for this type: inserted if the group has none,
                  // otherwise replaced by an updated copy.
                  Collection augs = auditConfigSP.queryAuditGroups();
                  Iterator augIte = augs.iterator();
                  while (augIte.hasNext()) {
                    AuditGroup aug = (AuditGroup)augIte.next();

                    // try to get a map from DB of that type
                    AuditMap mapFromDB = getAuditMapFromDB(map.getAuditedType().getName(),
                                              auditConfigSP.queryAuditMaps(aug));
                    if (mapFromDB == null) {
                      // insert that map into the audit group
                      CompositeField topField = map
                          .getAuditedType()
                          .getTypeDefinition();
                      // The new map wraps the same stored type object, so topField is its root.
                      // The map starts disabled and is then set to the file map's flag while the
                      // root extension is in populating mode.
                      AuditMap newAuditMap = (AuditMap) new AuditMapImpl(tlt);
                      ( (CompositeFieldInfoImpl) topField.getExtension(
                          FieldAuditInfo.class)).setPopulating(true);
                      if (map.isAuditingEnabled()) {
                        newAuditMap.enableAuditing();
                      }
                      else {
                        newAuditMap.disableAuditing();
                      }
                      ( (CompositeFieldInfoImpl) topField.getExtension(
                          FieldAuditInfo.class)).setPopulating(false);

                      auditConfigSP.insert(newAuditMap, aug);
                      System.out.println("   Inserting map into audit group '" + aug.getName() + "'");
                    }
                    else {

                      // The update is built from the file map's settings and type tree, then given
                      // the stored map's ID, versions and group so that it replaces that record.
                      AdministratableAuditMap mapNew = new AuditMapImpl();
                      mapNew.copyData((AdministratableAuditMap)map);
                      mapNew.setID(mapFromDB.getID());
                      ((AdminAuditVersionable)mapNew).setMajorVersion(mapFromDB.getMajorVersion());
                      ((AdminAuditVersionable)mapNew).setMinorVersion(mapFromDB.getMinorVersion());

                      mapNew.setAuditGroup(mapFromDB.getAuditGroup());

                      // Only the default group takes the file's per-field settings. In every other
                      // group, the stored map's flag and settings are copied onto the new tree
                      // wherever fields still match, and fields new in the file keep the file's
                      // settings.
                      if (!aug.getName().equals(dag.getName())) {
                        copyMap(mapFromDB, mapNew);
                      }

                      mapNew.setLastModifiedDate(new Date());
                      auditConfigSP.update(mapNew);
                      System.out.println("   Updating map in audit group '" +
                                         mapFromDB.getAuditGroup().getName() + "'");
                    }
                  }

                }catch(DuplicateObjectException ex){
                  // A failure for any map ends the import by rethrowing it as
                  // AuditRuntimeException, so later maps in the file are not processed. The
                  // message includes the stream's toString, not a file name.
                  ex.printStackTrace();
                  throw new AuditRuntimeException(
                      "An error occurred while importing the audit map file '"+inputstream +
                      "'.",
                      ex);
                }catch(StaleDataException ex){
                  ex.printStackTrace();
                  throw new AuditRuntimeException(
                      "An error occurred while importing the audit map file '"+inputstream +
                      "'.",
                      ex);
                }catch(Exception ex){
                  ex.printStackTrace();
                  throw new AuditRuntimeException(
                      "An error occurred while importing the audit map file '"+inputstream +
                      "'.",
                      ex);
                }
            }
        }

    }

    /**
     * Given a filename to an audit map file, installs all audit maps contained in the file
     * into the system AuditConfig.
     * @param auditMapPathName
     * @throws FileNotFoundException
     */

    public static void installAuditMaps(String auditMapPathName) throws FileNotFoundException
    {

        // The FileInputStream constructor throws FileNotFoundException when the path cannot be
        // opened for reading.
        File file = new File(auditMapPathName);
        FileInputStream fis = new FileInputStream(file);
        if (fis == null)
        {
           throw new FileNotFoundException(auditMapPathName);
        }
        installAuditMaps(fis);
    }

    /**
     * Finds the first map whose audited type name matches, ignoring case, or returns null if none
     * does.
     */
    private static AuditMap getAuditMapFromDB(String auditMapName, Collection auditMapsFromDB)
    {
       AuditMap auditMapFromDB = null;
       Iterator ite = auditMapsFromDB.iterator();
       while(ite.hasNext())
       {
          AuditMap auditMap = (AuditMap) ite.next();
          if (auditMapName.equalsIgnoreCase(auditMap.getAuditedType().getName()))
          {
             auditMapFromDB = auditMap;
             break;
          }
       }
       return auditMapFromDB;
    }


    /**
     * Walks a field tree and sets each object-reference field's referenced type to the stored ID
     * of the type with the same name, leaving it unchanged when no stored type exists. Composites
     * recurse into every child and collections into their content type; referenced types
     * themselves are not descended into.
     */
    private static void updateObjectRefTypeID(TypeSP tltSP, FieldDef field)
    {

        if (field instanceof ObjectRefField)
        {
            ObjectRefField rf = (ObjectRefField) field;
            TopLevelType tlt = rf.getReferencedType();

            TopLevelType tltDB = tltSP.query(tlt.getName());
            if (tltDB != null)
            {
                ( (AdministratableTopLevelType)tlt).setID(tltDB.getID());
            }
        }
        else if (field instanceof CompositeField)
        {
            CompositeField cf = (CompositeField) field;
            String[] fns = cf.getFieldNames();
            for (int i=0; i<fns.length; i++)
            {
                updateObjectRefTypeID(tltSP, cf.getField(fns[i]));
            }
        }
        else if (field instanceof CollectionField)
        {
            CollectionField cf = (CollectionField) field;
            updateObjectRefTypeID(tltSP, cf.getContentType());
        }

    }

    /**
     * Copies the map-level flag and then the field settings from fromMap onto toMap's type tree.
     * This happens while toMap is populating, a state in which AuditMapImpl's change reporting
     * sends nothing.
     */
    private static void copyMap(AuditMap fromMap, AuditMap toMap)
    {
        ((AdministratableAuditMap)toMap).setPopulating(true);
        if (fromMap.isAuditingEnabled())
            toMap.enableAuditing();
        else
            toMap.disableAuditing();

        copyField(fromMap.getAuditedType().getTypeDefinition(), toMap.getAuditedType().getTypeDefinition());
        ((AdministratableAuditMap)toMap).setPopulating(false);
    }

    /**
     * Copies settings between two field trees that may differ in shape. A pair is skipped silently
     * when either side is missing, when their kinds differ, or when object references point at
     * types with different names. Example: if the stored map has Price as a simple field and the
     * file has it as a composite, the codes are 1 and 3, so the file's setting for Price stays.
     * Fields with code 0 on both sides match, but nothing is copied.
     */
    private static void copyField(FieldDef fromField, FieldDef toField)
    {
        //
        // Do nothing if one of the fields is null
        //
        if (fromField == null || toField == null)
            return;

        // Do Nothing if Field Type of both Fields NOT SAME
        int fromFieldType = getFieldType(fromField);
        int toFieldType = getFieldType(toField);
        if (fromFieldType != toFieldType ){
            return;
        }

        // Field Type of both fields are same
        int type = fromFieldType;
        if ( type == SIMPLE_FIELD)
        {
            copyFieldInfo(fromField, toField);
            return;
        }

        if ( type == OBJECT_REF_FIELD)
        {
            ObjectRefField forf = (ObjectRefField) fromField;
            ObjectRefField torf = (ObjectRefField) toField;

            // Do Nothing if referenced type of both ObjectRefFields are different
            if (!forf.getReferencedType().getName().equals(torf.getReferencedType().getName()))
                return;

            copyFieldInfo(fromField, toField);
            return;
        }

        if ( type == COMPOSITE_FIELD)
        {
            copyFieldInfo(fromField, toField);

            CompositeField fcf = (CompositeField) fromField;
            CompositeField tcf = (CompositeField) toField;
            String[] fieldNames = fcf.getFieldNames();
            // Children are paired by name; a child missing from the target yields null and is
            // skipped by the check at the top of the next call.
            for ( int i=0; i<fieldNames.length; i++)
            {
                FieldDef fromChildField = fcf.getField(fieldNames[i]);
                FieldDef toChildField = tcf.getField(fieldNames[i]);

                copyField(fromChildField, toChildField);
            }
            return;
        }

        if ( type == COLLECTION_FIELD)
        {
            copyFieldInfo(fromField, toField);

            CollectionField fcf = (CollectionField) fromField;
            CollectionField tcf = (CollectionField) toField;

            copyField(fcf.getContentType(), tcf.getContentType());
            return;
        }
    }

    /**
     * Needs audit extensions on both fields, else nothing changes. When both exist, the auditing
     * level is copied, and the comment and free-text flags are copied only when both are
     * SimpleFieldInfo. The target is held in populating mode during the copy.
     */
    private static void copyFieldInfo(FieldDef fromField, FieldDef toField )
    {
        FieldExtension fromFieldExt = fromField.getExtension(FieldAuditInfo.class);
        FieldExtension toFieldExt = toField.getExtension(FieldAuditInfo.class);
        if( (fromFieldExt == null) || (toFieldExt == null))
            return;

        ((AdministratableAuditBase)toFieldExt).setPopulating(true);
        ((AuditInfo)toFieldExt).setAuditing(((AuditInfo)fromFieldExt).getAuditing());
        if ( fromFieldExt instanceof SimpleFieldInfo && toFieldExt instanceof SimpleFieldInfo )
        {
            SimpleFieldInfo fromInfo = (SimpleFieldInfo) fromFieldExt;
            SimpleFieldInfo toInfo = (SimpleFieldInfo) toFieldExt;

            if (fromInfo.isCommentEnabled())
                toInfo.enableComment();
            else
                toInfo.disableComment();

            if (fromInfo.isFreeTextEntryEnabled())
                toInfo.enableFreeTextEntry();
            else
                toInfo.disableFreeTextEntry();
        }
        ((AdministratableAuditBase)toFieldExt).setPopulating(false);
    }


    /**
     * Tests the kinds in a fixed order and returns the first matching code, or 0.
     */
    private static int getFieldType(FieldDef field)
    {

        int type = 0;
        if ( field instanceof SimpleField)
            type = SIMPLE_FIELD;
        else if ( field instanceof ObjectRefField )
            type = OBJECT_REF_FIELD;
        else if (field instanceof CompositeField )
            type = COMPOSITE_FIELD;
        else if (field instanceof CollectionField )
            type = COLLECTION_FIELD;

        return type;
    }

    /**
     * Command-line entry that expects exactly one non-empty path, otherwise printing usage and
     * exiting. Failures are logged as warnings and shown in an ErrorDialog, and the exit status is
     * 0 whether the import succeeds or fails.
     */
    public static void main(String[] args)
    {
        try {
            if (args.length != 1 || args[0].length() == 0) {
                System.out.println("Usage: AuditMapInstaller  <auditmapfilepath>");
                System.exit(0);
            }
            installAuditMaps(args[0]);
        }catch(FileNotFoundException e){
          Logger.getLogger("com.nortaro.audit").
              log(Level.WARNING, ERROR_MSG + " '" + args[0] + "'.", e);
          new ErrorDialog(ERROR_MSG + " '" + args[0] + "'.", e).show();
        }catch(Exception e){
          Logger.getLogger("com.nortaro.audit").
              log(Level.WARNING, ERROR_MSG + " '" + args[0] + "'.", e);
          new ErrorDialog(ERROR_MSG + " '" + args[0] + "'.", e).show();
        }
        System.exit(0);
    }

}
