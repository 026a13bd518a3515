/*
 * Runs each client of the library once against services that the API reaches by name, and prints
 * what comes back. Dsd_dsdb stores three JSON people under app id "shop", then reads them back
 * with get, a text search, a value range search and paged range searches. Dsd_memcached and
 * Dsd_redis each get a couple of commands, and Dsd_log writes a closing line. Each Dsd_dsdb call
 * replaces the result that get_result and get_next_page_id read, so every print follows its own
 * call.
 */
package com.bradero.cloud;

import java.util.Arrays;

/**
 * Example: a service reaching dsdb, memcached and redis by name through the host's API (here the
 * stand-in in stubs/), printing what comes back.
 */
public class Dsd_example {
	public static void main(String[] args) throws DsdException{
		API api = new API();

		Dsd_dsdb dsdb = new Dsd_dsdb(api);
		dsdb.put("shop", "ann", "{\"city\":\"Oslo\",\"age\":31}");
		dsdb.put("shop", "bob", "{\"city\":\"Rome\",\"age\":45}");
		dsdb.put("shop", "cid", "{\"city\":\"Oslo\",\"age\":27}");
		dsdb.get("shop", "ann");
		System.out.println("dsdb get ann: " + dsdb.get_result());
		dsdb.search("shop", "city", "Oslo");
		System.out.println("dsdb search city=Oslo: " + dsdb.get_result());
		dsdb.search_value_range("shop", "age", 30f, 50f);
		System.out.println("dsdb search_value age 30..50: " + dsdb.get_result());
		String page = "0";
		do {
			// Page "0" with size 2 gives ann and bob in key order and next id "2". Page "2" gives
			// cid, and with no next id the page is null and the loop stops.
			dsdb.search_range_pagination("shop", "age", 0f, 99f, page, 2);
			System.out.println("dsdb page " + page + ": " + dsdb.get_result());
			page = dsdb.get_next_page_id();
		} while (page != null);

		Dsd_memcached memcached = new Dsd_memcached(api);
		memcached.set_key("memcached", "visits", "41");
		// The stored text 41 plus 1 is read back as the bytes of 42.
		memcached.increment_key("memcached", "visits", 1);
		System.out.println("memcached visits: " + new String(memcached.get_key("memcached", "visits")));
		System.out.println("memcached version: " + memcached.get_version("memcached"));

		Dsd_redis redis = new Dsd_redis(api);
		System.out.println("redis set: " + new String(redis.execute("redis", "set, color, blue")));
		System.out.println("redis rpush: " + new String(redis.execute("redis", "rpush, list, a, b")));
		// Both commands run in one transaction, and the reply lists each command's answer in turn:
		// 5 from incrby, then the list's items.
		System.out.println("redis transaction: " + new String(redis.execute_transaction("redis", Arrays.asList("incrby,n,5", "lrange,list,0,-1"))));

		Dsd_log log = Dsd_log.getLog();
		log.set_level("INFO");
		log.info("example done, log level " + log.get_level());
		// The redis stand-in's server threads would keep the JVM running.
		System.exit(0);
	}
}
