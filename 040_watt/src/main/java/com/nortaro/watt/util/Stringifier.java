/*
 * Converts values of common types to text and back, and keeps a static registry that maps each
 * class to its converter. Each subclass supplies valueOf for parsing; toString defaults to
 * String.valueOf and is overridden where that output could not be parsed back. arrayToString and
 * arrayValueOf reuse a subclass's single-value methods to join and split bracketed lists. The
 * registry sMap is filled once during class initialization from ALL plus three AWT geometry types.
 * putInstance can replace entries afterwards, and getDesperate offers a Java-serialization
 * fallback for any Serializable class that has no entry.
 */
package com.nortaro.watt.util;

import com.nortaro.watt.ui.common.IStringifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

/**
 * Convert the obvious types into a human readable string.  Add your own as necessary.
 */
public abstract class Stringifier<T> implements IStringifier<T>
{
    /**
     * Double.toString(Double.NaN) is "NaN"; parseDouble and ForDouble compare against it so that
     * NaN round-trips through text.
     */
    public static final String            NAN_STRING       = Double
                                                                   .toString( Double.NaN ) ;

    /**
     * BITSET is not listed in ALL, so it is not in the default registry and is reachable only
     * through this field.
     */
    public static final Stringifier<BitSet> BITSET         = new ForBitSet() ;

    public static final Stringifier<Boolean>BOOLEAN        = new ForBoolean() ;

    public static final Stringifier<Color>  COLOR          = new ForColor() ;

    public static final Stringifier<File>   FILE           = new ForFile() ;

    public static final Stringifier<Date>   DATE           = new ForDate() ;

    public static final Stringifier<Integer>INTEGER        = new ForInteger() ;

    public static final Stringifier<int[]>  INT_ARRAY      = new ForIntArray() ;

    public static final Stringifier<Double> DOUBLE         = new ForDouble() ;

    public static final Stringifier<double[]>
                                            DOUBLE_ARRAY   = new ForDoubleArray() ;

    public static final Stringifier<Font>   FONT           = new ForFont() ;

    public static final Stringifier<Rectangle>RECTANGLE    = new ForRectangle() ;

    public static final Stringifier<String> STRING         = new ForString() ;

    /**
     * Raw type, because getDesperate hands this one instance out for every Serializable class; its
     * mClass stays Serializable.class, not the requested class.
     */
    static final Stringifier                SERIAL         = new ForSerializable(
                                                                   Serializable.class ) ;

    
    
    /**
     * The major stringifiers registered by default.
     */
    static final Stringifier< ? >[]         ALL            = {BOOLEAN, COLOR, FILE, DATE,
            INTEGER, INT_ARRAY, DOUBLE        , DOUBLE_ARRAY, FONT, RECTANGLE,
            STRING                            };
    
    
    /**
     * The type for which this Stringifier makes objects out of Strings.
     */
    protected Class                         mClass ;

    /**
     * Used both to join and, as a regular expression, to split; elements must be separated by
     * exactly ", ", so "[1,2]" parses as the single element "1,2".
     */
    protected String                        mArrayDelimiter = ", " ;

    /**
     * Static fields initialize in textual order, so this must stay below ALL and the constants it
     * lists; moved above them, buildDefaultMap would read nulls.
     */
    private static HashMap<Class , IStringifier< ? >> sMap           = buildDefaultMap() ;

    protected Stringifier( Class clazz )
    {
        this.mClass = clazz ;
    }

    /**
     * Exact class lookup with no superclass or primitive fallback: getInstance(Integer.class)
     * finds INTEGER, while getInstance(int.class) returns null.
     */
    public static IStringifier< ? > getInstance( Class clazz )
    {
        return sMap.get( clazz ) ;
    }

