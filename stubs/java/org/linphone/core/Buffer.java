/* Stand-in for the liblinphone SDK's Buffer (outside code, not served): only named in
 * ChatMessageListener's file-transfer and receipt callbacks, which this stand-in never makes. */
package org.linphone.core;

public class Buffer {
}
