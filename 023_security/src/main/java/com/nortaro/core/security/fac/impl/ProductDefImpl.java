package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.impl.UserImpl;
import com.nortaro.core.util.HashCode;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Contains product and application information.
 */
public class ProductDefImpl implements AdministratableProductDef, Cloneable, Serializable {
    
    private String mProdName;
    private ABID mProdID;
    private String mDesc;
    private boolean mIsInstrumentSoftware;
    private ArrayList mAssociatedApps;  // names of the applications associated with this product
    private User mAcceptedBy;           // user who accepted the EULA, null = unaccepted.
    private int mBypasses;              // Number of times this license has been bypassed
    private URL mLicenseUrl;            // the url of the license for this product.
    private String mStringUrl;          // the string representation of mLicenseUrl
    private int mBypassLimit;           // how many times user may bypass EULA agreement
    private static final int DEFAULT_BYPASS_LIMIT = 3;
    private Date mDateAccepted;
    private boolean isModified;
    
    String mStringABID;                 // string form of mProdID, kept for storage purposes.
    /**
     * Constructor with the given product ID.
     */
    public ProductDefImpl(ABID prodID) {
        // The ID and its string form are set together, so getID and getABID agree.
        mProdID = prodID;
        mStringABID = (prodID == null) ? null : prodID.toString();
        mBypasses = 0;
        mBypassLimit = DEFAULT_BYPASS_LIMIT;
        // DEFAULT_BYPASS_LIMIT serves only as the initial capacity; the list still grows past 3
        // entries.
        mAssociatedApps = new ArrayList(DEFAULT_BYPASS_LIMIT);
    }

    
    /**
     * Default constructor.
     */
    public ProductDefImpl() {
        mBypasses = 0;
        mBypassLimit = DEFAULT_BYPASS_LIMIT;
        mAssociatedApps = new ArrayList(DEFAULT_BYPASS_LIMIT);
    }
    
    /**
     * Instantiates a ProductDefImpl object with the given parameters and a new unique ID.
     */
    public ProductDefImpl(String name, String desc, boolean isInstrumentSoftware) {
        mProdName = name;
        mDesc = desc;
        mIsInstrumentSoftware = isInstrumentSoftware;
        // The ID and its string form are set together, so getID and getABID agree.
        mProdID = ABID.getOneUniqueID();
        mStringABID = mProdID.toString();
        mBypasses = 0;
        mBypassLimit = DEFAULT_BYPASS_LIMIT;
        mAssociatedApps = new ArrayList(DEFAULT_BYPASS_LIMIT);
        // A freshly built definition starts unmodified; the setters below raise the flag.
        isModified = false;
    }
    
    /**
     * @return the product name.
     */
    public String getName() {
        return mProdName;
    }
    
    /**
     * Sets the product name.
     */
    public void setName(String prodName) {
        mProdName = prodName;
        isModified = true;
    }
    
    /**
     * @return the display name.
     */
    public String getDisplayName() {
        return getName();
    }
    
    /**
     * @return the product description.
     */
    public String getDescription() {
        return mDesc;
    }
    
    /**
     * Sets the product description.
     */
    public void setDescription(String desc) {
        mDesc = desc;
        isModified = true;
    }
    
    /**
     * @return the maximum length that is allowed for the product (and/or application) name.
     */
    public int getMaxLength() { return 64; }

    /**
     * @return the product instance's ABID.
     */
    public ABID getID() {
        return mProdID;
    }
    
    /**
     * @return String, constant String value for {@link #getType()}.
     */
    public String getType() {
        return "AB.Product";
    }

    /**
     * @return {@link DataGroup} of this instance, which is always Security.
     */
    public DataGroup getDataGroup() {
        return DataGroup.SECURITY_DG;
    }
    
    /**
     * @throws SecurityRuntimeException always, since the data group of security data cannot be changed.
     */
    public void setDataGroup(DataGroup dg) {
        // The data group is fixed to SECURITY_DG, so any attempt to change it fails.
        throw new SecurityRuntimeException("Data group for security-related data may not be changed");
    }
    
