/*
 * Saves and loads security privilege data as a flat stream of java.beans XML objects. Saving
 * writes each ApplicationPriv, then each of its ModulePriv, then each module's FunctionPriv, so
 * the nesting is kept only by the order of objects. Loading rebuilds the nesting by remembering
 * the last application and module it read. ActionGroup objects are written and read as standalone
 * entries. Any other type in the save list stops the save with a SecurityRuntimeException.
 */
package com.nortaro.core.security.util;

import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.impl.FieldProperties;
import com.nortaro.core.util.IDocumentManager;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DocumentManagerForFAB implements IDocumentManager {

    public void saveThisDocumentToXmlFile( ArrayList objs, File file ) throws FileNotFoundException {
        // The finally block closes this encoder even when an unknown type throws midway, so the
        // file stream is always released.
        XMLEncoder e = new XMLEncoder( new BufferedOutputStream( new FileOutputStream( file ) ) );
        try {
        for ( int ii = 0; ii < objs.size(); ii++ ) {
            Object obj = objs.get( ii );
            if ( obj instanceof ApplicationPriv ) {
                ApplicationPriv app = (ApplicationPriv)obj;
                // The name is trimmed before its length is checked, but the trimmed value is
                // stored only when it is too long; with a limit of 10, a 14-character trimmed name
                // keeps its first 10 characters. A shorter name with surrounding spaces is written
                // as is, and loading trims it.
                String trimmedAppName = app.getName().trim();
                if ( trimmedAppName.length() > FieldProperties.getLength( "Name" ) ) {
                    app.setName( trimmedAppName.substring( 0, FieldProperties.getLength( "Name" ) ) );
                }
                // Descriptions are checked and cut without trimming, so leading spaces count
                // toward the limit.
                if ( app.getDescription().length() > FieldProperties.getLength( "Description" ) ) {
                    app.setDescription( app.getDescription().substring( 0, FieldProperties
                            .getLength( "Description" ) ) );
                }
                // The application must be written before its modules, because openAndReadThisFile
                // attaches each module to the most recently read application.
                e.writeObject( app );
                ModulePriv[] modules = app.getModulePrivs();
                for ( int jj = 0; jj < modules.length; jj++ ) {
                    ModulePriv mod = modules[ jj ];
                    String trimmedModName = mod.getName().trim();
                    if ( trimmedModName.length() > FieldProperties.getLength( "Name" ) ) {
                        mod.setName( trimmedModName.substring( 0, FieldProperties.getLength( "Name" ) ) );
                    }
                    if ( mod.getDescription().length() > FieldProperties.getLength( "Description" ) ) {
                        mod.setDescription( mod.getDescription().substring( 0, FieldProperties
                                .getLength( "Description" ) ) );
                    }
                    // Likewise, each module precedes its functions, which loading attaches to the
                    // most recent module.
                    e.writeObject( mod );
                    FunctionPriv[] funcs = mod.getFunctionPrivs();
                    for ( int kk = 0; kk < funcs.length; kk++ ) {
                        FunctionPriv func = funcs[ kk ];
                        String trimmedFuncName = func.getName().trim();
                        if ( trimmedFuncName.length() > FieldProperties.getLength( "Name" ) ) {
                            func.setName( trimmedFuncName.substring( 0, FieldProperties.getLength( "Name" ) ) );
                        }
                        if ( func.getDescription().length() > FieldProperties.getLength( "Description" ) ) {
                            func.setDescription( func.getDescription().substring( 0,
                                    FieldProperties.getLength( "Description" ) ) );
                        }
                        e.writeObject( func );
                    }
                }
            }
            else if ( obj instanceof ActionGroup ) {
                ActionGroup ag = (ActionGroup)obj;
                e.writeObject( ag );
            }
            else {
                // The message includes the object's toString so the offending element can be
                // identified.
                throw new SecurityRuntimeException( "DocumentManagerForFab.saveThis: Unknown object type: " + obj );
            }
        }
        } finally {
            e.close();
        }
    }

    /**
     * Returns the applications and action groups in file order, with modules and functions
     * attached to their parents rather than listed.
     */
    public ArrayList openAndReadThisFile( InputStream inputStream ) {
        ArrayList list = new ArrayList();
        XMLDecoder d = new XMLDecoder( inputStream );
        ApplicationPriv currentApp = null;
        ModulePriv currentModule = null;
        try {
            while ( true ) {
                // XMLDecoder signals that no objects remain by throwing
                // ArrayIndexOutOfBoundsException, which the catch below treats as the end of the
                // loop.
                Object result = d.readObject();
                if ( result instanceof ApplicationPriv ) {
                    currentApp = (ApplicationPriv)result;
                    currentApp.setName( currentApp.getName().trim() );
                    list.add( currentApp );
                }
                else if ( result instanceof ModulePriv ) {
                    // The file must list an ApplicationPriv before any ModulePriv, since
                    // currentApp is still null until then.
                    currentModule = (ModulePriv)result;
                    currentModule.setName( currentModule.getName().trim() );
                    currentApp.addModulePriv( currentModule );
                }
                else if ( result instanceof FunctionPriv ) {
                    // The file must likewise list a ModulePriv before any FunctionPriv.
                    FunctionPriv func = (FunctionPriv)result;
                    func.setName( func.getName().trim() );
                    currentModule.addFunctionPriv( func );
                }
                else if ( result instanceof ActionGroup ) {
                    // Objects of any other type fall through all branches and are dropped without
                    // error.
                    list.add( result );
                }
            }
        } catch ( ArrayIndexOutOfBoundsException ex ) {
            //normal end of Document
        }
        d.close();
        return list;
    }

}
