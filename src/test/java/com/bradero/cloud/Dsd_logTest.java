/*
 * Tests the one Dsd_log per process by reading back the newest log file found through
 * java.class.path. It checks that getLog returns the same instance each time and checks the
 * written line format. It also checks that lines under the set level are skipped and that an
 * unknown level is refused. Each test sets the level back to DEBUG so that later tests find their
 * lines written.
 */
package com.bradero.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class Dsd_logTest {

	/**
	 * The newest log named from java.class.path: inside it when it is a folder, else beside it.
	 */
	private static String log_text() throws IOException{
		File path = new File(System.getProperty("java.class.path"));
		File folder = path.isDirectory() ? path : path.getParentFile();
		String prefix = path.isDirectory() ? "log-" : path.getName() + "-";
		File newest = null;
		// Among the files with the prefix and the .log suffix, the latest lastModified wins, and
		// ties go to the file listed later.
		for (File file : folder.listFiles()){
			if (file.getName().startsWith(prefix) && file.getName().endsWith(".log") && (newest == null || file.lastModified() >= newest.lastModified())){
				newest = file;
			}
		}
		return new String(Files.readAllBytes(newest.toPath()));
	}

	@Test
	public void one_log_per_process_appends_lines() throws IOException{
		Dsd_log log = Dsd_log.getLog();
		assertSame(log, Dsd_log.getLog());
		log.error("error line 41");
		// The line holds a bracketed time, then the thread name and the level in brackets, then
		// the message and a newline. (?s) lets .* run across the other lines.
		assertTrue(log_text().matches("(?s).*\\[[^\\]]+\\]\\[main\\]\\[ERROR\\] error line 41\n.*"));
	}

	@Test
	public void lines_under_the_level_are_not_written_and_unknown_levels_throw() throws Exception{
		Dsd_log log = Dsd_log.getLog();
		log.set_level("WARN");
		assertEquals("WARN", log.get_level());
		log.info("info line 42");
		log.warn("warn line 42");
		try {
			// Lowercase "debug" is expected to throw, and the level must stay WARN. Reaching the
			// next line means no exception came, which fails the test.
			log.set_level("debug");
			assertTrue(false);
		} catch (DsdException e) {
			assertEquals("WARN", log.get_level());
		} finally {
			log.set_level("DEBUG");
		}
		assertFalse(log_text().contains("info line 42"));
		assertTrue(log_text().contains("warn line 42"));
	}

	@Test
	public void a_log_file_that_cannot_be_made_leaves_the_log_usable() throws Exception{
		Dsd_log log = Dsd_log.getLog();
		// Clearing the private static instance makes getLog build a new log. The class path points
		// below a plain temporary file, so no log file can be made there. The finally block puts
		// back the class path and the first instance.
		Field field = Dsd_log.class.getDeclaredField("m_log");
		field.setAccessible(true);
		String classPath = System.getProperty("java.class.path");
		File file = File.createTempFile("dsd", ".jar");
		field.set(null, null);
		System.setProperty("java.class.path", new File(file, "app.jar").getPath());
		try {
			Dsd_log.getLog().set_level("ERROR");
			assertEquals("ERROR", Dsd_log.getLog().get_level());
		} finally {
			System.setProperty("java.class.path", classPath);
			field.set(null, log);
			log.set_level("DEBUG");
			file.delete();
		}
	}
}
