/* Stand-in for the liblinphone SDK's GlobalState (outside code, not served). */
package org.linphone.core;

/**
 * The SDK's enum also has Configuring.
 */
public enum GlobalState { Off, Startup, On, Shutdown }