    /**
     * Construct a serializable container protocol to build an instance of the stored
     * class.
     * 
     * @param clazz
     *            the wrapped class -- must be Serializable.
     * @return Stringifier guaranteeing that the data can be recovered later
     */
    public static IStringifier< ? > getDesperate( Class clazz )
    {
        // True for any class implementing Serializable, directly or through a superclass.
        if ( Serializable.class.isAssignableFrom( clazz ) )
        {
            return SERIAL ;
        }
        else
        {
            throw new IllegalArgumentException( "Desperate failed " + clazz.getName() ) ;
        }

    }

    /**
     * Replaces any existing entry in the shared registry and returns the previous converter, or
     * null if there was none.
     */
    public static IStringifier< ? > putInstance( Class clazz , IStringifier< ? > instance )
    {
        return sMap.put( clazz , instance ) ;
    }

    public static double parseDouble( String string )
    {
        // "" and "NaN" both give NaN instead of an exception; "1.5" gives 1.5. A null argument
        // fails at length().
        return ( string.length() == 0 || NAN_STRING.equals( string ) ) ? Double.NaN
                                                                   : Double
                                                                           .parseDouble( string ) ;
    }

    public String toString( T object )
    {
        // String.valueOf turns a null object into "null".
        return String.valueOf( object ) ;
    }

    @SuppressWarnings("unchecked")
    public T[] arrayValueOf( String arrayString )
    {
        String delimitedString ;
        // Only the first character is checked; the last character is dropped by position, whatever
        // it is. Input without a leading bracket or brace is rejected with ArrayStoreException.
        if ( arrayString.startsWith( "[" ) || arrayString.startsWith( "{" ) )
        {
            delimitedString = arrayString.substring( 1 , arrayString.length() - 1 ) ;
        }
        else
        {
            throw new ArrayStoreException() ;
        }

        // Example: "[3, 5]" becomes "3, 5" and then {"3", "5"}.
        String[] subString = delimitedString.split( mArrayDelimiter ) ;
        // "".split returns one empty element, so "[]" would otherwise produce a one-element array;
        // this makes it a zero-length array.
        if ( delimitedString.length() == 0 )
        {
            subString = new String[0] ;
        }

        // The array's runtime component type is getType(), so the unchecked cast holds; for
        // INTEGER it creates a real Integer[].
        T[] result = ( T[] ) Array.newInstance( getType() , subString.length ) ;

        for ( int i = 0 ; i < subString.length ; i++ )
        {
            result[i] = valueOf( subString[i] ) ;
        }

        return result ;
    }

    /**
     * Convert to a single string which can be restored.
     */
    public String arrayToString( T[] array )
    {
        // Produces exactly the form arrayValueOf reads back: {1, 2} becomes "[1, 2]".
        StringBuffer sb = new StringBuffer( "[" ) ;
        for ( int i = 0 ; i < array.length ; i++ )
        {
            if ( i > 0 )
            {
                sb.append( mArrayDelimiter ) ;
            }
            sb.append( toString( array[i] ) ) ;
        }

        sb.append( "]" ) ;
        return sb.toString() ;
    }

    public Class getType()
    {
        return mClass ;
    }

    /**
     * Runs during static initialization, when the constants in ALL already exist.
     */
    private static HashMap<Class , IStringifier< ? >> buildDefaultMap()
    {
        HashMap<Class , IStringifier< ? >> map = new HashMap<Class , IStringifier< ? >>() ;

        // the major types
        for ( Stringifier<?> s : ALL )
            map.put( s.getType() , s ) ;

        // AWT geometry types, built reflectively from their int constructors
        map.put( java.awt.Insets.class , new ForAWTI( Insets.class ) ) ;
        // ForAWTI parses these from the AWT toString form; the base toString already produces that
        // form.
        map.put( java.awt.Point.class , new ForAWTI( Point.class ) ) ;
        map.put( java.awt.Dimension.class , new ForAWTI( Dimension.class ) ) ;

        return map ;
    }

    /**
     * Set of bit indices.
     */
    public static class ForBitSet extends Stringifier<BitSet>
    {
        public ForBitSet()
        {
            super(BitSet.class);
        }

