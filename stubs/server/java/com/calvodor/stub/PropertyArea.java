/*
 * Stand-in backend area: property services: repairs, online applications, complaints and advice.
 */
package com.calvodor.stub;

final class PropertyArea extends Area {
    PropertyArea(Store store) {
        super(store);
    }
}
