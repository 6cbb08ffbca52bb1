package com.neusoft.ssp.protocol;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the SSP value codec (the codec is not available). A value is the JSON text
 * {"D":kind,"T":type,"V":value}: kind 0 for a scalar, 1 for an array or a tuple; type "i" (int),
 * "s" (string, may be null), "d" (double), "b" (boolean), "a" (array: V lists encoded values) or a
 * tuple format such as "(iiv)" (V lists one encoded value per letter; a "v" member is any nested
 * value). Formats given to the getters use the same letters; "v" there yields the nested value
 * as plain Java: scalars boxed, arrays and tuples as lists.
 */
public class SSPProtocol {

    private static final SSPProtocol INSTANCE = new SSPProtocol();

    private static final TypeAdapter<JsonElement> JSON = new Gson().getAdapter(JsonElement.class);

    /** One typed value: a scalar's boxed value, or the member list of an array or a tuple. */
    static final class Value {
        final String type;
        final Object v;

        Value(String type, Object v) {
            this.type = type;
            this.v = v;
        }

        boolean isScalar() {
            return type.length() == 1 && !"a".equals(type);
        }

        @SuppressWarnings("unchecked")
        List<Value> members() {
            return (List<Value>) v;
        }
    }

    public static SSPProtocol getInstance() {
        return INSTANCE;
    }

