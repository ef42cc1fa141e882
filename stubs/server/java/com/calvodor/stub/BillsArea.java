/*
 * Stand-in backend area: property bills, fees, top-up, meters, cars and parking.
 */
package com.calvodor.stub;

final class BillsArea extends Area {
    BillsArea(Store store) {
        super(store);
    }
}
