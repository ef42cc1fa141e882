/*
 * Stand-in backend area: smart-home hub, scenes, alarms and the EZVIZ account.
 */
package com.calvodor.stub;

final class SmartHomeArea extends Area {
    SmartHomeArea(Store store) {
        super(store);
    }
}
