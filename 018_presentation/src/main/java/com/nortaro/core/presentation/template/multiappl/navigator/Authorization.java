/*
 * Mutable authorization result for the navigator: it starts authorized with an empty message, and
 * the setters overwrite the status and user message that the getters report.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.nav.api.NavigatorAuthorization;

public class Authorization extends  NavigatorAuthorization
{
    public String getMessageToUser() {

        return m_message;
    }
    
    public boolean isAuthorized() 
    {
        return m_status;
    }
    
    public void setMessageToUser(String msg) {
        m_message = msg;
    }
    
    public void setAuthorized(boolean b)
    {
        m_status = b;
    }

    private String  m_message = "";
    private boolean m_status = true;
    
}
