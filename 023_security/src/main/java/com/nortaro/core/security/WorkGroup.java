package com.nortaro.core.security;

import java.util.Collection;
import java.util.Date;

/** Represents a grouping of user data groups in order to implement
 *  Cross Function Teams
 */
public interface WorkGroup extends SecIdentifiedObject, AssignmentAcceptor
{

   /**
    * Gets the display name of the workgroup.
    * @return String - display name of WorkGroup
    */
   public String getDisplayName();

   /*
    * Get the date the workgroup was created
    */
   public Date getDateCreated();

   /*
    * Get the date the workgroup was last modified
    */
   public Date getLastModified();

   /**
    * Gets the data groups for this workgroup.
    * @return Collection of data groups.
    */
   public Collection getDataGroups();

   /**
    * Sets the displayname of this workgroup
    */
   public void setDisplayName(String displayName);



   /**
    * Adds a DataGroup to this workgroup item.
    * @param dataGroup - DataGroup to add to this workgroup.
    */
   public void addDataGroup(DataGroup dataGroup);

   /**
    * Removes a DataGroup from this workgroup item.
    * @param dataGroup - DataGroup to remove.
    */
   public void removeDataGroup(DataGroup dataGroup);
}
