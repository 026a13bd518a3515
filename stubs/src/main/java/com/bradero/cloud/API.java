package com.bradero.cloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud service host's API class, which cannot be had here. It holds only what
 * the library calls. A service name containing "memcached" goes to Stub_memcached, one containing
 * "redis" to Stub_redis, and any other name to Stub_dsdb, the name being the app id.
 */
public class API {
	private Stub_dsdb m_dsdb = new Stub_dsdb();
	private Stub_memcached m_memcached = new Stub_memcached();
	private Stub_redis m_redis = new Stub_redis();
	private Map<String, byte[]> m_replies = new HashMap<String, byte[]>();
	private long m_last_id = 0;

	public API(){
	}

	/**
	 * @fn            Response send_sync(String name, byte[] request)
	 * @brief         send the request to the named service and wait for its reply !
	 * @param         String name      : service name
	 * @param         byte[] request   : request
 	 * @return        Response
	 */
	public synchronized Response send_sync(String name, byte[] request) throws InvalidInputException, MessageDecodingException, TerminateException{
		if (name == null || name.length() == 0 || request == null){
			throw new InvalidInputException("a service name and a request are required");
		}
		String message = new String(request);
		if (name.contains("memcached")){
			return new Response(m_memcached.reply(message));
		}
		if (name.contains("redis")){
			return new Response(m_redis.reply(message));
		}
		return new Response(m_dsdb.reply(name, message));
	}

	/**
	 * @fn            TransId send_async(String name, byte[] request)
	 * @brief         send the request and keep its reply under a fresh transaction id !
 	 * @return        TransId
	 */
	public synchronized TransId send_async(String name, byte[] request) throws InvalidInputException, MessageDecodingException, TerminateException{
		Response response = send_sync(name, request);
		TransId transId = new TransId();
		transId.id = String.valueOf(++m_last_id).getBytes();
		m_replies.put(new String(transId.id), response.getResponse());
		return transId;
	}

	/**
	 * @fn            Response recv_async(Integer timeout, byte[] transId)
	 * @brief         hand back and forget the reply kept under transId; empty when unknown !
 	 * @return        Response
	 */
	public synchronized Response recv_async(Integer timeout, byte[] transId) throws InvalidInputException, MessageDecodingException, TerminateException{
		byte[] reply = m_replies.remove(new String(transId));
		return new Response(reply == null ? new byte[0] : reply);
	}

	public static class Response {
		private byte[] m_response;

		Response(byte[] response){
			m_response = response;
		}

		public byte[] getResponse(){
			return m_response;
		}
	}

	public static class TransId {
		public byte[] id;
	}

	public static class InvalidInputException extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidInputException(String msg){
			super(msg);
		}
	}

	public static class MessageDecodingException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static class TerminateException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
