/* Stand-in (stubs/) for the mail client's XML helpers: XML entities back to characters. */
package com.ibm.workplace.notes.ipc.xml.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);");
    private static final Map<String, String> NAMED = Map.of("lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'");

    /**
     * Decodes numeric entities and only the five XML named ones; other entities stay as written.
     */
    public static String XMLDecode(String text) {
        if (text == null)
            return null;
        return ENTITY.matcher(text).replaceAll(m -> {
            String entity = m.group(1);
            String c = entity.startsWith("#x") ? Character.toString(Integer.parseInt(entity.substring(2), 16))
                    : entity.startsWith("#") ? Character.toString(Integer.parseInt(entity.substring(1)))
                    : NAMED.get(entity);
            return Matcher.quoteReplacement(c);
        });
    }
}
