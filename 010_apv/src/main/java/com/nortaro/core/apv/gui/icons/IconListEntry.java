package com.nortaro.core.apv.gui.icons;

/**
 * An icon entry holding a key, a file name and an optional description.
 */
class IconListEntry 
{ 
        private String m_key = null; 
        private String m_file = null; 
        private String m_description = null;
        
        IconListEntry( String key, String file, String desc ) 
        {
            m_key = key;
            m_file = file;
            m_description = desc;
        }
        /**
         * With this form the description is null, so getDescription returns null for the entry.
         */
        IconListEntry( String key, String file ) { this(key,file,null); }
       
        String getKey() { return m_key; }
        String getFile() { return m_file; }
        String getDescription() { return m_description; }
        
    }
