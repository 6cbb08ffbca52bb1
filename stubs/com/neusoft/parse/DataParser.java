package com.neusoft.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.math.BigDecimal;

/**
 * Replacement for the SSP frame builder (not available): one frame is the JSON text
 * {"flowID":n,"appID":"…","funcID":"…","datas":["…",…]}; each data is a string, usually an encoded
 * SSPProtocol value. A frame built without a function id has no "funcID".
 */
public class DataParser {

    private static final TypeAdapter<JsonElement> JSON = new Gson().getAdapter(JsonElement.class);

    /** A parsed frame. */
    public static class Frame {
        public final int flowID;
        public final String appID;
        public final String funcID;
        public final String[] datas;

        Frame(int flowID, String appID, String funcID, String[] datas) {
            this.flowID = flowID;
            this.appID = appID;
            this.funcID = funcID;
            this.datas = datas;
        }
    }

    public static String createData(int flowID, String appID, String funcID, String[] datas) {
        JsonObject frame = new JsonObject();
        frame.addProperty("flowID", flowID);
        frame.addProperty("appID", appID);
        if (funcID != null) {
            frame.addProperty("funcID", funcID);
        }
        JsonArray array = new JsonArray();
        if (datas != null) {
            for (String data : datas) {
                array.add(data == null ? null : new JsonPrimitive(data));
            }
        }
        frame.add("datas", array);
        return frame.toString();
    }

    /** A frame with no function id that carries one data. */
    public static String createData(int flowID, String appID, String data) {
        return createData(flowID, appID, null, new String[] { data });
    }

    /** The frame's parts; null when the text is no frame (no app id, no int flow id, …). */
    public static Frame parseData(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            JsonElement element = JSON.read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT || !element.isJsonObject()) {
                return null;
            }
            JsonObject o = element.getAsJsonObject();
            JsonElement flow = o.get("flowID");
            JsonElement app = o.get("appID");
            JsonElement func = o.get("funcID");
            JsonElement datas = o.get("datas");
            if (!isString(app) || flow == null || !flow.isJsonPrimitive()
                    || !flow.getAsJsonPrimitive().isNumber()
                    || (func != null && !isString(func)) || datas == null || !datas.isJsonArray()) {
                return null;
            }
            JsonArray array = datas.getAsJsonArray();
            String[] values = new String[array.size()];
            for (int i = 0; i < values.length; i++) {
                if (array.get(i).isJsonNull()) {
                    continue;
                }
                if (!isString(array.get(i))) {
                    return null;
                }
                values[i] = array.get(i).getAsString();
            }
            int flowID = new BigDecimal(flow.getAsString()).intValueExact();
            return new Frame(flowID, app.getAsString(), func == null ? null : func.getAsString(), values);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isString(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }
}
