/*
 * Base for writers that turn a collection of objects into delimited text, one row per object,
 * under an optional header row. Subclasses set mHeader in setupHeader and print each row's fields
 * in writeContentLine. doItAll opens the file, writes the header and then the content, and closes
 * the stream; the PrintWriter must be set before either write method is called.
 */
package com.nortaro.watt.model.writer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collection;

public abstract class TextWriter<T> {
    protected PrintWriter mPW;

    protected NumberFormat mNumberFormat;

    protected String mDelimiter;

    /**
     * Text printed for NaN values, so undefined statistics appear as empty fields.
     */
    protected String mNaNString = "";

    protected String[] mHeader;

    /**
     * decimalDigits caps fraction digits in the default-locale number format; with the default of
     * 4, the value 1.23456 prints as 1.2346.
     */
    protected TextWriter(String delimiter, int decimalDigits) {
        mDelimiter = delimiter;
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(decimalDigits);
    }

    protected TextWriter() {
        this("\t", 4);
    }

    public void setPrintWriter(PrintWriter pw) {
        assert pw != null;
        mPW = pw;
    }

    public void setOutputFile(File outputFile) throws FileNotFoundException {
        // PrintWriter on a File creates or truncates it, and the assert only runs with assertions
        // enabled.
        assert !outputFile.exists() || outputFile.canWrite();
        mPW = new PrintWriter(outputFile);
    }

    protected void writeHeader() {
        if (mHeader == null)
            return;
        //here c is less than the length -1 to not tab over after the last header
        for (int c = 0; c < mHeader.length - 1; c++) {
            mPW.print(mHeader[c]);
            mPW.print(mDelimiter);
        }
        mPW.println(mHeader[mHeader.length - 1]);
    }

    public void writeContent(Collection<? extends T> content) {
        for (T t : content) {
            writeContentLine(t);
        }
    }

    public void doItAll(final Collection<? extends T> content, final File file)
            throws FileNotFoundException {
        setOutputFile(file);
        writeHeader();
        writeContent(content);
        mPW.close();
    }

    protected String format(double value) {
        return Double.isNaN(value) ? mNaNString :
                mNumberFormat.format(value);
    }

    protected void print(String value) {
        mPW.print((value != null) ? value : "");
        mPW.print(mDelimiter);
    }

    protected void print(double value) {
        mPW.print(format(value));
        mPW.print(mDelimiter);
    }

    protected abstract void writeContentLine(T content);

    protected abstract void setupHeader();
}
