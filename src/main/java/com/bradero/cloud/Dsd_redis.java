/*
 * Sends Redis commands through the shared API object to a named service and returns the raw reply
 * bytes. It returns null on null input or on any API exception, after printing the exception.
 * execute wraps a single command and waits on its transaction id with 500. execute_transaction
 * packs several commands into one transaction message and waits with 2000. In both methods, the
 * receive uses the id from the preceding send.
 */
package com.bradero.cloud;

import java.util.Iterator;
import java.util.List;

import com.bradero.cloud.API.InvalidInputException;
import com.bradero.cloud.API.MessageDecodingException;
import com.bradero.cloud.API.Response;
import com.bradero.cloud.API.TerminateException;
import com.bradero.cloud.API.TransId;

public class Dsd_redis {
	private API m_api = null;
	private Dsd_log m_log = null;
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	
	public Dsd_redis(API api){
		this.m_api = api;
		this.m_log = Dsd_log.getLog();
	}
	
	public byte[] execute(String redis_svr_name,String command){
		
		if((redis_svr_name == null) || (command  == null)){
			return null;
		}
		
		String message;
		TransId id = null;
		Response resp = null;
		// The command is inserted verbatim: "GET k" gives "{execute, [GET k]}".
		message = String.format("{execute, [%s]}",command);
		try {
				id = m_api.send_async(redis_svr_name, message.getBytes());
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
				resp = m_api.recv_async(500, id.id);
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
		return resp.getResponse();
	}
	
	public byte[] execute_transaction(String redis_svr_name, List<String> commands) {
		
		if((redis_svr_name == null) || (commands  == null)){
				return null;
		}
		
		TransId id;
		boolean hasCommand = false;
		Response resp;
		// For ["SET a 1", "GET a"], the message becomes "{transaction, [[SET a 1],[GET a]]}" once
		// the trailing comma is removed.
		StringBuffer message = new StringBuffer("{transaction, [");
		String end = "]}";
		Iterator<String> iterator = commands.iterator();
		
		while(iterator.hasNext()){
			hasCommand = true;
			String command = iterator.next();
			message.append("[").append(command).append("]").append(",");
		}
		// An empty list returns before sending anything. Without this return, deleteCharAt would
		// remove the opening '[' of the header instead of a comma.
		if(hasCommand == false)
				return null;
		
		// Removes the comma left after the last bracketed command.
		message.deleteCharAt(message.length() - 1);
		message.append(end);
		
		try {
				id = m_api.send_async(redis_svr_name, message.toString().getBytes());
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
				resp = m_api.recv_async(2000, id.id);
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
		
		return resp.getResponse();
	}
}
