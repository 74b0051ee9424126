// Stand-in for Minecraft's GsonHelper (not the game's code): typed reads of JSON members that throw when one is missing.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    /**
     * A member of the wrong type also reports Missing here. Minecraft says which type it found.
     */
    public static String m_13906_(JsonObject json, String member) {
        if (json.get(member) instanceof JsonPrimitive p && p.isString()) return p.getAsString();
        throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
    }

    public static int m_13927_(JsonObject json, String member) {
        if (json.get(member) instanceof JsonPrimitive p && p.isNumber()) return p.getAsInt();
        throw new JsonSyntaxException("Missing " + member + ", expected to find an int");
    }

    public static JsonObject m_13930_(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element != null && element.isJsonObject()) return element.getAsJsonObject();
        throw new JsonSyntaxException("Missing " + member + ", expected to find a JsonObject");
    }
}
