/*
 * Pretty-prints JSON text by walking it one character at a time, breaking lines after opening
 * brackets and commas and before closing brackets, with one tab per nesting level. It does not
 * parse, so characters inside strings are handled the same way.
 */
package com.dalsabex.datacollect.netty;

import com.neusoft.ssp.assistant.netty.NLog;

public class FormatUtil {
    public static void printJson(String json_str) {
        NLog.e("json", formatJson(json_str));
    }

    public static String formatJson(String json) {
        if (json == null || "".equals(json)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);

            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    addIndentBlank(sb, indent);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    // Extra closing brackets drive indent below zero, and addIndentBlank then
                    // writes no tabs.
                    indent--;
                    addIndentBlank(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    // A comma right after a backslash gets no line break.
                    if (last != '\\') {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }
        return sb.toString();
    }

    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }
}
