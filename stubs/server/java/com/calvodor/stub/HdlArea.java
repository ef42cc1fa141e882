/*
 * Stand-in backend area: HDL project settings and voice control.
 */
package com.calvodor.stub;

final class HdlArea extends Area {
    HdlArea(Store store) {
        super(store);
    }
}
