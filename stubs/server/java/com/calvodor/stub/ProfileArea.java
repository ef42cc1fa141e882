/*
 * Stand-in backend area: profile, privacy, version check, messages.
 */
package com.calvodor.stub;

final class ProfileArea extends Area {
    ProfileArea(Store store) {
        super(store);
    }
}
