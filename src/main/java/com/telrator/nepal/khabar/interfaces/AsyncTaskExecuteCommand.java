package com.telrator.nepal.khabar.interfaces;

import java.io.IOException;

/**
 * executeCommand may throw any of the declared exceptions. postResult receives a result together
 * with its async entity id.
 */
public interface AsyncTaskExecuteCommand{
	Object executeCommand(Object... fromMe) throws NullPointerException, IllegalArgumentException, IOException;
	void postResult(Object result, String asyncEntityId);
}
