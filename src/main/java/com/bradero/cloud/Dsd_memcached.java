/*
 * Turns memcached-style operations into brace-delimited text messages and sends them through the
 * shared API object to a named service. Only get_key and get_version wait for a reply: each pairs
 * send_async with recv_async on the returned transaction id. The other commands return SUCCESS as
 * soon as the send returns, without reading any reply, so SUCCESS confirms only that the message
 * was sent. A null server name or key returns null or -1 before anything is sent, and every API
 * exception is printed and turned into the same null or -1.
 */
package com.bradero.cloud;

import com.bradero.cloud.API.InvalidInputException;
import com.bradero.cloud.API.MessageDecodingException;
import com.bradero.cloud.API.Response;
import com.bradero.cloud.API.TerminateException;
import com.bradero.cloud.API.TransId;

public class Dsd_memcached {
	private API m_api = null;  
	private Dsd_log m_log = null;
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	
	public Dsd_memcached(API api){
			this.m_api = api;
			this.m_log = Dsd_log.getLog();
	}
	
	//get 
	public byte[] get_key(String memcached_svr_name,String key){
			// With either argument null, nothing is sent and the caller gets null, the same result
			// as a send or receive failure.
			if((memcached_svr_name == null) || (key == null)){
				return null;
			}
			
			String message;
			TransId id = null;
			Response resp = null;
			// The key goes in without quotes: key "user1" gives "{get ,user1}". getBytes encodes
			// it in the platform default charset.
			message = String.format("{get ,%s}",key);
			try {
				id = m_api.send_async(memcached_svr_name, message.getBytes());
			} catch (InvalidInputException ex) {							
					ex.printStackTrace();
					return null;
			} catch (MessageDecodingException ex) {
					ex.printStackTrace();
					return null;
			} catch (TerminateException ex) {
					ex.printStackTrace();
					return null;
			}
			
			try {
					// The receive must follow the send and use the id the send returned, so that
					// the reply for this request is the one read; get_version uses the same 1000
					// value.
					resp = m_api.recv_async(1000, id.id);
			} catch (InvalidInputException ex) {
					ex.printStackTrace();
					return null;
			} catch (MessageDecodingException ex) {
					ex.printStackTrace();
					return null;
			} catch (TerminateException ex) {
					ex.printStackTrace();
					return null;
			}	
			
			// Returns the raw reply bytes undecoded; the caller decides how to read them.
			return resp.getResponse();
	}
	
	/**
	 * Sends without waiting for a reply. Key "k" and value "v" give {add ,k, "v"}, and a null
	 * value is formatted as the text null inside the quotes.
	 */
	public int add_key(String memcached_svr_name,String key,String value){
		if((memcached_svr_name == null) || (key == null)){
				return -1;
		}	
		String message = String.format("{add ,%s, \"%s\"}",key, value);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		} 

