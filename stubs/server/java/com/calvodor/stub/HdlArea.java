/*
 * Stand-in backend area: HDL project settings. The projects of stubs/server/hdl.json (gateway and
 * cloud addresses, login, rooms, devices and scenes of a house's HDL main) go to the app with the
 * HDL scene answers (screen/query, screen/save) as "keydata", for the houses the asking user
 * belongs to; the HDL gateway and cloud relay (HdlGateway) are started for them.
 */
package com.calvodor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class HdlArea extends Area {
    private final JsonArray projects;

    HdlArea(Store store) {
        super(store);
        projects = seed("hdl.json", JsonObject.class).getAsJsonArray("projects");
        try {
            new HdlGateway(projects).start(System.getProperty("stub.address", "127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException("HDL gateway", e);
        }
    }

    /** The stored HDL configuration (HDLBaseBean) of the user's houses: {"data": [project, ...]}. */
    synchronized Map<String, Object> keydata(Store.User u) {
        JsonArray mine = new JsonArray();
        for (JsonElement p : projects) {
            int mainId = p.getAsJsonObject().getAsJsonObject("main").get("mainId").getAsInt();
            int xqid = p.getAsJsonObject().get("xqid").getAsInt();
            for (Store.Membership m : u.houses) {
                if (m.houseid == mainId && m.xqid == xqid) {
                    mine.add(p);
                    break;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", mine);
        return data;
    }
}
