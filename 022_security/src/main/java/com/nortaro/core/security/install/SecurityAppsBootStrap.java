/*
 * Reads the XML file named on the command line with a validating parser whose
 * ConfigurationErrorHandler prints and collects parser messages, then inserts one application
 * record per Application element through the ApplicationSP proxy. Each record takes its name and
 * description from the text of its name and desc child elements. A duplicate is reported and
 * skipped; any other failure prints a stack trace and exits with -1, while success exits with 0.
 */
package com.nortaro.core.security.install;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.fac.impl.AppPrivImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SecurityAppsBootStrap {
    
    static {
        // Prefer the native look and feel (Window's default)
        // But just in case check if there is one installed
        try {
            UIManager.getLookAndFeel();
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable e) {
            System.out.println(e);
        } // Outer Try/Catch
    } // static
    
    public static void main(String[] args) {

            
        // Exactly one argument, the path of the XML file, is required.
        if (args.length != 1) {
            System.out.println("usage: SecurityAppsBootStrap <XML file containing security bootstrap information");
            System.exit(-1);
        } // if

        try {
            DocumentBuilderFactory 
                dbf = DocumentBuilderFactory.newInstance();
            // set validating
            dbf.setValidating(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            ConfigurationErrorHandler eh = new ConfigurationErrorHandler();
            // The handler returns normally from error and warning, so validation errors alone do
            // not end the parse.
            db.setErrorHandler(eh);
            File f = new File(args[0]);
            URL u = f.toURL();
            if (u == null)
                throw new FileNotFoundException("Cannot find '" + args[0] + "'");
            InputStream is = u.openStream();

            Document doc = db.parse(is);
            Element e = doc.getDocumentElement();
            // And process all the elements
            NodeList appLs = e.getElementsByTagName("Application");
            ApplicationSP appSP = (ApplicationSP) ProxyFactory.instance().
                                              getSyncSPProxy("ApplicationSP");            
            // getElementsByTagName searches all descendants, so Application elements nested at any
            // depth are processed.
            for (int j = 0; j < appLs.getLength(); j++) {
                Element appE = (Element) appLs.item(j);
                String appName = getData(appE, "name");
                String appDesc = getData(appE, "desc");
                ApplicationPriv app = new AppPrivImpl(appName,
                                                      appDesc);                
                // A duplicate skips only this application; the loop goes on to the next one.
                try {
                    appSP.insert(app);
                    System.out.println("Application <" + appName + "> added.");
                } catch (DuplicateObjectException ex) {
                    System.out.println(ex);
                }
            } //for
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        } // Try/Catch

        System.exit(0);
           
    } //main
    
    /**
     * Returns the trimmed text of the first descendant named field, so that name element
     * containing " Payroll " yields "Payroll"; a missing or empty element makes a later call
     * throw, which ends the run through main's catch.
     */
    private static String getData(Element e, String field) {
        NodeList ls = e.getElementsByTagName(field);
        Node data = ls.item(0);
        Node data1 = data.getFirstChild();
        String val = data1.getNodeValue();
        return val.trim();
    } // getData
    
} // class - SecurityAppsBootStrap
