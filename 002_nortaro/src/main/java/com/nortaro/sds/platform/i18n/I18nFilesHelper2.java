/*
 * Copies [package]name.properties files from a flat source directory back into a package folder
 * tree under the destination, reversing I18nFilesHelper's naming. retrieveProperties lists the
 * files, tokenizeFileName splits each name, createFilePath turns the parts into a target path, and
 * FileUtils.copyFile writes the file there; main runs this once with fixed directories.
 */
package com.nortaro.sds.platform.i18n;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;

public class I18nFilesHelper2 {
	
	private String srcDir;
	private String destDir;
	private String suffix = "properties";
	
	public I18nFilesHelper2 (String srcDir, String destDir) {
		this.srcDir = srcDir;
		this.destDir = destDir;
	}
	
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {
		
		String srcDir = "D:\\tmp\\i18nFiles\\revised files_CHF_0802\\revised_0802\\i18n\\";
		String destDir = "D:\\aztecDev\\src\\java\\com.apldbio.sds.platform\\i18n\\";
		
		I18nFilesHelper2 helper = new I18nFilesHelper2(srcDir, destDir);
		helper.retrieveProperties();
	}

	public void retrieveProperties() throws Exception {
		String srcDir = this.srcDir;
		String destDir = this.destDir;
		
        File f = new File(srcDir);
        String [] arg = {suffix};
        Collection c = FileUtils.listFiles(f, arg, true);
        Iterator it = c.iterator();
        while(it.hasNext()){
            File aFile = (File)it.next();
            String name = aFile.getName();
            
            String [] tokenFileName = tokenizeFileName(name);
            
            String fullPathName = createFilePath(tokenFileName, destDir);
            
            System.out.println(fullPathName);
            
            FileUtils.copyFile(aFile, new File(fullPathName));
           
        }
	}

	public String createFilePath( String [] tokenFileName, String destFiles) {
        //1. replace . with \
        String packageName = "com\\apldbio\\sds\\platform\\"+tokenFileName[0].replace('.', '\\') + "\\" + tokenFileName[1] + ".revised";
        
        // destFiles is joined on directly, so it must end with a path separator.
        return destFiles +  packageName;
	}
	
	
	/**
	 * split a file name of the form [package]resourcename.properties into 2 parts:
	 * 
	 * 	1 -> package, 2-> resourcename.properties;
	 * 
	 * @param fileName
	 * @return
	 */	
	public String [] tokenizeFileName( String fileName) {
		StringTokenizer tokenizer = new StringTokenizer(fileName, "]");
		
		String [] fullFileName = new String [2];
		// A name with no ']', or with nothing after it, yields fewer than two tokens, and
		// nextToken then throws; any text after a second ']' is dropped.
		for (int i = 0; i <2; i ++) {
			String token = tokenizer.nextToken();
			if ( token.charAt(0) == '[') {
				token = token.substring(1);
			}
			fullFileName [i] = token;
		}
			
			
		return fullFileName;
	}

}