		return SUCCESS;
	}
	
	public int add_key_expiredTime(String memcached_svr_name,	String key, String value, int expiredTime){
		if((memcached_svr_name == null) || (key == null)){
				return -1;
		}
		
		// The expiry is added unquoted as a fourth element: expiredTime 60 gives {add ,k, "v",
		// 60}.
		String message = String.format("{add ,%s, \"%s\", %d}",key,value,expiredTime);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	public int increment_key(String memcached_svr_name,String key,int increaseValue){
		if((memcached_svr_name == null) || (key == null)){
				return -1;
		}
		
		// Unlike the expiry fields, the amount is sent inside quotes: 5 gives {increment ,k, "5"}.
		String message = String.format("{increment ,%s, \"%d\"}",key,increaseValue);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	public int decrement_key(String memcached_svr_name,String key,int decreaseValue){
		if((memcached_svr_name == null) || (key == null)){
				return -1;
		}
		
		// Same layout as increment: 3 gives {decrement ,k, "3"}. Like the other writes, the method
		// returns once the send succeeds.
		String message = String.format("{decrement ,%s, \"%d\"}",key,decreaseValue);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	public int set_key(String memcached_svr_name,String key,String value){
		if((memcached_svr_name == null) || (key == null)){
			return -1;
		}
		
		// Same layout as add with the set verb; SUCCESS says nothing about whether the service
		// stored the value.
		String message = String.format("{set ,%s, \"%s\"}",key,value);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		
		return SUCCESS;
	}
	
	public int set_key_expiredTime(String memcached_svr_name,	String key, String value , int expiredTime){
		if((memcached_svr_name == null) || (key == null)){
				return -1;
		}
		
		// Key "k", value "v" and expiredTime 60 give {set ,k, "v", 60}.
		String message = String.format("{set ,%s, \"%s\", %d}",key,value,expiredTime);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	public int delete_key(String memcached_svr_name,String key){
		if((memcached_svr_name == null) || (key == null)){
			return -1;
		}
		
		// Delete carries only the key, like get, but returns without waiting for any reply.
		String message = String.format("{delete ,%s}",key);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		
		
		return SUCCESS;
	}
	
	public int replace_key(String memcached_svr_name, String key,String value){
		if((memcached_svr_name == null) || (key == null)){
			return -1;
		}
		
		// Replace, append and prepend all share add's two-field quoted-value layout and differ
		// only in the verb.
		String message = String.format("{replace ,%s, \"%s\"}",key,value);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		
		
		return SUCCESS;
	}

	public int append_key(String memcached_svr_name,String key,String value){
		if((memcached_svr_name == null) || (key == null)){
			return -1;
		}
		
		String message = String.format("{append ,%s, \"%s\"}",key,value);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	public int prepend_key(String memcached_svr_name,String key,String value){
		if((memcached_svr_name == null) || (key == null)){
					return -1;
		}
		
		String message = String.format("{prepend ,%s, \"%s\"}",key,value);
		try {
				m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();	
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}		

		return SUCCESS;
	}
	
	/**
	 * The message is the bare word version, with no braces or key, and it waits for the reply the
	 * same way get_key does.
	 */
	public String get_version(String memcached_svr_name){
		if(memcached_svr_name == null)
			return null;
		
		TransId transId = null;
		Response resp = null;
		String message = "version";
		try {
				transId = m_api.send_async(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();
				return null;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return null;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return null;
		}
		
		try {
				resp = m_api.recv_async(1000, transId.id);
		} catch (InvalidInputException ex) {
				ex.printStackTrace();
				return null;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return null;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return null;
		}
			
		// The reply bytes are decoded with the platform default charset.
		return new String(resp.getResponse());
	}

	/**
	 * Sends the bare word quit and, like the other writes, reports only whether the send
	 * succeeded.
	 */
	private int quit(String memcached_svr_name){
			if(memcached_svr_name == null)
				return -1;
		
			String message = "quit";
			try {
					m_api.send_async(memcached_svr_name, message.getBytes());
			} catch (InvalidInputException ex) {
					ex.printStackTrace();
					return -1;
			} catch (MessageDecodingException ex) {
					ex.printStackTrace();
					return -1;
			} catch (TerminateException ex) {
					ex.printStackTrace();
					return -1;
			}
			
			return SUCCESS;
	}
	
	public int flush(String memcached_svr_name){
		if(memcached_svr_name == null)
				return -1;
		
		String message = "flush";
		try {
				// This is the only command sent with send_sync. Its return value is discarded, so
				// SUCCESS means only that the call finished without an exception.
				m_api.send_sync(memcached_svr_name, message.getBytes());
		} catch (InvalidInputException ex) {
				ex.printStackTrace();
				return -1;
		} catch (MessageDecodingException ex) {
				ex.printStackTrace();
				return -1;
		} catch (TerminateException ex) {
				ex.printStackTrace();
				return -1;
		}
		
		return SUCCESS;
	}

}
