/*
 * Tests Dsd_memcached against the API's in-memory memcached store, which any service name
 * containing "memcached" reaches. A new store comes with each test instance, so keys never carry
 * over between tests. Reads go through get, and a missing or expired key reads as empty text.
 */
package com.bradero.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Dsd_memcachedTest {
	private static final String NAME = "memcached";
	private Dsd_memcached m_memcached = new Dsd_memcached(new API());

	private String get(String key){
		// new String needs a non-null reply, so this is only used where get_key is expected to
		// return bytes.
		return new String(m_memcached.get_key(NAME, key));
	}

	@Test
	public void set_then_get_returns_the_value_and_a_missing_key_nothing(){
		assertEquals(Dsd_memcached.SUCCESS, m_memcached.set_key(NAME, "k", "v 1"));
		assertEquals("v 1", get("k"));
		assertEquals("", get("missing"));
	}

	@Test
	public void an_expired_key_reads_as_missing_and_0_never_expires() throws InterruptedException{
		// Expiry is in seconds: the 1100 ms sleep passes the 1 s expiry of "short", while 0 on
		// "long" means it never expires.
		m_memcached.set_key_expiredTime(NAME, "short", "a", 1);
		m_memcached.add_key_expiredTime(NAME, "long", "b", 0);
		Thread.sleep(1100);
		assertEquals("", get("short"));
		assertEquals("b", get("long"));
	}

	@Test
	public void add_stores_only_a_missing_key_and_replace_only_a_present_one(){
		m_memcached.add_key(NAME, "k", "first");
		m_memcached.add_key(NAME, "k", "second");
		// replace on a missing key is not stored, so "none" stays missing.
		m_memcached.replace_key(NAME, "none", "x");
		assertEquals("first", get("k"));
		assertEquals("", get("none"));
		m_memcached.replace_key(NAME, "k", "third");
		assertEquals("third", get("k"));
	}

	@Test
	public void append_and_prepend_change_only_a_present_key(){
		m_memcached.set_key(NAME, "k", "mid");
		m_memcached.append_key(NAME, "k", "-end");
		m_memcached.prepend_key(NAME, "k", "start-");
		// Appending to a missing key stores nothing, so "none" still reads as empty.
		m_memcached.append_key(NAME, "none", "x");
		assertEquals("start-mid-end", get("k"));
		assertEquals("", get("none"));
	}

	@Test
	public void increment_adds_and_decrement_stops_at_0(){
		m_memcached.set_key(NAME, "n", "10");
		m_memcached.increment_key(NAME, "n", 5);
		assertEquals("15", get("n"));
		// 15 minus 20 would fall below zero, so decrement stops at 0.
		m_memcached.decrement_key(NAME, "n", 20);
		assertEquals("0", get("n"));
	}

	@Test
	public void delete_and_flush_forget_keys(){
		m_memcached.set_key(NAME, "a", "1");
		m_memcached.set_key(NAME, "b", "2");
		m_memcached.delete_key(NAME, "a");
		assertEquals("", get("a"));
		assertEquals("2", get("b"));
		assertEquals(Dsd_memcached.SUCCESS, m_memcached.flush(NAME));
		assertEquals("", get("b"));
	}

	@Test
	public void get_version_returns_the_version_text(){
		assertTrue(m_memcached.get_version(NAME).length() > 0);
	}

	@Test
	public void a_null_key_or_name_gives_null_or_minus_1(){
		// The test expects a null key or name to give null from the byte and text getters and -1
		// from the status calls.
		assertNull(m_memcached.get_key(NAME, null));
		assertNull(m_memcached.get_version(null));
		assertEquals(-1, m_memcached.set_key(null, "k", "v"));
		assertEquals(-1, m_memcached.flush(null));
	}
}
