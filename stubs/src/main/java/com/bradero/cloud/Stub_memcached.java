package com.bradero.cloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the memcached service of the cloud service host: an in-memory store that reads
 * each request as Dsd_memcached writes it ({set ,k, "v", 60}, version, flush) and applies
 * memcached's rules. The value is the text between the first and the last double quote; a number
 * after it is the expiry in seconds, 0 for never.
 */
class Stub_memcached {
	private static final String VERSION = "stand-in memcached 1.0";
	private Map<String, String> m_values = new HashMap<String, String>();
	private Map<String, Long> m_expiry = new HashMap<String, Long>();

	/**
	 * @fn            byte[] reply(String request)
	 * @brief         apply one request; get replies the value, empty when missing !
 	 * @return        byte[]
	 */
	synchronized byte[] reply(String request){
		try {
			return handle(request).getBytes();
		} catch (RuntimeException e) {
			return "CLIENT_ERROR".getBytes();
		}
	}

	private String handle(String request){
		if (request.equals("version")){
			return VERSION;
		}
		if (request.equals("flush")){
			m_values.clear();
			m_expiry.clear();
			return "OK";
		}
		String body = request.substring(1, request.length() - 1);
		String command = body.substring(0, body.indexOf(" ,"));
		String rest = body.substring(body.indexOf(" ,") + 2);
		String key = rest;
		String value = null;
		long expiry = 0;
		if (rest.indexOf('"') >= 0){
			key = rest.substring(0, rest.indexOf(", \""));
			value = rest.substring(rest.indexOf('"') + 1, rest.lastIndexOf('"'));
			String seconds = rest.substring(rest.lastIndexOf('"') + 1).replace(",", "").trim();
			if (seconds.length() > 0 && Long.parseLong(seconds) != 0){
				expiry = System.currentTimeMillis() + Long.parseLong(seconds) * 1000;
			}
		}
		String current = get(key);
		if (command.equals("get")){
			return current == null ? "" : current;
		}
		if (command.equals("delete")){
			return m_values.remove(key) == null ? "NOT_FOUND" : "DELETED";
		}
		if (value == null || (command.equals("add") && current != null)){
			return "NOT_STORED";
		}
		if (command.equals("set") || command.equals("add")){
			m_values.put(key, value);
			m_expiry.put(key, expiry);
			return "STORED";
		}
		if (current == null){
			return "NOT_FOUND";
		}
		if (command.equals("replace")){
			m_values.put(key, value);
			m_expiry.put(key, expiry);
		}
		else if (command.equals("append")){
			m_values.put(key, current + value);
		}
		else if (command.equals("prepend")){
			m_values.put(key, value + current);
		}
		else if ((command.equals("increment") || command.equals("decrement")) && current.matches("\\d+") && value.matches("\\d+")){
			long number = Long.parseUnsignedLong(current);
			long delta = Long.parseUnsignedLong(value);
			if (command.equals("increment")){
				number += delta;
			}
			else {
				number = Long.compareUnsigned(number, delta) < 0 ? 0 : number - delta;
			}
			m_values.put(key, Long.toUnsignedString(number));
			return Long.toUnsignedString(number);
		}
		else {
			return "CLIENT_ERROR";
		}
		return "STORED";
	}

	/**
	 * The value under key, or null when it is missing or expired.
	 */
	private String get(String key){
		Long expiry = m_expiry.get(key);
		if (expiry != null && expiry != 0 && System.currentTimeMillis() >= expiry){
			m_values.remove(key);
			m_expiry.remove(key);
		}
		return m_values.get(key);
	}
}
