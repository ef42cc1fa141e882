/*
 * Stand-in backend area: life online: shops, craftsman board, delivery, requirements, housing.
 */
package com.calvodor.stub;

final class LifeArea extends Area {
    LifeArea(Store store) {
        super(store);
    }
}
