/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package com.calvodor.app.rxutil;

public class RxForAddFolkMsgActivity {
}
