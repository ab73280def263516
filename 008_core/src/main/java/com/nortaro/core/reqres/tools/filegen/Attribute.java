package com.nortaro.core.reqres.tools.filegen;

///
/// XML attribute class
/// a name and value, written as name="value"
///
class
Attribute
{
   protected String mName;
   protected String mValue;

   public Attribute( String name, String value )
      {
         mName = name;
         mValue = value;
      }

   @Override
   public String toString()
      {
         return mName + "=\"" + mValue + "\"";
      }

   // end Attribute
}
