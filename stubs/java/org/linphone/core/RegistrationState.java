/* Stand-in for the liblinphone SDK's RegistrationState (outside code, not served). */
package org.linphone.core;

public enum RegistrationState { None, Progress, Ok, Cleared, Failed }
