package com.nortaro.core.reqres.tools.filegen;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

///
/// XML tag class
/// stores info about the tag name, contents, attributes, and children
///
class
Tag
{
   protected String mName;
   protected String mContents;
   protected List mAttributes;
   protected List mChildren;

   public Tag()
      {
         mName = "";
         mContents = "";
         mAttributes = new LinkedList();
         mChildren = new LinkedList();
      }

   public Tag( String name )
      {
         mName = name;
         mContents = "";
         mAttributes = new LinkedList();
         mChildren = new LinkedList();
      }

   public Tag( String name, String contents )
      {
         mName = name;
         mContents = contents;
         mAttributes = new LinkedList();
         mChildren = new LinkedList();
      }

   public String getName()
      {
         return mName;
      }

   public void setName( String name )
      {
         mName = name;
      }

   public String getContents()
      {
         return mContents;
      }

   public void setContents( String contents )
      {
         mContents = contents;
      }

   public List getChildren()
      {
         return mChildren;
      }

   /**
    * The old list, unless it is the given list, is cleared, which empties it for anyone still holding it from getChildren. The
    * caller's list is then used as is, so later changes to it show up in output.
    */
   public void setChildren( List childs )
      {
         if ( mChildren != childs )
            {
               mChildren.clear();
            }
         mChildren = childs;
      }

   public void addChild( Tag child )
      {
         mChildren.add( child );
      }

   public List getAttributes()
      {
         return mAttributes;
      }

   /**
    * Same rule as setChildren: the old list, unless it is the given list, is cleared and the given list is used as is.
    */
   public void setAttributes( List attrs )
      {
         if ( mAttributes != attrs )
            {
               mAttributes.clear();
            }
         mAttributes = attrs;
      }

   public void addAttribute( Attribute attr )
      {
         mAttributes.add( attr );
      }

   public void write( PrintWriter pw )
      {
         write( pw, "" );
      }

   /**
    * Writes the start tag on its own line, then the contents one level deeper, then each child two
    * spaces deeper, then the end tag. Example: name "a", contents "x", no indent gives "<a>", "
    * x", "</a>". Contents are written unchanged.
    */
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
         pw.println( line );

         // only print contents if there are contents
         if ( ! mContents.equals( "" ) )
            {
               line = indent + "  " + mContents;
               pw.println( line );
            }

         // only print children if there are children
         if ( mChildren.size() > 0 )
            {
               Iterator i = mChildren.iterator();
               while ( i.hasNext() )
                  {
                     Tag child = (Tag)(i.next());
                     child.write( pw, indent + "  " );
                  }
            }

         line = indent + "</" + mName + ">";
         pw.println( line );
      }

   // end Tag
}
