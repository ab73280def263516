package com.nortaro.core.util.xml;

/**
 * This exception is an XML format exception for errors of missing files.  It
 * is thrown in place of the FileNotFoundException raised when the XML file
 * cannot be opened.
 * 
 *
 */
public class XMLFileNotFoundException extends InterpreterException
{
    /**
     * interpret(File, ...) raises this with the FileNotFoundException as cause. It uses that
     * exception's class name when there is no message.
     */
    public XMLFileNotFoundException(String msg)
    {
        super(msg);
    }

    public XMLFileNotFoundException(String message, Throwable e)
    {
        super(message, e);
    }

}
