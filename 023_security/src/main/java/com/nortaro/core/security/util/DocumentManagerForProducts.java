/*
 * Saves and loads a list of ProductDef objects as java.beans XML. Saving writes only the
 * ProductDef elements, skipping others silently. Loading reads objects until the decoder runs out
 * and keeps only ProductDef results. Names are trimmed both before writing and after reading.
 */
package com.nortaro.core.security.util;

import com.nortaro.core.security.fac.ProductDef;
import com.nortaro.core.util.IDocumentManager;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This is the DocumentManager for reading and writing product definitions as XML.
 */
public class DocumentManagerForProducts implements IDocumentManager {

    public void saveThisDocumentToXmlFile( ArrayList products, File file ) throws FileNotFoundException {
        XMLEncoder e = new XMLEncoder( new BufferedOutputStream( new FileOutputStream( file ) ) );
        try {
        for ( int ii = 0; ii < products.size(); ii++ ) {
            if ( products.get( ii ) instanceof ProductDef ) {
                ProductDef prod = (ProductDef)products.get( ii );
                // Trimming changes the caller's object, not only what is written.
                prod.setName( prod.getName().trim() );
                e.writeObject( prod );
            }
        }
        } finally {
            // Closing in finally releases the file even when a write fails.
            e.close();
        }
    }

    public ArrayList openAndReadThisFile( InputStream inputStream ) {
        ArrayList products = new ArrayList();
        XMLDecoder d = new XMLDecoder( inputStream );
        try {
            while ( true ) {
                // Reading past the last object throws ArrayIndexOutOfBoundsException, which ends
                // the loop.
                Object result = d.readObject();
                if ( result instanceof ProductDef ) {
                    ProductDef currentProduct = (ProductDef)result;
                    currentProduct.setName( currentProduct.getName().trim() );
                    products.add( currentProduct );
                }
            }
        } catch ( ArrayIndexOutOfBoundsException ex ) {
            //normal end of Document
        }
        // Only reached through the catch above, since the loop has no other exit.
        d.close();
        return products;
    }
}
