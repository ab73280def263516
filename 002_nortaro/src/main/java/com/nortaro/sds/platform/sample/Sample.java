/*
 * Stores one sample's data in mutable fields and defines its identity by content: equals, hashCode
 * and compareTo all work from name, description, type, colour, comments and owner. Concentration
 * and name are checked in their setters, while the other setters store whatever they are given. A
 * private pair of methods converts the ABID id to and from a string, and copy hands back the same
 * object rather than a new one.
 */
package com.nortaro.sds.platform.sample;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.feature.IFeatureValue;
import com.nortaro.sds.platform.hibernate.ABIDType;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

/**
 * Represents a biological sample.
 */
public class Sample implements ISample, IFeatureValue, Serializable, Comparable<ISample>
{
   private static final String SEPARATOR = "\n";
   
   public static final double INIT_CONCENTRATION = 100.0;
   
   static final int NAME_MAX = 100;
   
   private ABID mId;
   private Color mColor;
   private ISample mParent;
   
   private String mDescription;
   private String mName;
   private String mType;
   /**
    * This starting value is replaced by INIT_CONCENTRATION in the constructor, so a new sample
    * starts at 100.0.
    */
   private double mConcentration = 1.0E-13;
   private String mComments;
   private String mOwner;
   
   /**
    * Defaults to the time the sample object was constructed.
    */
   private Date mCreatedOnDate = new Date();
   private Date mLastModifiedDate;
   
   private String bioGroupName;
   private Color bioGroupColor; 
   
   public Sample()
   {
      mConcentration = INIT_CONCENTRATION;
   }
   
    
    public void setColor( Color color )
    {
        mColor = color;
    }
    public Color getColor()
    {
        return mColor;
    }

   public void setConcentration( double concentration )
   {
      // Zero and negative values are rejected, e.g. 0.0 throws with the localized message followed
      // by "0.0", and the stored value stays unchanged.
      if (concentration <= 0.0) {
         throw new BusinessRuleViolationException(  I18nHelper.getMessage(  Sample.class, "Sample.SAMPLE_CONCENTRATION" ) + concentration ); /* NON-NLS */
      }

      mConcentration = concentration;
   }
   
   public double getConcentration()
   {
      return mConcentration;
   }
   
   public void setDescription( String description )
   {
      mDescription = description ;
   }
	
   public String getDescription()
   {
      return mDescription;
   }
   
   public String getComments()
   {
      return mComments;
   }
   
   public void setComments( String comments )
   {
      
      mComments = comments;
   }
   
   public String getOwner()
   {
      return mOwner;
   }
   
   
   public void setOwner( String owner )
   {
      mOwner = owner;
   }
   
   
  public Date getCreatedOnDate()
   {
      return mCreatedOnDate;
   }
   
   public void setCreatedOnDate( Date createdOnDate )
   {
      mCreatedOnDate = createdOnDate;
   }
   
   public Date getLastModifiedDate()
   {
      return mLastModifiedDate;
   }
   
   public void setLastModifiedDate( Date lastModifiedDate )
   {
      mLastModifiedDate = lastModifiedDate;
   }
   
   public void setId( ABID id )
   {
      mId = id;
   }
   
   public ABID getId()
   {
      return mId;
   }
   
   public void setName( String name )
   {
      // Stores the value returned by the validator, passing NAME_MAX of 100 as the limit.
      mName = ValidateUtils.validateRequiredName( name, NAME_MAX );
   }
      
   public String getName()
   {
      return mName;
   }
   
   public void setParent( ISample parent )
   {
      mParent = parent;
   }
   
   public ISample getParent()
   {
      return mParent;
   }
   
   
   public void setBioGroupName( final String bioName )
   {
	  bioGroupName = bioName;   
   }
   
   public String getBioGroupName()
   {
	   return bioGroupName;
   }
   
   
   public void setBioGroupColor( final Color bioColor )
   {
	   bioGroupColor = bioColor;
   }
   
   public Color getBioGroupColor()
   {
	   return bioGroupColor;
   }
   
   
   public void setType( String type )
   {
      mType = type;
   }
   
   public String getType()
   {
      return mType;
   }
   
   
   public IFeatureValue copy()
   {
      return this;
   }
   
   @Override
   public boolean equals( Object o )
   {
      if (this == o) {
         return true;
      }
      
      // Only Sample instances can match; another ISample implementation with identical fields is
      // never equal. Id, parent, concentration, dates and biogroup fields play no part.
      if (!(o instanceof Sample)) {
         return false;
      }

      Sample sam = (Sample)o;

      return getUniqueString( this ).equals( getUniqueString( sam ) );
   }

   @Override
   public int hashCode()
   {
      // Folds in the six fields that equality uses, multiplying by 17 at each step and counting a
      // null field as 0.
      int result = mName == null ? 0 : mName.hashCode();
      result = 17 * result + ( mDescription == null ? 0 : mDescription.hashCode() );
      result = 17 * result + ( mType == null ? 0 : mType.hashCode() );
      result = 17 * result + ( mColor == null ? 0 : mColor.hashCode() );
      result = 17 * result + ( mComments == null ? 0 : mComments.hashCode() );
      result = 17 * result + ( mOwner == null ? 0 : mOwner.hashCode() );

      return result;
   }
  
   private static String getUniqueString( ISample sam )
   {
      // Joins the six identity fields with a newline, e.g. name "A", description "d" and type "t"
      // give text beginning "A\nd\nt\n".
      return sam.getName() + SEPARATOR + sam.getDescription() + SEPARATOR + sam.getType() + SEPARATOR + sam.getColor() + SEPARATOR + sam.getComments() + SEPARATOR + sam.getOwner();
   }

   @Override
   public String toString()
   {
      return mName;  
   }

   
   private void setIdStr( String idStr )
   {
      mId = ABIDType.createABID( idStr );
   }

   
   private String getIdStr()
   {
      // Yields null when no id is set, otherwise the id's string form, the same form
      // SampleManager.load passes to Hibernate.
      return mId == null ? null : mId.toString();
   }
   
   
   public int compareTo( ISample anotherSample )
   {
      // Compares the joined strings, so for names of printable characters samples are ordered
      // first by name; "ab" sorts before "abc" because the separator '\n' is lower than 'c'.
      return getUniqueString(this).compareTo(getUniqueString( anotherSample ));
   }
}
