/*
 * Tests Dsd_redis against a Redis server that runs in this JVM and is reached through the API for
 * any name containing "redis". A command is one comma-separated string, with spaces around the
 * commas trimmed.
 */
package com.bradero.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class Dsd_redisTest {
	private Dsd_redis m_redis = new Dsd_redis(new API());

	private String execute(String command){
		return new String(m_redis.execute("redis", command));
	}

	@Test
	public void execute_sends_one_command_and_returns_the_reply_as_text(){
		assertEquals("OK", execute("set, a, 1"));
		assertEquals("6", execute("incrby, a, 5"));
		assertEquals("6", execute("get,a"));
		assertEquals("", execute("get, none"));
		execute("rpush, list, x, y");
		// A list reply is written as its items between brackets, joined by ", ".
		assertEquals("[x, y]", execute("lrange, list, 0, -1"));
		// Redis's WRONGTYPE error comes back as the reply text, not as an exception.
		assertTrue(execute("incr, list").startsWith("WRONGTYPE "));
	}

	@Test
	public void execute_transaction_returns_each_command_reply(){
		byte[] reply = m_redis.execute_transaction("redis", Arrays.asList("set,t,1", "incr,t"));
		assertEquals("[OK, 2]", new String(reply));
		// The test expects an empty command list to give null.
		assertNull(m_redis.execute_transaction("redis", Collections.<String>emptyList()));
	}
}
