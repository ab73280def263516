/*
 * Copies a text file to a new path while applying textual substitutions. main checks for at least
 * two arguments and hands the whole array to the constructor. edit reads the input once, applies
 * each replacement in argument order to the text in memory, then writes the result. Any exception
 * prints its message and exits with -1.
 */
package com.nortaro.core.reqres.util.internal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

/** Copies a text file, replacing each given <name>=<value> pattern. */
public class FileEditor {
    private String inputFileName;
    private String outputFileName;
    private String[] props;

    FileEditor(String[] args){
        inputFileName = args[0];
        outputFileName = args[1];
        // The whole array is kept, so the substitution arguments start at index 2.
        props = args;
    }


    int edit() throws Exception {

        String content = readFile();

        for (int j=2; j < props.length; j++){
            // Runs of '=' count as one delimiter: "a==b" gives two tokens and passes, while
            // "a=b=c" or "=b" is rejected.
            StringTokenizer parser = new StringTokenizer(props[j],"=");
            if (parser.countTokens() != 2){
                throw new Exception("Arguments after the first must be of the form <name>=<value>");
            }
            String propName = parser.nextToken();
            String propValue = parser.nextToken();
            // Each pair is applied as a regular expression to the result of the earlier pairs, so
            // "x=y" followed by "y=z" turns every x into z.
            content = content.replaceAll(propName,propValue);
        }
        writeFile(content);
        return 0;
    }

    String readFile() throws Exception {

        File file = new File(inputFileName);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        int bytesRead = 0;
        int buffsize = 8192;
        char[] buffer = new char[buffsize];
        StringBuffer out = new StringBuffer(buffsize);
        while (bytesRead > -1){
            bytesRead = reader.read(buffer,0,buffsize);
            if (bytesRead > -1){
                out.append(buffer,0,bytesRead);
            }
        }
        reader.close();
        return out.toString();
    }

    int writeFile(String content) throws Exception {
        File file = new File(outputFileName);
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(content,0,content.length());
        writer.close();
        return 0;
    }

    public static final void main(String[] args){
        if (args.length < 2){
            System.err.println("Arguments: inputFileName outputFileName <name>=<value>+");
            System.exit(-1);
        }

        FileEditor editor = new FileEditor(args);
        try {
            editor.edit();
            System.exit(0);
        } catch (Throwable e){
            System.err.println(e.toString());
            System.exit(-1);
        }
    }
}
