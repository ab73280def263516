/*
 * Copies each .properties file found recursively under a source directory into one flat
 * destination directory, renaming it [package]name.properties, where package is its folder path
 * below trimPackageName. extractProperties does all the work, and main runs it once with fixed
 * directories.
 */
package com.nortaro.sds.platform.i18n;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public class I18nFilesHelper {
	
	private String srcDir;
	private String destDir;
	private String trimPackageName;
	private String suffix = "properties";
	
	public I18nFilesHelper (String srcDir, String destDir, String trimPackageName) {
		this.srcDir = srcDir;
		this.destDir = destDir;
		this.trimPackageName = trimPackageName;
	}
	
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {

		String srcDir = "D:\\Aztec\\latest\\src\\java\\com.apldbio.sds.platform\\i18n";
		String destDir = "D:\\tmp\\forTranslator\\consolidated\\platform\\com.nortaro.sds.platform\\";
		String trimPackageName = "com.nortaro.sds.platform";
		
		I18nFilesHelper helper = new I18nFilesHelper(srcDir, destDir, trimPackageName);
		helper.extractProperties();
	}
	
	public void extractProperties() throws Exception { 
		
        File f = new File(srcDir);
        String [] arg = {suffix};
        Collection c = FileUtils.listFiles(f, arg, true);
        Iterator it = c.iterator();
        while(it.hasNext()){
            File aFile = (File)it.next();
            
            String aFileName = aFile.getName();
            
            String fileName = aFile.getCanonicalPath();
           
            //1. replace \\ with .
            String newFileName = fileName.replace('\\', '.');

            String i18n = "i18n.";
            // Only backslashes were turned into dots, so this parsing expects Windows paths; the
            // first "i18n." in the path marks where the package part begins.
            int aIndex = newFileName.indexOf(i18n);
            String trimmerFileName = newFileName.substring(aIndex+i18n.length());
            
            int startIndex = (trimPackageName.length() +1);
            int endIndex = trimmerFileName.length() - aFileName.length() + 1;
            // Example: trimPackageName "a.b", trimmerFileName "a.b.ui.M.properties" (19 chars) and
            // aFileName "M.properties" (12) give start 4 and end 19-12+1=8, so substring(4, 6) is
            // "ui". For a file sitting directly in the trimPackageName folder, the end falls
            // before the start and substring throws.
            String packageName = trimmerFileName.substring(startIndex, endIndex-2);
            
            String newFile = destDir + '['+packageName+']'+aFileName;

            System.out.println(newFile);
            File newPropertiesFile = new File(newFile);
            
            FileUtils.copyFile(aFile, newPropertiesFile);
           
        }
		
	}

}
