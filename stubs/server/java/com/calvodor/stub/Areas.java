/*
 * The backend stand-in's areas, one per part of the app; the first that answers a call wins.
 */
package com.calvodor.stub;

import java.util.Arrays;
import java.util.List;

final class Areas {
    private Areas() {
    }

    static List<Area> of(Store store) {
        return Arrays.asList(new CallsArea(store), new DoorArea(store), new HouseholdArea(store),
                new PropertyArea(store), new BillsArea(store), new StaffArea(store), new CommunityArea(store),
                new LifeArea(store), new ProfileArea(store), new SmartHomeArea(store), new HdlArea(store),
                new DongArea(store));
    }
}
