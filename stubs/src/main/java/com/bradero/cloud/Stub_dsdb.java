package com.bradero.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the dsdb service of the cloud service host: an in-memory JSON document store, one
 * per app id, answering the JSON requests that Dsd_dsdb sends ("c" the command) from what was
 * stored.
 */
class Stub_dsdb {
	private Map<String, TreeMap<String, JsonElement>> m_apps = new HashMap<String, TreeMap<String, JsonElement>>();

	/**
	 * @fn            byte[] reply(String appId, String request)
	 * @brief         answer one request on the app's store; a bad request gets {"error":...} !
 	 * @return        byte[] the reply's JSON text
	 */
	synchronized byte[] reply(String appId, String request){
		if (!m_apps.containsKey(appId)){
			m_apps.put(appId, new TreeMap<String, JsonElement>());
		}
		JsonObject reply;
		try {
			reply = handle(m_apps.get(appId), JsonParser.parseString(request).getAsJsonObject());
		} catch (RuntimeException e) {
			reply = new JsonObject();
			reply.addProperty("error", String.valueOf(e));
		}
		return reply.toString().getBytes();
	}

	private JsonObject handle(TreeMap<String, JsonElement> store, JsonObject request){
		String command = request.get("c").getAsString();
		JsonObject reply = new JsonObject();
		if (command.equals("put")){
			store.put(request.get("k").getAsString(), document(request.get("v")));
			reply.addProperty("ok", true);
		}
		else if (command.equals("get")){
			JsonElement value = store.get(request.get("k").getAsString());
			if (value == null){
				reply.addProperty("error", "key not found");
			}
			else {
				reply.add("_v", value);
			}
		}
		else if (command.equals("delete")){
			reply.addProperty("ok", store.remove(request.get("k").getAsString()) != null);
		}
		else if (command.equals("list_keys")){
			reply.add("keys", to_array(new ArrayList<String>(store.keySet())));
		}
		else {
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			for (Map.Entry<String, JsonElement> entry : store.entrySet()){
				if (entry.getValue().isJsonObject() && matches(command, request, entry.getValue().getAsJsonObject())){
					keys.add(entry.getKey());
					values.add(entry.getValue().toString());
				}
			}
			List<String> found = command.endsWith("_value") ? values : keys;
			if (request.has("r")){
				int start = Integer.parseInt(request.get("p").getAsString());
				int end = Math.min(start + request.get("r").getAsInt(), found.size());
				found = found.subList(start, end);
				if (end < keys.size()){
					reply.addProperty("next", end);
				}
			}
			reply.add(command.endsWith("_value") ? "values" : "keys", to_array(found));
		}
		return reply;
	}

	/**
	 * A value is kept as the JSON it parses to; text that parses to no more than itself stays a
	 * string.
	 */
	private static JsonElement document(JsonElement value){
		if (value.isJsonNull()){
			return value;
		}
		try {
			JsonElement parsed = JsonParser.parseString(value.getAsString());
			if (parsed.isJsonObject() || parsed.isJsonArray() || (parsed.isJsonPrimitive() && !parsed.getAsJsonPrimitive().isString())){
				return parsed;
			}
		} catch (JsonParseException e) {
		}
		return value;
	}

	private static boolean matches(String command, JsonObject request, JsonObject document){
		if (command.equals("search") || command.equals("search_value")){
			if (request.has("v")){
				return holds(document.get(request.get("k").getAsString()), request.get("v"));
			}
			JsonArray range = new JsonArray();
			range.add(request.get("s"));
			range.add(request.get("e"));
			return holds(document.get(request.get("k").getAsString()), range);
		}
		boolean all = command.startsWith("search_and");
		if (!all && !command.startsWith("search_or")){
			throw new IllegalArgumentException("unknown command " + command);
		}
		for (JsonElement text : request.getAsJsonArray("l")){
			for (Map.Entry<String, JsonElement> cond : JsonParser.parseString(text.getAsString()).getAsJsonObject().entrySet()){
				if (holds(document.get(cond.getKey()), cond.getValue()) != all){
					return !all;
				}
			}
		}
		return all;
	}

	/**
	 * A condition is a value for equality or [start, end] for a range, both ends included; text
	 * compares with text and numbers with numbers.
	 */
	private static boolean holds(JsonElement field, JsonElement cond){
		JsonElement start = cond.isJsonArray() ? cond.getAsJsonArray().get(0) : cond;
		JsonElement end = cond.isJsonArray() ? cond.getAsJsonArray().get(1) : cond;
		return comparable(field, start) && comparable(field, end) && compare(field, start) >= 0 && compare(field, end) <= 0;
	}

	private static boolean comparable(JsonElement a, JsonElement b){
		if (a == null || !a.isJsonPrimitive() || !b.isJsonPrimitive()){
			return false;
		}
		return (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
			|| (a.getAsJsonPrimitive().isString() && b.getAsJsonPrimitive().isString());
	}

	private static int compare(JsonElement a, JsonElement b){
		if (a.getAsJsonPrimitive().isNumber()){
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareTo(b.getAsString());
	}

	private static JsonArray to_array(List<String> items){
		JsonArray array = new JsonArray();
		for (String item : items){
			array.add(item);
		}
		return array;
	}
}
