package com.aldelia.plugin;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON value the game hands to a unit, parsed from its text. Object members keep the order
 * they have in the text.
 */
public class JSON {

	private final Object _value;

	public JSON(String text) throws JSONException {
		this(new JSONTokener(text).nextValue());
	}

	private JSON(Object value) {
		_value = value;
	}

	/** The member under key, or null when this is no object or has no such member. */
	public JSON get(String key) {
		if (!(_value instanceof JSONObject) || !((JSONObject)_value).has(key)) {
			return null;
		}
		return new JSON(((JSONObject)_value).opt(key));
	}

	public String getStringValue() {
		return _value == JSONObject.NULL ? null : String.valueOf(_value);
	}

	public boolean getBooleanValue() {
		return _value instanceof Boolean ? (Boolean)_value : Boolean.parseBoolean(String.valueOf(_value));
	}

	public Map<String, JSON> getObjectElements() {
		Map<String, JSON> elements = new LinkedHashMap<String, JSON>();
		if (_value instanceof JSONObject) {
			for (Iterator<String> keys = ((JSONObject)_value).keys(); keys.hasNext(); ) {
				String key = keys.next();
				elements.put(key, get(key));
			}
		}
		return elements;
	}
}
