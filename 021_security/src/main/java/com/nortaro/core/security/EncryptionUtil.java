/*
 * Encrypts password strings to bytes and decrypts them back with one DES key, read by Java
 * serialization from a key file. Both static methods call init the first time their cipher is
 * still null. init finds the key from a system property, else from the path set through
 * setKeyFile, else from a default resource on the class loader, and then builds one cipher for
 * each direction. The start hook runs the same init eagerly. All state is static, and every method
 * touching it is static synchronized, so they share the class lock.
 */
package com.nortaro.core.security;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class EncryptionUtil 
   implements EncryptionUtilMBean
{
    /**
     * Set only by a successful init, and reset to null when init fails, so the next encrypt or
     * decrypt call retries loading.
     */
    private static SecretKey key;
    private static Cipher cipher;
    private static Cipher decipher;
    
    /**
     * Passed as-is to Cipher.getInstance, so the provider's default mode and padding for DES
     * apply.
     */
    static String ALGO = "DES";
    static String KEY_FILE_PROP = "com.nortaro.security.keyFile";
    /**
     * Holds a URL string, either built by setKeyFile or overridden by the system property; when
     * null, init falls back to the class-path resource.
     */
    static String keyFile;
    static String defaultKeyFile = "password.dat";
    private static EncryptionUtil mUtil;
    
    
    public static synchronized byte[] encrypt(String password)
        throws EncryptionException
    {
        // just in case the bean is not loaded just yet.
        // not the ideal way, but should be OK for now.
        if(cipher == null)
        {
            init();
        }
        try
        {
            // getBytes uses the platform default charset, as does the String built in decrypt, so
            // a round trip only matches when both sides share that default.
            byte[] encs =  cipher.doFinal(password.getBytes());
            return encs;
        }
        catch(Exception ex)
        {
            throw new EncryptionException("Error during encryption", ex);
        }
    }
    
    
    
    public static synchronized String decrypt(byte[] transform)
        throws EncryptionException
    {
        // just in case the bean is not loaded just yet.
        // not the ideal way, but should be OK for now.
        if(decipher == null)
        {
            init();
        }
        
        try
        {
            // Any failure here, such as ciphertext whose length or padding doesn't fit the key, is
            // wrapped in an EncryptionException.
            return new String(decipher.doFinal(transform));
        }
        catch(Exception ex)
        {
            throw new EncryptionException("Error during decryption", ex);
        }
    }
    
    
    
    private static synchronized void init()
        throws EncryptionException
    {
        ObjectInputStream ois = null;
        InputStream in = null;
        
        if(mUtil==null)
        {
            mUtil = new EncryptionUtil();
        }
        
        try
        {
            // The system property wins over any value from setKeyFile; with neither set, keyFile
            // stays null and the class-path branch runs.
            keyFile = System.getProperty(KEY_FILE_PROP, keyFile);
            if(keyFile != null)
            {
                URL url = new URL(keyFile);
                in = url.openStream();
                ois = new ObjectInputStream(in); 
            }
            else
            {
                ClassLoader loader = mUtil.getClass().getClassLoader();
                // The default name is resolved against this class's loader, so the file must sit
                // at the root of the class path.
                InputStream propFile = loader.getResourceAsStream(defaultKeyFile);
                if(propFile==null)
                {
                    throw new EncryptionException("Error during Cipher initialization. Failed to load file: " 
                                                  + KEY_FILE_PROP);
                }
                in = propFile;
                ois = new ObjectInputStream(propFile);
            }

            // The file must hold a serialized SecretKey object; any other type fails the cast and
            // ends in the catch below.
            key = (SecretKey)ois.readObject();
            cipher = Cipher.getInstance(ALGO);
            cipher.init (Cipher.ENCRYPT_MODE, key);
            decipher = Cipher.getInstance(ALGO);
            decipher.init (Cipher.DECRYPT_MODE, key);
        }
        catch(Exception ex)
        {
            // Clearing all three fields keeps the lazy checks in encrypt and decrypt true, so a
            // later call tries init again instead of using a half-built state.
            key = null;
            cipher = null;
            decipher = null;
            throw new EncryptionException("Error during Cipher initialization", ex);
        }
        finally
        {
            // Only the raw stream is closed; the object stream wraps it and needs no separate
            // close.
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Exception ignore)
                {
                }
            }
        }
    }

    
    public void setKeyFile(String keyFile)
    {
        StringBuffer path = new StringBuffer("file:///");
        path.append(System.getProperty("ab.home"));
        path.append("/config/");
        path.append(keyFile);
        EncryptionUtil.keyFile = path.toString();
    }

    
    public void start()
    {
        init();
    }

}
