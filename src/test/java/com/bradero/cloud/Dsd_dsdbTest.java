/*
 * Tests Dsd_dsdb against the API's in-memory dsdb store, where the service name is the app id.
 * JUnit makes a new instance for each test, so each test gets a new API and an empty store. That
 * store is then filled by put_people with three JSON people and one plain text. The store keeps
 * keys sorted, so key lists come back in key order. Searches only look at stored JSON objects, so
 * "note" never matches.
 */
package com.bradero.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class Dsd_dsdbTest {
	private static final int OK = Dsd_dsdb.SUCCESS;
	private static final String ANN = "{\"city\":\"Oslo\",\"age\":31}";
	private static final String BOB = "{\"city\":\"Rome\",\"age\":45}";
	private static final String CID = "{\"city\":\"Oslo\",\"age\":27}";
	private Dsd_dsdb m_dsdb = new Dsd_dsdb(new API());

	@Before
	public void put_people(){
		assertEquals(OK, m_dsdb.put("app", "ann", ANN));
		m_dsdb.put("app", "bob", BOB);
		m_dsdb.put("app", "cid", CID);
		// "hello" does not parse to more than itself, so it is kept as a JSON string, which is why
		// get hands it back with quotes.
		m_dsdb.put("app", "note", "hello");
	}

	@Test
	public void put_keeps_the_value_and_get_returns_it(){
		assertEquals(OK, m_dsdb.get("app", "ann"));
		assertEquals(Arrays.asList(ANN), m_dsdb.get_result());
		m_dsdb.get("app", "note");
		assertEquals(Arrays.asList("\"hello\""), m_dsdb.get_result());
	}

	@Test
	public void get_of_a_missing_key_returns_the_whole_reply(){
		// An app id with nothing stored answers with an error object and no "_v", and the test
		// expects that whole reply as the result with status OK.
		assertEquals(OK, m_dsdb.get("other_app", "ann"));
		assertFalse(m_dsdb.get_result().get(0).contains("_v"));
		assertNull(m_dsdb.get_next_page_id());
	}

	@Test
	public void delete_forgets_the_key_and_list_all_gives_keys_in_order(){
		assertEquals(OK, m_dsdb.list_all("app"));
		assertEquals(Arrays.asList("ann", "bob", "cid", "note"), m_dsdb.get_result());
		assertEquals(OK, m_dsdb.delete("app", "bob"));
		m_dsdb.list_all("app");
		assertEquals(Arrays.asList("ann", "cid", "note"), m_dsdb.get_result());
	}

	@Test
	public void search_matches_text_to_text_and_number_to_number(){
		assertEquals(OK, m_dsdb.search("app", "city", "Oslo"));
		assertEquals(Arrays.asList("ann", "cid"), m_dsdb.get_result());
		m_dsdb.search("app", "age", 45f);
		assertEquals(Arrays.asList("bob"), m_dsdb.get_result());
		// Text "45" does not match the number 45, because only text is compared with text and
		// numbers with numbers.
		m_dsdb.search("app", "age", "45");
		assertEquals(0, m_dsdb.get_result_length());
	}

	@Test
	public void search_range_includes_both_ends(){
		assertEquals(OK, m_dsdb.search_range("app", "age", 27f, 31f));
		assertEquals(Arrays.asList("ann", "cid"), m_dsdb.get_result());
		// Text ranges compare as strings: "Oslo" lies within "A".."Oslo", but "Rome" sorts after
		// "Oslo", so bob is left out.
		m_dsdb.search_range("app", "city", "A", "Oslo");
		assertEquals(Arrays.asList("ann", "cid"), m_dsdb.get_result());
	}

	@Test
	public void pagination_starts_at_page_0_and_next_goes_back_in(){
		// A null page id starts at 0. Ages 31, 45 and 27 are all in 0..99, so page size 2 gives
		// ann and bob, and next is "2" because 2 < 3.
		assertEquals(OK, m_dsdb.search_range_pagination("app", "age", 0f, 99f, null, 2));
		assertEquals(Arrays.asList("ann", "bob"), m_dsdb.get_result());
		assertEquals("2", m_dsdb.get_next_page_id());
		m_dsdb.search_range_pagination("app", "age", 0f, 99f, m_dsdb.get_next_page_id(), 2);
		assertEquals(Arrays.asList("cid"), m_dsdb.get_result());
		assertNull(m_dsdb.get_next_page_id());
		// An empty page id also means the first page: the Oslo matches are ann and cid, and size 1
		// keeps ann.
		m_dsdb.search_pagination("app", "city", "Oslo", "", 1);
		assertEquals(Arrays.asList("ann"), m_dsdb.get_result());
		// The reply's next value is handed on as it stands, so a non-numeric id such as "bob"
		// comes back unchanged.
		Dsd_dsdb dsdb = new Dsd_dsdb(new API(){
			public Response send_sync(String name, byte[] request){
				return new Response("{\"keys\":[\"ann\"],\"next\":\"bob\"}".getBytes());
			}
		});
		dsdb.search_pagination("app", "city", "Oslo", null, 1);
		assertEquals("bob", dsdb.get_next_page_id());
	}

	@Test
	public void search_value_returns_the_documents(){
		assertEquals(OK, m_dsdb.search_value("app", "city", "Rome"));
		assertEquals(Arrays.asList(BOB), m_dsdb.get_result());
		// The age matches 30..50 are ann's and bob's documents. Page "1" skips ann, and since 1 +
		// 5 passes the two matches, there is no next id.
		m_dsdb.search_value_range_pagination("app", "age", 30f, 50f, "1", 5);
		assertEquals(Arrays.asList(BOB), m_dsdb.get_result());
	}

	@Test
	public void search_and_needs_every_condition_and_search_or_any(){
		// The condition class is inner, so it is created through a Dsd_dsdb instance.
		Dsd_dsdb.Dsdb_search_cond cond = m_dsdb.new Dsdb_search_cond();
		cond.insert("city", "Oslo");
		cond.insert("age", 30f, 50f);
		// With "and", only ann is both in Oslo and aged 30..50, since cid is 27. With "or", all
		// three match, so a page of 2 gives ann and bob with next "2".
		assertEquals(OK, m_dsdb.search_and("app", cond));
		assertEquals(Arrays.asList("ann"), m_dsdb.get_result());
		m_dsdb.search_or_pagination("app", cond, null, 2);
		assertEquals(Arrays.asList("ann", "bob"), m_dsdb.get_result());
		assertEquals("2", m_dsdb.get_next_page_id());
	}

	@Test
	public void search_value_and_or_return_the_documents(){
		Dsd_dsdb.Dsdb_search_cond cond = m_dsdb.new Dsdb_search_cond();
		cond.insert("city", "Rome");
		cond.insert("age", 27f);
		// Rome matches bob and age 27 matches cid, so "or" returns both documents, while "and"
		// finds no one with both.
		assertEquals(OK, m_dsdb.search_value_or("app", cond));
		assertEquals(Arrays.asList(BOB, CID), m_dsdb.get_result());
		m_dsdb.search_value_and("app", cond);
		assertEquals(0, m_dsdb.get_result_length());
	}

	@Test
	public void empty_or_null_app_id_or_key_gives_error(){
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.put("", "k", "v"));
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.get("app", null));
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.delete("app", ""));
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.search(null, "city", "Oslo"));
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.list_all(""));
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.search_and(null, m_dsdb.new Dsdb_search_cond()));
	}

	@Test
	public void a_reply_without_keys_or_values_gives_error_and_clears_the_result(){
		m_dsdb.list_all("app");
		// "not a page" cannot be read as a number, so the store answers with an error and neither
		// keys nor values. That gives ERROR and drops the result left by list_all.
		assertEquals(Dsd_dsdb.ERROR, m_dsdb.search_pagination("app", "city", "Oslo", "not a page", 1));
		assertNull(m_dsdb.get_result());
	}
}
