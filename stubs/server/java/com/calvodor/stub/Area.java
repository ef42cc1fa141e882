/*
 * Stand-in backend, one area of the app: answers the numbered CMDs (interface.php), the
 * intellmanagerV2.0 paths and any other path its screens call, from the Store; null = not this area's.
 */
package com.calvodor.stub;

import java.util.Map;

abstract class Area {
    final Store store;

    Area(Store store) {
        this.store = store;
    }

    /** The answer's body (result, resultNote, payload) to CMD cmd, or null. */
    Map<String, Object> cmd(int cmd, Map<String, String> form) {
        return null;
    }

    /** The answer to an intellmanagerV2.0 path (e.g. "repair/getDetail"), or null. */
    Map<String, Object> manager(String path, Map<String, String> form) {
        return null;
    }

    /** The answer to any other path of the backend's hosts, or null. */
    Object other(String path, Map<String, String> form) {
        return null;
    }
}
