/*
 * Adds two per-field switches, free-text entry and comment, to field audit info. Each enable or
 * disable method sets its flag first. If the field has a parent map, it then records an
 * "enable"/"disable" change under the path of parent map name, field name and setting name, and
 * marks the parent map modified. Without a parent map the flag changes and nothing is reported.
 * The boolean setters pick the enable or disable method, so both styles of call report changes the
 * same way.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.SimpleFieldInfo;

public class SimpleFieldInfoImpl extends FieldAuditInfoImpl implements SimpleFieldInfo
{
    final String SIMPLE_FIELD_ATTR_FREE_TEXT_ENTRY = "Free Text Entry";
    final String SIMPLE_FIELD_ATTR_ENABLE_COMMENT = "Enable Comment";
    final String ENABLE_VALUE = "enable";
    final String DISABLE_VALUE = "disable";

    /**
     * Both switches start off.
     */
    boolean m_freeTextEntry = false;
    boolean m_comment = false;
    
   public void disableFreeTextEntry(){
       m_freeTextEntry = false;
       
       //If we have a parent map let it know we have changed,
      //so it can update its auditState value.
      //May not have a parent map if the map is being created by 
      //the server.
       if (getParentMap() != null){
           // The audit path has three parts, for example parent map name, field name, "Free Text
           // Entry", and records the change from "enable" to "disable".
           auditChange(new String[] {getParentMap().getName(), getName(), SIMPLE_FIELD_ATTR_FREE_TEXT_ENTRY }, ENABLE_VALUE, DISABLE_VALUE);
           ((AdministratableAuditMap)getParentMap()).setModified(true);
       }
   }
   
   public void enableFreeTextEntry(){
       // The flag is set before the parent check, so it changes even when nothing can be reported.
       m_freeTextEntry = true; 
       
        if (getParentMap() != null){
            auditChange(new String[] {getParentMap().getName(), getName(), SIMPLE_FIELD_ATTR_FREE_TEXT_ENTRY }, DISABLE_VALUE, ENABLE_VALUE);
            ((AdministratableAuditMap)getParentMap()).setModified(true);
        }
   }
   
   public boolean isFreeTextEntryEnabled(){
       return m_freeTextEntry;
   }

   public void disableComment(){
       m_comment = false;
       if (getParentMap() != null){
           // Records "enable" to "disable" under the "Enable Comment" setting for this field.
           auditChange(new String[] {getParentMap().getName(), getName(), SIMPLE_FIELD_ATTR_ENABLE_COMMENT }, ENABLE_VALUE, DISABLE_VALUE);
           ((AdministratableAuditMap)getParentMap()).setModified(true);
       }
   }
   
   public void enableComment(){
       m_comment = true;
       if (getParentMap() != null){
           auditChange(new String[] {getParentMap().getName(), getName(), SIMPLE_FIELD_ATTR_ENABLE_COMMENT }, DISABLE_VALUE, ENABLE_VALUE);
           ((AdministratableAuditMap)getParentMap()).setModified(true);
       }
   }
   
   public boolean isCommentEnabled(){
       return m_comment;
   }
   
   public boolean getFreeTextEntry(){
       return isFreeTextEntryEnabled();
   }
   
   /**
    * Boolean form of the enable/disable pair, so setFreeTextEntry(false) audits exactly as
    * disableFreeTextEntry does.
    */
   public void setFreeTextEntry(boolean enabled){
       if (enabled){
           enableFreeTextEntry();
       }else{
           disableFreeTextEntry();
       }
   }
   
   public boolean getComment(){
       return isCommentEnabled();
   }
   /**
    * true routes to enableComment and false to disableComment, so the audit and modified-flag
    * steps always run.
    */
   public void setComment(boolean enabled){
       if (enabled){
           enableComment();
       }else{
           disableComment();
       }
   }
   
}
