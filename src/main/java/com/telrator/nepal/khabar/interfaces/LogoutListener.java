/*
 * Callback pair marking the start and the end of a logout.
 */
package com.telrator.nepal.khabar.interfaces;

public interface LogoutListener {
	public void onLogoutBegin();
	public void onLogoutFinish();
}
