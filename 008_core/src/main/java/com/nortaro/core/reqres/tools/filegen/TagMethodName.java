/*
 * A Tag whose write puts the whole element on one line: the start tag with its attributes, the
 * contents if not empty, and the end tag, joined by spaces. Children are never written.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.io.PrintWriter;
import java.util.Iterator;

class
TagMethodName extends Tag
{
   public TagMethodName()
      {
         super();
      }

   public TagMethodName( String name )
      {
         super( name );
      }

   public TagMethodName( String name, String contents )
      {
         super( name, contents );
      }

   /**
    * With name "method", contents "foo" and no attributes, the output is the indent followed by
    * "<method> foo </method>"; with empty contents it is "<method> </method>".
    */
   @Override
   public void write( PrintWriter pw, String indent )
      {
         String line = "";

         line = indent + "<" + mName;
         if ( mAttributes.size() > 0 )
            {
               Iterator i = mAttributes.iterator();
               while ( i.hasNext() )
                  {
                     Attribute attr = (Attribute)(i.next());
                     line = line + " ";
                     line = line + attr.toString();
                  }
            }
         line = line + ">";

         // only print contents if there are contents
         if ( ! mContents.equals( "" ) )
            {
               line = line + " " + mContents;
            }

         line = line + " </" + mName + ">";
         pw.println( line );
      }

   // end TagMethodName
}
