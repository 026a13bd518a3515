/*
 * Tests that Function9 calls a nine-argument method by name on a given object. join joins its
 * arguments in order, so the result shows how each one was passed.
 */
package com.bradero.cloud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Function9Test {

	public String join(String a, Integer b, String c, String d, String e, String f, String g, String h, Long i){
		if (b < 0){
			throw new IllegalStateException("negative");
		}
		return a + b + c + d + e + f + g + h + i;
	}

	@Test
	public void invoke_calls_the_declared_method_and_passes_its_exception_out() throws Throwable{
		Function9<String, Integer, String, String, String, String, String, String, Long> join =
			new Function9<String, Integer, String, String, String, String, String, String, Long>(this, "join");
		assertEquals("a1cdefgh9", join.invoke("a", 1, "c", "d", "e", "f", "g", "h", 9L));
		try {
			// A negative second argument makes join throw, and invoke is expected to pass that
			// same IllegalStateException out. The next assertion fails if nothing is thrown.
			join.invoke("a", -1, "c", "d", "e", "f", "g", "h", 9L);
			assertEquals("an exception", "none");
		} catch (IllegalStateException e) {
			assertEquals("negative", e.getMessage());
		}
	}
}
