/** Stand-in for Minecraft's Text (class_2561): styled literal or translatable text with siblings. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

public interface class_2561 extends class_5348 {
    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    static class_5250 method_43470(String string) {
        return new class_5250(string, null, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return new class_5250("", null, null);
    }

    /** Stand-in for Minecraft's Text.Serializer (class_2562): text to JSON. */
    class class_2562 {
        public static String method_10867(class_2561 text) {
            return json(text).toString();
        }

        public static class_5250 method_10877(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : text(element);
        }

        private static class_5250 text(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return class_2561.method_43470(element.getAsString());
            }
            // Minecraft's serializer throws a JsonParseException for an empty array of components;
            // this stub returns null for it.
            if (element.isJsonArray()) {
                class_5250 text = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    if (text == null) {
                        text = text(part);
                    } else {
                        text.method_10852(text(part));
                    }
                }
                return text;
            }
            JsonObject o = element.getAsJsonObject();
            class_5250 text;
            if (o.has("text")) {
                text = class_2561.method_43470(o.get("text").getAsString());
            } else if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = text(with.get(i));
                }
                text = class_2561.method_43469(o.get("translate").getAsString(), args);
            } else {
                // Minecraft's serializer also reads score, selector, keybind and nbt components
                // and throws on any other object; this stub turns them into empty text.
                text = class_2561.method_43473();
            }
            class_2583 style = class_2583.field_24360;
            if (o.has("color")) {
                style = style.method_27703(class_5251.method_27719(o.get("color").getAsString()));
            }
            // A bold value of false is dropped here, while Minecraft stores it on the style.
            if (o.has("bold") && o.get("bold").getAsBoolean()) {
                style = style.method_27706(class_124.field_1067);
            }
            if (o.has("italic")) {
                style = style.method_10978(o.get("italic").getAsBoolean());
            }
            if (o.has("clickEvent")) {
                JsonObject e = o.getAsJsonObject("clickEvent");
                for (class_2558.class_2559 action : class_2558.class_2559.values()) {
                    if (action.name.equals(e.get("action").getAsString())) {
                        style = style.method_10958(new class_2558(action, e.get("value").getAsString()));
                    }
                }
            }
            if (o.has("hoverEvent")) {
                JsonObject e = o.getAsJsonObject("hoverEvent");
                if ("show_text".equals(e.get("action").getAsString())) {
                    // Minecraft also accepts the older "value" key for show_text hover contents;
                    // this stub reads only "contents".
                    style = style.method_10949(new class_2568(class_2568.class_5247.field_24342, text(e.get("contents"))));
                }
            }
            text.method_10862(style);
            if (o.has("extra")) {
                for (JsonElement part : o.getAsJsonArray("extra")) {
                    text.method_10852(text(part));
                }
            }
            return text;
        }

        private static JsonObject json(class_2561 text) {
            JsonObject o = new JsonObject();
            // Minecraft serializes any Text; this stub needs a class_5250 and fails with
            // ClassCastException on anything else.
            class_5250 t = (class_5250) text;
            class_2583 s = t.method_10866();
            if (s.color != null) {
                o.addProperty("color", s.color.toString());
            }
            if (s.bold != null) {
                o.addProperty("bold", s.bold);
            }
            if (s.italic != null) {
                o.addProperty("italic", s.italic);
            }
            if (s.clickEvent != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.clickEvent.method_10845().name);
                e.addProperty("value", s.clickEvent.method_10844());
                o.add("clickEvent", e);
            }
            if (s.hoverEvent != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.hoverEvent.action.name);
                e.add("contents", json((class_2561) s.hoverEvent.contents));
                o.add("hoverEvent", e);
            }
            if (t.key == null) {
                o.addProperty("text", t.literal);
            } else {
                o.addProperty("translate", t.key);
                if (t.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.args) {
                        if (arg instanceof class_2561 a) {
                            with.add(json(a));
                        } else {
                            with.add(String.valueOf(arg));
                        }
                    }
                    o.add("with", with);
                }
            }
            if (!t.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : t.method_10855()) {
                    extra.add(json(sibling));
                }
                o.add("extra", extra);
            }
            return o;
        }
    }
}
