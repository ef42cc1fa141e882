/* Stand-in for the liblinphone SDK's LogCollectionState (outside code, not served). */
package org.linphone.core;

/**
 * The SDK's enum adds EnabledWithoutPreviousLogHandler.
 */
public enum LogCollectionState { Disabled, Enabled }
