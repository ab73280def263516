/*
 * Runs each installer's main class through CoreDatabase.run on a freshly reset database and checks
 * its effect with SQL through CoreDatabase.rows, which gives each row as a list of strings. Input
 * files are either literal XML or written by the same document managers the tools use, then passed
 * by path. The product and action group installers refer to applications by name, so their tests
 * run AppInstaller first in the same test. The bootstrap and audit map tests also check the text
 * the installer prints, passing it as the assertion message so a failure shows it.
 */
package com.nortaro.core.security.fac.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.audit.DocumentManagerForAuditMaps;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.impl.AuditMapImpl;
import com.nortaro.core.audit.impl.SimpleFieldInfoImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.TextInteractor;

import com.nortaro.core.security.util.DocumentManagerForFAB;
import com.nortaro.core.security.util.DocumentManagerForProducts;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The installers as their users start them, from made XML, into the database.
 */
public class InstallersTest
{
    @Before
    public void database() throws Exception
    {
        CoreDatabase.reset();
    }

    /**
     * The temp file is deleted when the JVM exits and written as UTF-8 to match the XML
     * declaration's default.
     */
    private static File file(String name, String text) throws Exception
    {
        File f = File.createTempFile(name, ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void securityAppsBootStrapAddsTheApplicationsOfItsFile() throws Exception
    {
        // The inline DTD declares the structure; the first name has spaces around it, and the
        // expected row without them shows that the installer trims names.
        File xml = file("bootstrap", "<?xml version='1.0'?>\n"
            + "<!DOCTYPE SecurityBootstrap [\n"
            + " <!ELEMENT SecurityBootstrap (Application*)>\n"
            + " <!ELEMENT Application (name, desc)>\n"
            + " <!ELEMENT name (#PCDATA)>\n"
            + " <!ELEMENT desc (#PCDATA)>\n"
            + "]>\n"
            + "<SecurityBootstrap>\n"
            + " <Application><name> Security Administration </name><desc>Users and job types</desc></Application>\n"
            + " <Application><name>Audit Trail</name><desc>Audit history</desc></Application>\n"
            + "</SecurityBootstrap>\n");

        String out = CoreDatabase.run("com.nortaro.core.security.install.SecurityAppsBootStrap", xml.getPath());

        assertTrue(out, out.contains("Application <Audit Trail> added."));
        // The AdminToolAcc row is filtered out so that only the file's two applications are
        // compared; ORDER BY app_name puts Audit Trail first.
        assertEquals(Arrays.asList(Arrays.asList("Audit Trail", "Audit history"),
                                   Arrays.asList("Security Administration", "Users and job types")),
            CoreDatabase.rows("SELECT app_name, description FROM iasec_application WHERE app_name <> 'AdminToolAcc' ORDER BY app_name"));
    }

    @Test
    public void appAndProductInstallersStoreTheDefinitionsTheToolsWrite() throws Exception
    {
        // The FAB holds one application with one module of two functions.
        AppPrivImpl app = new AppPrivImpl("Plate Editor", "Edits plates");
        ModulePrivImpl module = new ModulePrivImpl("Plates", "Plate documents");
        module.addFunctionPriv(new FuncPrivImpl("Open", "Open a plate"));
        module.addFunctionPriv(new FuncPrivImpl("Sign", "Sign a plate"));
        app.addModulePriv(module);
        ArrayList fab = new ArrayList();
        fab.add(app);
        File fabFile = File.createTempFile("fab", ".xml");
        fabFile.deleteOnExit();
        // Saved by the FAB document manager, so the installer reads the same format the tool
        // writes.
        new DocumentManagerForFAB().saveThisDocumentToXmlFile(fab, fabFile);

        CoreDatabase.run("com.nortaro.core.security.fac.impl.AppInstaller", fabFile.getPath());

        // ORDER BY 2 sorts by function name, giving Open before Sign; the application name is
        // bound to the ? placeholder.
        assertEquals(Arrays.asList(Arrays.asList("Plates", "Open"), Arrays.asList("Plates", "Sign")),
            CoreDatabase.rows("SELECT f.module_name, f.function_name FROM iasec_function f, iasec_application a"
                + " WHERE f.app_id = a.app_id AND a.app_name = ? ORDER BY 2", "Plate Editor"));
        // AppInstaller also leaves exactly one audit group, named Default Audit Group, with status
        // CURRENT.
        assertEquals(Arrays.asList(Arrays.asList("Default Audit Group", "CURRENT")),
            CoreDatabase.rows("SELECT name, status FROM iaaud_audit_group"));

        // The third argument is stored in is_instrument and read back as "t".
        ProductDefImpl product = new ProductDefImpl("PCR Suite", "Real-time PCR", true);
        product.addApplication("Plate Editor");
        ArrayList products = new ArrayList();
        products.add(product);
        File prodFile = File.createTempFile("prodmgr", ".xml");
        prodFile.deleteOnExit();
        new DocumentManagerForProducts().saveThisDocumentToXmlFile(products, prodFile);

        // The product names Plate Editor, which exists only because AppInstaller ran above; the
        // join checks that link.
        CoreDatabase.run("com.nortaro.core.security.fac.impl.ProductInstaller", prodFile.getPath());

        assertEquals(Arrays.asList(Arrays.asList("PCR Suite", "t", "Plate Editor")),
            CoreDatabase.rows("SELECT p.name, p.is_instrument, a.app_name FROM iasec_product p, iasec_product_app pa,"
                + " iasec_application a WHERE p.product_id = pa.product_id AND pa.app_id = a.app_id"));
    }

    @Test
    public void actionGroupInstallerLogsInAndGivesEachAuditGroupTheActionGroupsOfTheFab() throws Exception
    {
        AppPrivImpl app = new AppPrivImpl("Plate Editor", "Edits plates");
        ModulePrivImpl module = new ModulePrivImpl("Plates", "Plate documents");
        module.addFunctionPriv(new FuncPrivImpl("Sign", "Sign a plate"));
        app.addModulePriv(module);
        ActionGroupImpl signing = new ActionGroupImpl("Plate signing", "Signing plates");
        // The action is written as application, module and function joined by colons; the first
        // assertion below shows the module and function parts stored.
        signing.addAction("Plate Editor:Plates:Sign");
        ArrayList fab = new ArrayList();
        fab.add(app);
        fab.add(signing);
        File fabFile = File.createTempFile("fab", ".xml");
        fabFile.deleteOnExit();
        new DocumentManagerForFAB().saveThisDocumentToXmlFile(fab, fabFile);
        // The applications must be installed before the action group installer runs on the same
        // file.
        CoreDatabase.run("com.nortaro.core.security.fac.impl.AppInstaller", fabFile.getPath());
        // the installer logs in as the text interactor's administrator, whom the schema makes
        CoreDatabase.run(new String[] { "com.nortaro.core.security.Interactor=" + TextInteractor.class.getName() },
            "com.nortaro.core.audit.impl.ActionGroupInstaller", fabFile.getPath());

        assertEquals(Arrays.asList(Arrays.asList("Plate signing", "Plates", "Sign")),
            CoreDatabase.rows("SELECT g.action_group_name, a.module_name, a.function_name FROM iasec_action_group g,"
                + " iasec_action_group_actions a WHERE g.action_group_id = a.action_group_id"));
        // Each audit group gets the action group, and with only the default group there is one
        // CURRENT row.
        assertEquals(Arrays.asList(Arrays.asList("Plate signing", "Default Audit Group")),
            CoreDatabase.rows("SELECT i.action_group_name, g.name FROM iaaud_action_group_audit_info i, iaaud_audit_group g"
                + " WHERE i.audit_group_id = g.id AND i.status = 'CURRENT'"));
        assertEquals(Arrays.asList(Arrays.asList("Plate signing")),
            CoreDatabase.rows("SELECT action_group_name FROM iaesg_action_group WHERE status = 'CURRENT'"));
    }

    /** A simple field with its audit setting, as the audit map builder makes it. */
    private static SimpleField auditedField(String name)
    {
        // Marked new with auditing set, and with free text entry and comments disabled.
        SimpleFieldInfoImpl info = new SimpleFieldInfoImpl();
        info.setNew(true);
        info.setName(name);
        info.setAuditing(1);
        info.disableFreeTextEntry();
        info.disableComment();
        SimpleField field = new SimpleField();
        // The setting is attached to the field as its FieldAuditInfo extension.
        field.addExtension(FieldAuditInfo.class, info);
        return field;
    }

    @Test
    public void auditMapInstallerStoresTheTypeAndItsMapAndKeepsTheOldMapVersionOnReinstall() throws Exception
    {
        // One composite type with two audited simple fields; after install the subquery counts
        // three rows in iafield_def for them.
        CompositeField fields = new CompositeField();
        fields.addField("name", auditedField("name"));
        fields.addField("volume", auditedField("volume"));
        AuditMapImpl map = new AuditMapImpl(new TopLevelTypeImpl("Plate", "A plate", fields));
        map.setName("Plate");
        map.enableAuditing();
        ArrayList maps = new ArrayList();
        maps.add(map);
        File mapFile = File.createTempFile("auditmaps", ".xml");
        mapFile.deleteOnExit();
        new DocumentManagerForAuditMaps().saveThisDocumentToXmlFile(maps, mapFile);

        String out = CoreDatabase.run("com.nortaro.core.audit.impl.AuditMapInstaller", mapFile.getPath());

        assertTrue(out, out.contains("Inserting map into audit group 'Default Audit Group'"));
        assertEquals(Arrays.asList(Arrays.asList("Plate", "CURRENT", "3")),
            CoreDatabase.rows("SELECT name, status, (SELECT count(*) FROM iafield_def) FROM iatop_level_type"));

        // Installing the same file again must update rather than insert.
        out = CoreDatabase.run("com.nortaro.core.audit.impl.AuditMapInstaller", mapFile.getPath());

        assertTrue(out, out.contains("Updating map in audit group 'Default Audit Group'"));
        // After the reinstall the group holds two versions of the map: minor version 0 is MODIFIED
        // and minor version 1 is CURRENT.
        assertEquals(Arrays.asList(Arrays.asList("0", "MODIFIED"), Arrays.asList("1", "CURRENT")),
            CoreDatabase.rows("SELECT m.minor_version, m.status FROM iaaud_audit_map m, iaaud_audit_group g"
                + " WHERE m.audit_group_id = g.id AND g.name = 'Default Audit Group' ORDER BY 1"));
    }
}
