/*
 * Stand-in backend area: property staff: manager dashboard, advice, payments, repairs, work orders.
 */
package com.calvodor.stub;

final class StaffArea extends Area {
    StaffArea(Store store) {
        super(store);
    }
}
