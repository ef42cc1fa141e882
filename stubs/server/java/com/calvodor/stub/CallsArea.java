/*
 * Stand-in backend area: calls, call history and the SIP service's commands.
 */
package com.calvodor.stub;

final class CallsArea extends Area {
    CallsArea(Store store) {
        super(store);
    }
}
