/*
 * Sets one typed JMS message property from a string value and a type name.
 */
package com.nortaro.core.reqres.channel;

import javax.jms.JMSException;
import javax.jms.Message;

final class MessagePropertyAdder {


    private MessagePropertyAdder() { }


	static void addProperty(Message message, String key, String value, String dt) throws JMSException {
		// dt must be non-null and is matched case-sensitively; an unknown name sets nothing.
		// Unparsable numbers throw NumberFormatException, and any boolean text other than "true"
		// in any case, such as "yes", gives false.
		if (dt.equals("string")) {
			message.setStringProperty(key, value);
		} else if (dt.equals("boolean")) {
			message.setBooleanProperty(key, Boolean.valueOf(value).booleanValue());
		} else if (dt.equals("byte")) {
			message.setByteProperty(key, Byte.parseByte(value));
		} else if (dt.equals("short")) {
			message.setShortProperty(key, Short.parseShort(value));
		} else if (dt.equals("int")) {
			message.setIntProperty(key, Integer.parseInt(value));
		} else if (dt.equals("long")) {
			message.setLongProperty(key, Long.parseLong(value));
		} else if (dt.equals("float")) {
			message.setFloatProperty(key, Float.parseFloat(value));
		} else if (dt.equals("double")) {
			message.setDoubleProperty(key, Double.parseDouble(value));
		}
	}


}
