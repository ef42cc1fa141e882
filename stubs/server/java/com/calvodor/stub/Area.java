/*
 * Stand-in backend, one area of the app: answers the numbered CMDs (interface.php), the
 * intellmanagerV2.0 paths and any other path its screens call, from the Store; null = not this area's.
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

abstract class Area {
    final Store store;

    Area(Store store) {
        this.store = store;
    }

    /** An area's seed file, beside the seed the stub.seed property names, read as type. */
    static <T> T seed(String file, Class<T> type) {
        Path path = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")).resolveSibling(file);
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + path, e);
        }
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
