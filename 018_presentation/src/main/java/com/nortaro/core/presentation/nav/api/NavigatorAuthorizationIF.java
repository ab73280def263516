/*
 * Contract for reporting whether the user is authorized and the message to show them.
 */
package com.nortaro.core.presentation.nav.api;

public interface NavigatorAuthorizationIF {

    boolean isAuthorized();

    String getMessageToUser();

}
