/*
 * Lets both request/response exception types return one combined text message.
 */
package com.nortaro.core.reqres.rre;

interface HasCombinedMessage
{
	String getCombinedMessage();
}
