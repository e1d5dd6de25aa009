package com.telrator.nepal.khabar.interfaces;

import java.io.IOException;

/**
 * executeCommand may throw any of the declared exceptions. postResult receives a result together
 * with its status: "Ok", or the failure's name followed by a comma and the address.
 */
public interface AsyncTaskExecuteCommand{
	Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException;
	void postResult(Object result, String status);
}