    /** Parses one encoded value; null when the text is not a well-formed typed value. */
    public Handle sspTrans(String data) {
        if (data == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(data));
            reader.setLenient(false);
            JsonElement element = JSON.read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            Value value = read(element);
            return value == null ? null : new Handle(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a parsed value by format: one entry per letter of a tuple format, or one entry for a
     * single letter. An entry whose value has another type is null.
     */
    public Object[] sspDataGetBaseType(Handle h, String fmt) {
        if (h == null || h.value == null || fmt == null || fmt.isEmpty()) {
            return null;
        }
        if (!fmt.startsWith("(")) {
            return new Object[] { member(h.value, fmt.charAt(0)) };
        }
        String letters = letters(fmt);
        Object[] out = new Object[letters.length()];
        if (isTuple(h.value.type) && h.value.members().size() == out.length) {
            for (int i = 0; i < out.length; i++) {
                out[i] = member(h.value.members().get(i), letters.charAt(i));
            }
        }
        return out;
    }

    public Object[] sspDataGetBaseType_x64(String data, String fmt) {
        Handle h = sspTrans(data);
        Object[] values = sspDataGetBaseType(h, fmt);
        sspDataRelease(h);
        return values;
    }

    public void sspDataRelease(Handle h) {
        if (h != null) {
            h.release();
        }
    }

    /** Makes a scalar (single-letter format) or a tuple; a "v" argument is a Handle. */
    public Handle sspDataNewBaseType(String fmt, Object... args) {
        if (fmt == null || fmt.isEmpty()) {
            throw new IllegalArgumentException("empty format");
        }
        if (!fmt.startsWith("(")) {
            if (fmt.length() != 1 || args.length != 1) {
                throw new IllegalArgumentException("format " + fmt + " takes one value");
            }
            return new Handle(make(fmt.charAt(0), args[0]));
        }
        String letters = letters(fmt);
        if (letters.length() != args.length) {
            throw new IllegalArgumentException("format " + fmt + " takes " + letters.length()
                    + " values, got " + args.length);
        }
        List<Value> members = new ArrayList<Value>();
        for (int i = 0; i < args.length; i++) {
            members.add(make(letters.charAt(i), args[i]));
        }
        return new Handle(new Value(fmt, members));
    }

    public Handle sspDataNewArrayType() {
        return new Handle(new Value("a", new ArrayList<Value>()));
    }

    public void dataAddArrayType(Handle array, Handle item) {
        if (array == null || array.value == null || !"a".equals(array.value.type)
                || item == null || item.value == null) {
            throw new IllegalArgumentException("not an array and a value");
        }
        array.value.members().add(item.value);
    }

    /** The value's encoded text; null for a null or released handle. */
    public String getStr(Handle h) {
        if (h == null || h.value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        write(h.value, sb);
        return sb.toString();
    }

    private static Value make(char letter, Object arg) {
        switch (letter) {
            case 'i':
                if (arg instanceof Integer) {
                    return new Value("i", arg);
                }
                break;
            case 's':
                if (arg == null || arg instanceof String) {
                    return new Value("s", arg);
                }
                break;
            case 'd':
                if (arg instanceof Double && !((Double) arg).isNaN() && !((Double) arg).isInfinite()) {
                    return new Value("d", arg);
                }
                break;
            case 'b':
                if (arg instanceof Boolean) {
                    return new Value("b", arg);
                }
                break;
            case 'v':
                if (arg instanceof Handle && ((Handle) arg).value != null) {
                    return ((Handle) arg).value;
                }
                break;
            default:
                throw new IllegalArgumentException("unknown format letter " + letter);
        }
        throw new IllegalArgumentException("'" + letter + "' does not take " + arg);
    }

    private static Object member(Value value, char letter) {
        if (letter == 'v') {
            return toJava(value);
        }
        return value.type.equals(String.valueOf(letter)) ? value.v : null;
    }

    private static Object toJava(Value value) {
        if (value.isScalar()) {
            return value.v;
        }
        List<Object> list = new ArrayList<Object>();
        for (Value m : value.members()) {
            list.add(toJava(m));
        }
        return Collections.unmodifiableList(list);
    }

    private static boolean isTuple(String type) {
        return type.length() >= 2 && type.startsWith("(") && type.endsWith(")");
    }

    /** The letters of a tuple format; throws for anything but "(" letters of isdbv ")". */
    private static String letters(String fmt) {
        if (!isTuple(fmt)) {
            throw new IllegalArgumentException("bad format " + fmt);
        }
        String letters = fmt.substring(1, fmt.length() - 1);
        for (int i = 0; i < letters.length(); i++) {
            if ("isdbv".indexOf(letters.charAt(i)) < 0) {
                throw new IllegalArgumentException("bad format " + fmt);
            }
        }
        return letters;
    }

    private static Value read(JsonElement e) {
        if (!e.isJsonObject()) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        JsonElement t = o.get("T");
        if (t == null || !t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString() || !o.has("V")) {
            return null;
        }
        String type = t.getAsString();
        JsonElement v = o.get("V");
        if ("a".equals(type) || isTuple(type)) {
            if (!v.isJsonArray()) {
                return null;
            }
            JsonArray array = v.getAsJsonArray();
            String letters = null;
            if (!"a".equals(type)) {
                try {
                    letters = letters(type);
                } catch (IllegalArgumentException bad) {
                    return null;
                }
                if (letters.length() != array.size()) {
                    return null;
                }
            }
            List<Value> members = new ArrayList<Value>();
            for (int i = 0; i < array.size(); i++) {
                Value m = read(array.get(i));
                if (m == null || (letters != null && letters.charAt(i) != 'v'
                        && !m.type.equals(String.valueOf(letters.charAt(i))))) {
                    return null;
                }
                members.add(m);
            }
            return new Value(type, members);
        }
        if ("s".equals(type) && v.isJsonNull()) {
            return new Value(type, null);
        }
        if (!v.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        try {
            if ("i".equals(type) && p.isNumber()) {
                return new Value(type, new BigDecimal(p.getAsString()).intValueExact());
            } else if ("d".equals(type) && p.isNumber()) {
                return new Value(type, p.getAsDouble());
            } else if ("s".equals(type) && p.isString()) {
                return new Value(type, p.getAsString());
            } else if ("b".equals(type) && p.isBoolean()) {
                return new Value(type, p.getAsBoolean());
            }
        } catch (ArithmeticException notAnInt) {
            return null;
        }
        return null;
    }

    private static void write(Value value, StringBuilder sb) {
        sb.append("{\"D\":").append(value.isScalar() ? 0 : 1).append(",\"T\":");
        quote(value.type, sb);
        sb.append(",\"V\":");
        if (!value.isScalar()) {
            sb.append('[');
            List<Value> members = value.members();
            for (int i = 0; i < members.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(members.get(i), sb);
            }
            sb.append(']');
        } else if (value.v instanceof String) {
            quote((String) value.v, sb);
        } else {
            sb.append(value.v);
        }
        sb.append('}');
    }

    static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
