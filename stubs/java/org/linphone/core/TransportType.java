/* Stand-in for the liblinphone SDK's TransportType (outside code, not served). */
package org.linphone.core;

/**
 * The SDK's enum also has Dtls.
 */
public enum TransportType { Udp, Tcp, Tls }
