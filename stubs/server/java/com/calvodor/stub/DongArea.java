/*
 * Stand-in backend area: Dong intercom devices and push.
 */
package com.calvodor.stub;

final class DongArea extends Area {
    DongArea(Store store) {
        super(store);
    }
}
