/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.telrator.nepal.khabar.exceptions;

public class CustomException extends Exception{
    public CustomException(){

    }
    public CustomException(String message){
        super(message);
    }

}
