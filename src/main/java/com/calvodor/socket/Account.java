/*
 * Mutable holder for one account's login data and connection. status starts as DISABLED and
 * socketConnection stays null until the setters are called. Nothing here enforces an order of
 * states, so callers decide each transition.
 */
package com.calvodor.socket;

/**
 * A message-server account: name, password, the socket that serves it and its connection state.
 */
public class Account {

	public enum State {
		DISABLED, CONNECTING, ONLINE, OFFLINE
	}

	private String name;
	private String pwd;
	private State status = State.DISABLED;
	private KeepaliveSocketConnection socketConnection;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public State getStatus() {
		return status;
	}

	public void setStatus(State status) {
		this.status = status;
	}

	public KeepaliveSocketConnection getSocketConnection() {
		return socketConnection;
	}

	public void setSocketConnection(KeepaliveSocketConnection socketConnection) {
		this.socketConnection = socketConnection;
	}
}
