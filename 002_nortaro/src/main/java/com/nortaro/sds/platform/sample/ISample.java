/*
 * Declares the sample contract: property-name keys, localized type labels, and accessors for name,
 * type, parent, concentration, description and biogroup data; ordering comes from
 * Comparable<ISample> and the rest of the item contract from ILibraryItem.
 */
package com.nortaro.sds.platform.sample;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;

/**
 * Represents a biological sample.
 */
public interface ISample extends ILibraryItem, Comparable<ISample>
{
   /**
    * Property keys built from the interface's full class name plus a suffix, such as the class
    * name followed by ".description".
    */
   String DESCRIPTION = new String(ISample.class.getName() + ".description");
   String COLOR = new String(ISample.class.getName() + ".color");
   String NAME = new String(ISample.class.getName() + ".name");
   
   /**
    * Unlike the keys around them, these two are fixed strings without the class-name prefix.
    */
   String BIOGROUP_NAME = new String("ISample.BIOGROUP_NAME");
   String BIOGROUP_COLOR = new String("ISample.BIOGROUP_COLOR");
   
   
   String TYPE = new String(ISample.class.getName() + ".type");
   String PARENT = new String(ISample.class.getName() + ".parent");
   String CONCENTRATION = new String(ISample.class.getName() + ".concentration");

   /**
    * Type labels fetched from the message bundle once, when the interface is initialized, and
    * fixed from then on.
    */
   String TYPE_RAW = I18nHelper.getMessage(ISample.class, "ISample.RAW_TYPE");
   String TYPE_RNA = I18nHelper.getMessage(ISample.class, "ISample.RNA_TYPE");
   String TYPE_CDNA = I18nHelper.getMessage(ISample.class, "ISample.cDNA_TYPE");
   String TYPE_GDNA = I18nHelper.getMessage( ISample.class, "ISample.gDNA_TYPE");
   
   public void setBioGroupName( final String bioGroupName );
   public String getBioGroupName();
   
   public void setBioGroupColor( final Color bioGroupColor );
   public Color getBioGroupColor();
   
   void setConcentration( double concentration );
   double getConcentration(); 
   
   /**
    * Sets the text description of this sample.
    * @param description a text description.
    */
   @Deprecated
   void setDescription( String description );
   @Deprecated
   String getDescription();
   

  
   void setName( String name );
  
   void setParent( ISample parent );
   ISample getParent();
 
   void setType( String type );
   String getType();   
}