        /**
         * Convert string in the format [N1, N2, N3, N4] to the above bitset
         */
        public BitSet valueOf( String object )
        {
            // logic reused from {@link Stringifier}

            Integer[] subresult = INTEGER.arrayValueOf( object ) ;
            // Example: "[1, 4]" sets bits 1 and 4. BitSet's own toString gives "{1, 4}", which
            // arrayValueOf also accepts because it allows a leading brace.
            BitSet result = new BitSet() ;

            for ( Integer i : subresult )
                result.set( i.intValue() ) ;

            return result ;
        }
    }

    /**
     * Convert a color to a base-16 RGB value, or reverse this process.
     */
    public static class ForColor extends Stringifier<Color >
    {
        public ForColor()
        {
            super(Color.class);
        }

        /**
         * Convert a hexadecimal string to a color.
         */
        public Color valueOf( String object )
        {
            // Parsed as a long because eight hex digits such as "80ff0000" exceed int range for
            // Integer.parseInt; the cast keeps the low 32 bits, alpha included.
            long avoidOverflows = Long.parseLong( object , 16 ) ;
            // More than six digits means alpha is present: "80ff0000" keeps alpha 0x80, while
            // "ff0000" is opaque red.
            return new Color( ( int ) avoidOverflows , object.length() > 6 ) ;
        }

        /**
         * Create a hexadecimal color representation.
         */
        public String toString( Color object )
        {
            // getRGB carries alpha in its top byte, so output is always eight digits (opaque red
            // is "ffff0000") and valueOf reads alpha back.
            return String.format( "%08x" , object.getRGB() ) ;
        }
    }

    /**
     * Convert an integer to and from its base-10 String representation
     */
    public static class ForInteger extends Stringifier<Integer>
    {
        public ForInteger()
        {
            super(Integer.class);
        }

        public Integer valueOf( String string )
        {
            return Integer.valueOf( string );
        }
    }

    /**
     * Like Integer, but for int[]s
     */
    public static class ForIntArray extends Stringifier<int[]>
    {
        public ForIntArray()
        {
            super(int[].class);
        }

        public String toString(int[] object)
        {
           // Arrays.toString writes "[1, 2, 3]", which matches mArrayDelimiter, so valueOf can
           // read it back.
           return Arrays.toString( object ) ;
        }
        
        /**
         * Convert an integer array to and from its base-10 String representation using
         * Java default separators of ", ".
         */
        public int[] valueOf( String string )
        {
            // Parsing is delegated to INTEGER's list parser; the results are then unboxed into a
            // primitive array.
            Integer[] subresult = INTEGER.arrayValueOf( string ) ;
            int[] result = new int[subresult.length] ;

            for ( int i = 0 ; i < result.length ; i++ )
                result[i] = subresult[i] ;

            return result ;
        }
        
    }

    public static class ForDouble extends Stringifier<Double>
    {
        public ForDouble()
        {
            super(Double.class);
        }

        public Double valueOf( String string )
        {
            // Unlike Stringifier.parseDouble, an empty string here throws NumberFormatException.
            return NAN_STRING.equals( string ) ? Double.NaN : Double.valueOf( string )
                    .doubleValue() ;
        }
    }

    /**
     * Like Double, but for double[]s
     */
    public static class ForDoubleArray extends Stringifier<double[]>
    {
        public ForDoubleArray()
        {
            super(double[].class);
        }
        
        public String toString(double[] object)
        {
           return Arrays.toString( object ) ;
        }
        
        /**
         * Convert an array and from its base-10 String representation using
         * Java default separators of ", ".
         */
        public double[] valueOf( String string )
        {
            // Goes through DOUBLE, so elements such as "NaN" are accepted.
            Double[] subresult = DOUBLE.arrayValueOf( string ) ;
            double[] result = new double[subresult.length] ;

            for ( int i = 0 ; i < result.length ; i++ )
                result[i] = subresult[i] ;

            return result ;
        }        
    }

