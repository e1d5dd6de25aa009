/*
 * Checked exception with an optional message; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.telrator.nepal.khabar.exceptions;

public class NewsException extends Exception{
	private static final long serialVersionUID = 1L;
	public NewsException(){}
	public NewsException(String errorMessage) 
	{
		super(errorMessage);
	}
}
