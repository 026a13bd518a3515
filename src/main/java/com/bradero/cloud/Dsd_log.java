/*
 * Wraps one log4j logger in a lazily created, process-wide singleton that writes to a timestamped
 * file next to the class path. getLog builds the only instance on its first call, using
 * double-checked locking. The constructor takes its file name from get_log_path and attaches a
 * file appender with a fixed line pattern. set_level and get_level map between level names and
 * log4j levels, and the five message methods pass their argument straight to the logger.
 */
package com.bradero.cloud;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Dsd_log{
	
	private Logger m_logger = null; 
	/**
	 * volatile is what makes the double-checked locking in getLog safe: a thread that sees a
	 * non-null reference also sees the fully constructed logger behind it.
	 */
	private static volatile Dsd_log m_log = null; //singleton
	
	private Dsd_log(){
		String filename = get_log_path();
		System.out.println(filename);
		
		PatternLayout layout = new PatternLayout("[%d{dd MMM yyyy HH:mm:ss,SSS}][%t][%-5p] %m%n");
		m_logger = Logger.getLogger(Dsd_log.class);
		// If the file cannot be opened, the error is only printed, and the instance is still
		// created without this file appender.
		try {
			FileAppender fileAppender = new FileAppender(layout,filename);
			m_logger.addAppender(fileAppender);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("new fileAppender error");
		}	
	}
	
	public static Dsd_log getLog(){
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each building an instance and each
		// adding a file appender.
		if (null == m_log){
			synchronized(Dsd_log.class){
				if (null == m_log){
					m_log = new Dsd_log();
				}
			}
		}	
		return m_log;
	}

	/**
	 * Matching is exact and case-sensitive, so "debug" or "Info" throws DsdException and leaves
	 * the current level unchanged.
	 */
	public void set_level(String level) throws DsdException{
		if(level.equals("DEBUG")){
			m_logger.setLevel(Level.DEBUG);
		}
		else if(level.equals("INFO")){
			m_logger.setLevel(Level.INFO);
		}
		else if(level.equals("WARN")){
			m_logger.setLevel(Level.WARN);
		}
		else if(level.equals("ERROR")){
			m_logger.setLevel(Level.ERROR);
		}
		else if(level.equals("ALL")){
			m_logger.setLevel(Level.ALL);
		}
		else if(level.equals("FATAL")){
			m_logger.setLevel(Level.FATAL);
		}
		else if(level.equals("OFF")){
			m_logger.setLevel(Level.OFF);
		}
		else{
			throw new DsdException("Log level have to be Debug,Info,Warn,ERROR,All,Fatal,Off");
		}
	}
	
	/**
	 * Returns null for any level not listed here, including when no level has been set directly on
	 * this logger and it inherits one instead.
	 */
	public String get_level(){
		if(m_logger.getLevel() == Level.DEBUG)
				return "DEBUG";
		else if (m_logger.getLevel() == Level.INFO) 
			    return "INFO";
		else if (m_logger.getLevel() == Level.ALL) 
			    return "ALL";
		else if (m_logger.getLevel() == Level.ERROR)
			    return "ERROR";
		else if (m_logger.getLevel() == Level.FATAL)
			    return "FATAL";
		else if (m_logger.getLevel() == Level.OFF)
				return "OFF";
		else if (m_logger.getLevel() == Level.WARN)
				return "WARN";
		else 
				return null;
	}
	   
    public void info(Object message) {
        m_logger.info(message);       
    }

    public void warn(Object message) {
        m_logger.warn(message);        
    }
    
    public void error(Object message) {
        m_logger.error(message);
    }

    public void debug(Object message) {
        m_logger.debug(message);
    }

    public void fatal(Object message) {
        m_logger.fatal(message);
    }
    
    /**
     * Stamps the name with the current time in the pattern yyyy-MMdd-HH-mm-ss. A directory class
     * path such as "classes" gives "classes/log-<stamp>.log", and a jar path such as "app.jar"
     * gives "app.jar-<stamp>.log".
     */
    private String get_log_path(){
    	long timenow = System.currentTimeMillis();
   		String fileSuffix;
   		Date date = new Date(timenow);
   		SimpleDateFormat format = new SimpleDateFormat("yyyy-MMdd-HH-mm-ss");
   		fileSuffix = format.format(date);
   
   		String filename;
   		File file = null;
   		
   		String classPath = System.getProperty("java.class.path");
   		System.out.println("java.class.path"+classPath);
   		file = new File(classPath);
   
   		// A class path with several entries is not a directory as one File, so the else branch
   		// appends the suffix to the whole joined string.
   		if (file.isDirectory()) 
   			filename = classPath + "/log" + "-" + fileSuffix + ".log";
   		else
   			filename = classPath + "-" + fileSuffix + ".log";
   		
   		return filename;
    }
}
