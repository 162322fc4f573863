/*
 * Builds named events and posts their parameters as one JSON object through ReportClient, whose
 * single thread sends them in order; the outcome is only logged, never returned to the caller.
 */
package com.up.ads.common.util;

import com.up.ads.report.ReportClient;
import com.up.ads.report.callback.JsonCallback;
import com.up.ads.tool.LogHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the library's events to the report server: event(name).params(map).send().
 */
public class EventTracker {
    private static final EventTracker sInstance = new EventTracker();

    public static EventTracker getInstance() {
        return sInstance;
    }

    public Event event(String name) {
        return new Event(name);
    }

    public static class Event {
        private final String name;
        /**
         * Starts empty, so an event sent without params posts "{}".
         */
        private Map<String, Object> params = new HashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event params(Map<String, Object> params) {
            // Replaces the current map rather than merging, so an earlier params call on the same
            // event is discarded.
            this.params = params;
            return this;
        }

        public void send() {
            // The body is serialized here on the calling thread, before the report is queued.
            ReportClient.report(name, new JSONObject(params).toString(), new JsonCallback() {
                @Override
                public void onSuccess(Object data) {
                    LogHelper.i("event " + name + " sent: " + params);
                }

                @Override
                public void onFailed(Exception e) {
                    LogHelper.e("event " + name + " not sent", e);
                }
            });
        }
    }
}
