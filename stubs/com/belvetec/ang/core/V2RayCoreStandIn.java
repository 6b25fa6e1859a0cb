/*
 * Stand-in for the V2Ray core (the native engine the V2Ray service runs): not the real core, and
 * it moves no traffic. It reads the JSON config and starts only when every proxy server entry of
 * the outbounds (settings.vnext or settings.servers) has an address and a port, and there is at
 * least one; otherwise it refuses.
 */
package com.belvetec.ang.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2RayCoreStandIn {
    private boolean running;

    /**
     * Returns whether the core now runs with this config.
     */
    public synchronized boolean start(String configJson) {
        running = false;
        try {
            JSONArray outbounds = new JSONObject(configJson).getJSONArray("outbounds");
            int servers = 0;
            for (int i = 0; i < outbounds.length(); i++) {
                JSONObject settings = outbounds.getJSONObject(i).optJSONObject("settings");
                if (settings == null) {
                    continue;
                }
                for (String list : new String[]{"vnext", "servers"}) {
                    JSONArray entries = settings.optJSONArray(list);
                    for (int j = 0; entries != null && j < entries.length(); j++) {
                        JSONObject entry = entries.getJSONObject(j);
                        int port = entry.optInt("port", 0);
                        if (entry.optString("address", "").trim().isEmpty() || port < 1 || port > 65535) {
                            return false;
                        }
                        servers++;
                    }
                }
            }
            running = servers > 0;
        } catch (JSONException e) {
            running = false;
        }
        return running;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