    /**
     * @return true if the product is instrument software, false otherwise.
     */
    public boolean isInstrumentSoftware() {
        return mIsInstrumentSoftware;
    }
    
    /**
     * @return the url of the end user license for this product.  If null, then no license exists.
     */
    public URL getLicense() {
        return mLicenseUrl;
    }
    
    /**
     * Sets the instrument software flag to the given value.
     */
    public void setIsInstrumentSoftware(boolean flag) {
        mIsInstrumentSoftware = flag;
        isModified = true;
    }
    /**
     * @return true if the product is instrument software, false otherwise.
     */
    public boolean getIsInstrumentSoftware() { 
    	return mIsInstrumentSoftware; 
    
    }
    
    /**
     * Sets the number of time a user may bypass EULA acceptance.
     */
    public void setEulaBypassLimit(int limit) {
        mBypassLimit = limit;
        isModified = true;
    }
    
    /**
     * Returns the 'accepted by' User object. Null if not accepted.
     */
    public User eulaAcceptedBy() {
        return mAcceptedBy;
    }
    
    /**
     * Returns the date the EULA was accepted or null if not accepted.
     */
    public Date eulaAcceptedOn() {
        return mDateAccepted;
    }
    
    /**
     * Records the given user as having accepted the EULA now.
     */
    public void acceptEula(User user) {
        mAcceptedBy = user;
        // The acceptance time is the current moment. Unlike setAccepted, this leaves isModified
        // unchanged.
        mDateAccepted = new Date();        
    }
    
      /**
       * Allows this class to return all of the application associations.
       */
      
    public Collection getApplications() {
        // Returns a shallow copy, so callers cannot change the associations through the returned
        // collection.
        return (Collection)mAssociatedApps.clone();
    }

    public void setApplications(Collection apps) {
        // Replaces the whole list without the duplicate check that addApplication applies. A null
        // argument throws after the list has been cleared.
        mAssociatedApps.clear();
        mAssociatedApps.addAll(apps);
    }
    
    /**
     * Returns true if product agreement bypass is allowed.  False if not.
     */
    public boolean isServiceBypassAllowed() {
        // Bypass is allowed while the count is below the limit. With the default limit of 3,
        // counts 0 to 2 allow it and 3 does not; a limit of 0 never allows it.
        return (mBypasses < mBypassLimit);
    }
    
    /**
     * Adds an association with the specified application.
     *
     * @throws DuplicateObjectException
     */
    public void addApplication(String appName) {
        // Duplicates are found by exact, case-sensitive string match.
        for (int i = 0; i < mAssociatedApps.size(); i++) {
            if (appName.equals(mAssociatedApps.get(i)))
                throw new DuplicateObjectException("Application " + appName + " already associated with product " + mProdName);
        }
        mAssociatedApps.add(appName);
    }
    
    /**
     * Removes the specified application association.
     */
    public void removeApplication(String appName) {
        // Removes the first matching name only; an absent name is ignored.
        mAssociatedApps.remove(appName);
    }
    
     /** 
     * Sets the flag indicating this license agreement was accepted by the given user.  The currently
     * stored value overwritten. 
     */
    public void setAccepted(User byWhom, Date when) {
        mAcceptedBy = byWhom;
        mDateAccepted = when;
        isModified = true;
    }
    
    /**
     * Sets the URL of the license.  If null, then no license exists.
     */
    public void setLicense(URL licenseUrl) {
        mLicenseUrl = licenseUrl;
        // Keeps the string form in step with the URL. A null URL clears both.
        mStringUrl = (licenseUrl == null) ? null : licenseUrl.toString();
        isModified = true;
    }

