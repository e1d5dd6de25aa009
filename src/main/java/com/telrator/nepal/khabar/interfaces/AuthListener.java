/*
 * Callback pair reporting either successful authentication or a failure with its message.
 */
package com.telrator.nepal.khabar.interfaces;

public interface AuthListener {
	public void onAuthSucceed();
	public void onAuthFail(String msg);
}
