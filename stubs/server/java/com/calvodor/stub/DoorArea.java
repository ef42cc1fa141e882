/*
 * Stand-in backend area: contacts, chat, remote door opening, door-open records and door cameras.
 */
package com.calvodor.stub;

final class DoorArea extends Area {
    DoorArea(Store store) {
        super(store);
    }
}
