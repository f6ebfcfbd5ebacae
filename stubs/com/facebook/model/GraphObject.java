// Stand-in for the Facebook SDK 3 GraphObject: a JSON object from the Graph store.
// getProperty returns the JSON value as stored (a JSONArray, JSONObject, String or number).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static GraphObject create(JSONObject json) {
            return new Impl(json);
        }

        @SuppressWarnings("unchecked")
        public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
            // Ignores graphObjectClass and always returns an Impl, which implements only
            // GraphUser; the real SDK builds a proxy for whichever interface is asked for.
            return (T) new Impl(json);
        }

        private static class Impl implements GraphUser {
            private final JSONObject json;

            Impl(JSONObject json) {
                this.json = json;
            }

            public Object getProperty(String propertyName) {
                return json.opt(propertyName);
            }

            public JSONObject getInnerJSONObject() {
                return json;
            }

            public String getId() {
                return json.optString("id", null);
            }

            public String getName() {
                return json.optString("name", null);
            }

            public String getFirstName() {
                return json.optString("first_name", null);
            }

            public String getLastName() {
                return json.optString("last_name", null);
            }
        }
    }
}
