/* Stand-in for the liblinphone SDK's Content (outside code, not served): only named in
 * ChatMessageListener's file-transfer and receipt callbacks, which this stand-in never makes. */
package org.linphone.core;

public class Content {
}
