/*
 * Stand-in backend area: community feed and interest tribes.
 */
package com.calvodor.stub;

final class CommunityArea extends Area {
    CommunityArea(Store store) {
        super(store);
    }
}
