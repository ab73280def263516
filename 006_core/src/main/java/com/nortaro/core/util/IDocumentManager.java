/*
 * Declares two operations: writing an ArrayList to a File, which may throw FileNotFoundException,
 * and building an ArrayList from an InputStream.
 */
package com.nortaro.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public interface IDocumentManager {

   void saveThisDocumentToXmlFile(ArrayList document, File file) 
         throws FileNotFoundException;

   ArrayList openAndReadThisFile(InputStream stream);
}
