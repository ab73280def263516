package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The AO factory is to be used to perform two functions:
 * 
 * 1) Generate a reference string for an AO
 * 2) Create a new AO from a reference string (using the info contained 
 *    in the string)
 */
public final class AOFactory {

   //****************************************************************************

   /**
    * Returns the String representation of the supplied AO.
    * 
    * @param ao
    * @return String representation of the AO
    */
   public static String getReferenceString (ApplicationObject ao) {
      return (getReferenceString(ao.getDelegate()));
   }

   //****************************************************************************

   /**
    * Returns the String representation of the supplied AO.
    * 
    * @param ao
    * @return String representation of the AO
    */
   static String getReferenceString (AO ao) {
      String boType = ao.getBusinessObjectType();
      String spName = ao.getServiceProviderName();
      // The initial capacity is only a sizing hint. A longer ID makes the buffer grow and never
      // fails.
      StringBuffer sb = new StringBuffer(39 + boType.length() + spName.length());
      sb.append("rr://");
      sb.append(boType);
      sb.append("/");
      sb.append(ao.getBOID().toString());
      sb.append("/");
      sb.append(spName);
      // create splits on the first two slashes after decoding, so the type and the BOID text must
      // not contain '/'. The provider name may contain it.
      return (URLEncoder.encode(sb.toString()));
   }

   //****************************************************************************

   /**
    *
    * Creates an AO from the supplied reference string.
    *
    * @param aoRefString A String representing the AO to be created.
    *
    * @return the Application Object associated with <code>aoRefString</code>
    *
    * @throws IllegalAOFormatException
    */
   public static ApplicationObject create (String aoRefString)
      throws IllegalAOFormatException {
      int i;
      int j;

      ApplicationObject ao;
      // A null argument throws NullPointerException. Surrounding whitespace is dropped before
      // decoding.
      String s = aoRefString.trim();

      //decode the reference string
      s = URLDecoder.decode(s);

      //check for the header info
      if (s.indexOf("rr://") != 0) {
         throw(new IllegalAOFormatException("Illegal reference string format: " + s));

      }
      //set index to iter over the input string
      i = 5;
      j = s.indexOf("/", i);
      if (j < 0) {
         throw(new IllegalAOFormatException("Illegal reference string format: " + s));

      } //end if

      String type = s.substring(i, j);
      i = j + 1;
      j = s.indexOf("/", i);
      if (j < 0) {
         throw(new IllegalAOFormatException("Illegal reference string format: " + s));

      } //end if

      String id = s.substring(i, j);
      i = j + 1;
      if (i > s.length()) {
         throw(new IllegalAOFormatException("Illegal reference string format: " + s));

      }
      String sp = s.substring(i);
      try {
         // ABID parse failures become the checked IllegalAOFormatException, with the original
         // exception kept as cause.
         ao = create(type, id, sp);
      }
      catch (ABIDFormatException e) {
         throw(new IllegalAOFormatException("Illegal reference string format: " + s, e));
      }

      return(ao);
   }

   //****************************************************************************

   /**
    * Construct a reference AO given the references aoType, aoID, and
    * servicePrivider.  Note that this version throws a checked exception.
    *
    * @param aoType AO Type.
    * @param aoID   AO ID.
    * @param aoSP   Service Provider Name.
    * @throws ABIDFormatException
    * @return An <code>ApplicationObject</code>.
    */
   public static ApplicationObject create (String aoType, String aoID, String aoSP) throws ABIDFormatException {
      // The ApplicationObject is built before its delegate because the ReferenceAO keeps a
      // back-pointer to it. Its delegate is null until setDelegate runs.
      ApplicationObject ao = new ApplicationObject(null);
      ABID id = ABID.create(aoID);
      ReferenceAO refAO = new ReferenceAO(id, aoSP, aoType, ao);
      ao.setDelegate(refAO);
      return(ao);
   }

   //****************************************************************************

   /**
    * Creates a new reference <code>ApplicationObject</code> that holds a BOID,
    * BO Type and Service Provider Name.
    *
    * @param aoType Existing AO Type.
    * @param boID   Existing BO ID.
    * @param aoSP   Service Provider Name.
    * @return An <code>ApplicationObject</code>.
    */
   public static ApplicationObject create (String aoType, ABID boID, String aoSP) {
      // Same two-step wiring as above, but with no parsing, so nothing checked is thrown.
      ApplicationObject ao = new ApplicationObject(null);
      ReferenceAO refAO = new ReferenceAO(boID, aoSP, aoType, ao);
      ao.setDelegate(refAO);
      return(ao);
   }
}
