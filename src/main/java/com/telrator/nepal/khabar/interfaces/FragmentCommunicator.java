/*
 * Callback that passes a fragment a message identified only by an integer index.
 */
package com.telrator.nepal.khabar.interfaces;

public interface FragmentCommunicator {
	public void sendMessageToFragment(int msgIndex);
}
