package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Test-only: the single values of the running stand-in (the seed's "config": app version, audit
 * flag, splash ads, ...), changed in place; {@link BackendServer#reset()} puts the seed back.
 */
public final class StandInConfig {

    private StandInConfig() {
    }

    /** The live "config" object of the stand-in's store. */
    public static JSONObject get() {
        return BackendServer.store.config;
    }
}