    public static class ForDate extends Stringifier<Date >
    {
        /**
         * Created once per instance with the default locale and styles, so text written under one
         * default locale may not parse under another. DateFormat is not synchronized, and this
         * instance is shared by every user of DATE.
         */
        DateFormat formatter = DateFormat.getDateTimeInstance() ;
        public ForDate()
        {
            super(Date.class);
        }

        public String toString( Date date )
        {
            return formatter.format(date) ;
        }

        public Date valueOf( String string )
        {
            try
            {
                return formatter.parse(string);
            }
            catch ( ParseException e )
            {
                // Turns the checked ParseException into an unchecked one, keeping it as the cause.
                throw new IllegalArgumentException("bad date", e);   
            }
        }
    }

    public static class ForBoolean extends Stringifier<Boolean >
    {
        public ForBoolean()
        {
            super(Boolean.class);
        }
        public Boolean valueOf( String string )
        {
            // Only "true", in any letter case, gives true; every other string gives false.
            return Boolean.valueOf( string );
        }
    }

    public static class ForFont extends Stringifier<java.awt.Font >
    {
        // indexed by Font.getStyle(): PLAIN, BOLD, ITALIC, BOLD|ITALIC
        static final String[] STYLES = { "-PLAIN-", "-BOLD-", "-ITALIC-", "-BOLDITALIC-" };

        public ForFont()
        {
            super(Font.class);
        }

        /**
         * Decode a font from Java -- you must know the name format.
         */
        public java.awt.Font valueOf( String string )
        {
            return java.awt.Font.decode(string);
        }
        
        /**
         * Print out the name, style and size in the format understood by Font.decode.
         */
        public String toString( java.awt.Font font )
        {
            // Example: a bold 12-point Dialog font prints as "Dialog-BOLD-12", the name-style-size
            // form that Font.decode parses.
            return font.getName() + STYLES[font.getStyle()] + font.getSize();
        }
    }

    public static class ForFile extends Stringifier<File >
    {
        public ForFile()
        {
            super(File.class);
        }

        public File valueOf( String string )
        {
            return new File(string);
        }

        public String toString( File file )
        {
            // A relative File comes back from valueOf as an absolute one, resolved against the
            // working directory at the time toString ran.
            return file.getAbsolutePath() ;
        }
    }

    public static class ForRectangle extends Stringifier<Rectangle >
    {

        protected ForRectangle()
        {
            super(Rectangle.class);   
        }
        public Rectangle valueOf( String string )
        {
            // special-case a rectangle
            String[] parts = string.split( "[=,\\]]") ;
            return new Rectangle(
                    Integer.parseInt( parts[1] ),
                    Integer.parseInt( parts[3] ),
                    Integer.parseInt( parts[5] ),
                    Integer.parseInt( parts[7] ));
        }
    }
    
    public static class ForString extends Stringifier<String>
    {
        public ForString()
        {
            super(String.class);
        }

        public String valueOf( String string )
        {
            // No escaping is applied, so in arrayValueOf a string containing ", " splits into
            // several elements.
            return string ;
        }

    }

    /**
     * <pre>
     * Given a class with a one-string constructor, build a stringifier from it.  Be
     * sure to put the stringifier into the Stringifier for proper use.
     * 
     * The object constructors are by definition idempotent (they return equal but not
     * identical objects when they operate on toString()).
     * </pre>
     */
    public static class Reflective extends Stringifier<Object >
    {
        protected java.lang.reflect.Constructor mConstructor ;

        /**
         * getConstructor finds only a public constructor taking a single String; any other class
         * fails here, at construction. Instances are not registered until passed to putInstance.
         */
        public Reflective(Class clazz)
        {
            super(clazz);
            try
            {
                @SuppressWarnings("unchecked")
                Constructor< ? > constructor = clazz.getConstructor(new Class[] {String.class});
                this.mConstructor = constructor;
            }
            catch ( Exception e )
            {
                throw new IllegalArgumentException("cannot create reflective for " + clazz.getName(), e);
            }
        }