    /**
     * Default cloning. 
     * Uses shallow copy for immutable fields (String) and the acceptance date,
     * but copies the accepting user and the application list.
     */
    public Object clone() {
        try {
            ProductDefImpl copy = (ProductDefImpl)super.clone();
            if (mAcceptedBy != null) {
                // The accepting user is cloned through UserImpl; any other User implementation
                // throws ClassCastException.
                copy.mAcceptedBy = (User)((UserImpl)mAcceptedBy).clone();
            }
            // A new list lets the copy's associations change independently. The String names
            // themselves are shared.
            copy.mAssociatedApps = new ArrayList(mAssociatedApps.size());
            Iterator iter = mAssociatedApps.iterator();
            while (iter.hasNext()) {
                String appName = (String)iter.next();
                copy.mAssociatedApps.add(appName);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * @return true if the given object is equal to this object.
     */
    public boolean equals(Object obj) {
		if (this == obj) return true;
        if (!(obj instanceof ProductDefImpl)) return false;
        ProductDefImpl prod = (ProductDefImpl)obj;
        // Equality ignores the instrument flag, license URL, bypass count and limit, acceptance
        // date and modified flag. Application order matters because ArrayList.equals is
        // order-sensitive.
        if (! (areEqual(mProdName, prod.mProdName) &&
                areEqual(mDesc, prod.mDesc) &&
                areEqual(mProdID, prod.mProdID) &&
                areEqual(mAcceptedBy, prod.mAcceptedBy) &&
                areEqual(mAssociatedApps, prod.mAssociatedApps))) {
            return false;
        }
        return true;
    }
    
    /**
     * @return the hashCode for the object.
     */
	public int hashCode() {
        int code = 0;
        
        // Hashes the same five fields that equals compares.
        code = HashCode.calculate(code, mProdName);
        code = HashCode.calculate(code, mDesc);
        code = HashCode.calculate(code, mProdID);
        code = HashCode.calculate(code, mAcceptedBy);
        code = HashCode.calculate(code, mAssociatedApps);
        return code;
    }
    
    /**
     * @return true if the values are considered equal.
     */
	private boolean areEqual(Object o1, Object o2) {
        return (o1 == null ? o2 == null : o1.equals(o2));
    }
    
    public boolean isModified() {
        return isModified;
    }
    
	/**
	 * Additional methods that are required for the implementation of Administratable interface. 
	 */
	public void setID(ABID prodID) {
		mProdID = prodID;
		// Keeps the stored string form in step with the ID.
		mStringABID = mProdID.toString();
	}


	public int getEulaBypassLimit() {
		return mBypassLimit;
	}


	public int getEulaBypassCount() {
		return mBypasses;
	}
	
	public void setEulaBypassCount(int bypassCount) {
		mBypasses = bypassCount;
	}


	public String toString() {
		return getName();
	}
	
	public void setAcceptedBy(User userAcceptedLicence) {
		mAcceptedBy = userAcceptedLicence;
	}


	public User getAcceptedBy() {
		return mAcceptedBy;
	}


	public void setAcceptedOn(Date dateOfLicenceAcceptance) {
		mDateAccepted = dateOfLicenceAcceptance;
	}


	public Date getAcceptedOn() {
		return mDateAccepted;
	}



	public String getABID() {
		return mStringABID;
	}

	
	/**
	 * Method to set the String representation of the License Url. 
	 * Converts the string received to URL, incase if the string is not in proper format
	 * it throws runtime exception.
	 */
	public void setLicenceUrlAsString(String urlAsString) {
		// The string is stored before parsing. On malformed input mStringUrl holds the new text
		// while mLicenseUrl keeps its previous value.
		mStringUrl = urlAsString;
		try {
			mLicenseUrl = new URL(urlAsString);
		} catch (MalformedURLException e) {
			throw new SecurityRuntimeException("Failed to set the License Url.", e);
		}
	}

	/**
	 * Method to return the String representation of the license URL.
	 */
	public String getLicenceUrlAsString() {
		return mStringUrl;
	}


	/**
	 * Sets the ABID from its String form, converting it to ABID format for the product ID.
	 * 
	 * @param abidAsString the <code>String</code> representation of the ABID.
	 * @throws SecurityRuntimeException if passed <code>String</code> is not in valid ABID format.
	 */
	public void setABID(String abidAsString) {
		// The string is stored before parsing. On a format error mStringABID and mProdID no longer
		// describe the same ID.
		mStringABID = abidAsString;
		try {
			mProdID = ABID.create(abidAsString);
		} catch (ABIDFormatException e) {
			throw new SecurityRuntimeException("Failed to set ID", e);
		}
	}
}
