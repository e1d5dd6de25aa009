/*
 * SAXException subtype with an optional message; thrown from a SAX handler callback, it ends the
 * parse and propagates out of it.
 */
package com.telrator.nepal.khabar.exceptions;

import org.xml.sax.SAXException;

public class RepublicaException extends SAXException {
	private static final long serialVersionUID = 11262883763296536L;
	public RepublicaException(){}
	public RepublicaException(String terminateMessage) 
	{
		super(terminateMessage);
	}
}
