/*
 * SAXException subtype with an optional message; a handler can throw it from any parsing callback
 * to stop the parse and leave it.
 */
package com.telrator.nepal.khabar.exceptions;

import org.xml.sax.SAXException;

public class SAXTerminateException extends SAXException{
	private static final long serialVersionUID = 3844454053486939505L;
	public SAXTerminateException(){}
	public SAXTerminateException(String terminateMessage) 
	{
		super(terminateMessage);
	}
}
