/*
 * Loads product definitions from an XML file and writes each one into the product store through a
 * ProductSP proxy. The whole file is parsed, and its stream closed, before any store call. Each
 * product is looked up by name. A stored product is updated with the file's data but keeps its
 * stored ID, EULA bypass count and acceptance record, while an unknown product is inserted. A
 * stale-data failure stops the run, leaving products already handled in place.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ProductDef;
import com.nortaro.core.security.fac.ProductSP;
import com.nortaro.core.security.util.DocumentManagerForProducts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ProductInstaller {
	/**
	 * Installs the ProductDefs given in the xml file prodMgrXmlFile.
	 * Updates a product if one exists in the DB, otherwise inserts the one from the XML file.
	 * @param prodMgrXmlFile
	 * @throws FileNotFoundException
	 */
	public static void installProds(String prodMgrXmlFile) throws FileNotFoundException{
		ProductSP prodSP =  (ProductSP)ProxyFactory.instance().getSyncSPProxy("ProductSP");
		AdministratableProductDef prodInDB = null;
		DocumentManagerForProducts mgr = new DocumentManagerForProducts();
        File file=new File(prodMgrXmlFile);
        // The stream is opened before the try, so a missing file throws FileNotFoundException to
        // the caller with nothing left to close.
        FileInputStream fileinputstream=new FileInputStream(file);
        InputStream inputstream=new BufferedInputStream(fileinputstream);

		ArrayList products;
		try {
			products = mgr.openAndReadThisFile(inputstream);
		} finally {
			try {
				inputstream.close();
			} catch (IOException e) {
				// ignore close failure
			}
		}
		for(int i = 0; i < products.size(); i++){
			AdministratableProductDef prod = (AdministratableProductDef)products.get(i);
			try {
				prodInDB = (AdministratableProductDef) prodSP.queryProduct(prod.getName());
				// Copies the stored record's ID and license acceptance state onto the file's
				// product, so the update does not reset them to the file's values.
				prod.setABID(prodInDB.getID().toString());
				prod.setEulaBypassCount(prodInDB.getEulaBypassCount());
				prod.setAcceptedBy(prodInDB.getAcceptedBy());
				prod.setAcceptedOn(prodInDB.getAcceptedOn());
				prodSP.update(prod);
				System.out.println("ProdInstaller.installProds: Prod '" + prod.getName() + "' updated.");
			}
			catch (NoSuchObjectException nsoe){
				// A product not found by name is inserted exactly as read from the file.
				prodSP.insert((ProductDef)products.get(i));
				System.out.println("ProdInstaller.installProds: Prod '" + prod.getName() + "' inserted.");
			}
			catch (StaleDataException e) {
				throw new SecurityRuntimeException("Failed to insert product '" + prod.getName() + "'.", e);
			}
		}
	}

	public static void main(String[] args) {
		// An empty single argument counts as a usage error and exits with -1, the same as a wrong
		// argument count.
		if(args.length != 1 || args[0].length() == 0){
			System.out.println("Usage: ProductInstaller <ProdMgr Xml File>");
			System.exit(-1);
		}
		try {
			installProds(args[0]);
		} catch (FileNotFoundException e) {
			// A missing file prints the stack trace and exits with -1, as a usage error does.
			e.printStackTrace();
			System.exit(-1);
		}
		System.exit(0);
	}

}
