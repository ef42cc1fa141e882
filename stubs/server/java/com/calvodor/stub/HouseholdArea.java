/*
 * Stand-in backend area: household members, invitations, join requests, visitor and car passes.
 */
package com.calvodor.stub;

final class HouseholdArea extends Area {
    HouseholdArea(Store store) {
        super(store);
    }
}