        public Object valueOf( String string )
        {
            try
            {
                // Any failure, including an exception thrown by the constructor itself, is
                // rethrown as IllegalArgumentException.
                return mConstructor.newInstance(new Object[] {string}) ;
            }
            catch ( Exception e )
            {
                throw new IllegalArgumentException("cannot deStringify reflective for " + this.mClass.getName(), e);
            }
        }
    }

    /**
     * Take in a stringified serializable object and turn it back into an object.
     */
    public static class ForSerializable extends Stringifier<Serializable >
    {
        public ForSerializable(Class clazz)
        {
            super(clazz);
        }

        /**
         * Expects text produced by toString below; other strings fail in ObjectInputStream and are
         * rethrown as IllegalArgumentException.
         */
        public Serializable valueOf( String string )
        {
            // ISO-8859-1 maps every byte to one char, so the bytes survive the round trip
            ByteArrayInputStream bais = new ByteArrayInputStream(string.getBytes( StandardCharsets.ISO_8859_1 ) ) ;
            ObjectInputStream ois = null ;
            
            try
            {
                ois = new ObjectInputStream(bais) ;
                
                return ( Serializable ) ois.readObject() ;
            }
            catch ( Exception e )
            {
                throw new IllegalArgumentException("bad valueOf " + string, e);
            }
            finally
            {
                FileUtils.close( ois ) ;
            }
        }

        public String toString( Serializable object )
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
            ObjectOutputStream oos = null ;
            try
            {
                oos = new ObjectOutputStream(baos) ;
                oos.writeObject(object);
            }
            catch ( IOException e )
            {
                throw new IllegalArgumentException("bad tostring " + object.getClass().getName());
            }
            finally
            {
                FileUtils.close( oos ) ;
            }
            // The resulting string holds raw serialized bytes, control characters included, so it
            // is not human readable.
            return new String( baos.toByteArray() , StandardCharsets.ISO_8859_1 ) ;
        }
    }

    public static class ForAWTI extends Stringifier<Object >
    {
        /**
         * Looked up on the first valueOf and then reused, so the argument count is fixed by the
         * first string parsed.
         */
        protected java.lang.reflect.Constructor mConstructor = null ;

        public ForAWTI(Class clazz)
        {
            super(clazz);
        }

        /**
         * Given a String such as java.awt.Point[x=1,y=2], build the object by calling the
         * constructor taking one int per named value.
         */
        public Object valueOf( String string )
        {
            // Example: "java.awt.Point[x=1,y=2]" splits into "java.awt.Point", "x", "1", "y", "2",
            // five parts.
            String []parts = string.split( "[\\[=,\\]]");
            // Only the exact class name is accepted, so text naming any other class, subclasses
            // included, is rejected.
            if ( ! this.mClass.getName().equals( parts[0]) )
            {
                throw new IllegalArgumentException("bad valueOf " + string) ;
            }
            // Integer division skips the leading name part: five parts give two arguments, and
            // Insets' nine parts give four.
            int argCount = parts.length/2 ; 
            
            
            try
            {
                if ( mConstructor == null )
                {
                    // find the constructor with the right arguments
                    Class[] argClass = new Class[argCount] ;
                    for ( int i = 0 ; i < argCount ; i++ ) 
                        argClass[i] = Integer.TYPE ;
                    // Looks for a constructor with that many int parameters, such as Point(int,
                    // int) or Insets(int, int, int, int).
                    mConstructor = mClass.getConstructor(argClass) ;
                }
                // The values sit at indices 2, 4, and so on; they are boxed Integers that
                // newInstance unboxes to int.
                Object[] args = new Integer[argCount] ;
                for ( int i = 0 ; i < argCount ; i++ ) 
                    args[i] = Integer.valueOf(parts[2*i+2]);
                return mConstructor.newInstance(args) ;
            }
            catch ( Exception e )
            {
                throw new IllegalArgumentException("bad valueOf " + string, e);
            }

            
            
        }
    }
}
