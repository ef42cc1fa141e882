/*
 * Callback contract: an implementer handles one received message string.
 */
package com.calvodor.app.comunication.fragment;

public interface RecvMessage {

	public void exeAfterRecv(String recvData);
}
