package com.bradero.cloud;

import com.github.fppt.jedismock.RedisServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.util.SafeEncoder;

/**
 * Stand-in for the redis service of the cloud service host: it hands each request that Dsd_redis
 * sends on to jedis-mock, a Redis server in this JVM started on first use on a loopback port that
 * it picks, through the Jedis client. Redis does the work; this class only carries it. The
 * server's threads keep the JVM alive.
 */
class Stub_redis {
	private RedisServer m_server = null;

	/**
	 * @fn            byte[] reply(String request)
	 * @brief         run {execute, [set, a, 1]} as one command, {transaction, [[set,a,1],[incr,a]]}
	 *                as MULTI, each command, EXEC; reply Redis's answer as text !
 	 * @return        byte[]
	 */
	synchronized byte[] reply(String request){
		try {
			if (m_server == null){
				m_server = RedisServer.newRedisServer(0, InetAddress.getLoopbackAddress()).start();
			}
			Jedis jedis = new Jedis(m_server.getHost(), m_server.getBindPort());
			try {
				String commands = request.substring(request.indexOf('[') + 1, request.lastIndexOf(']'));
				if (!request.startsWith("{transaction")){
					return text(send(jedis, commands)).getBytes();
				}
				send(jedis, "multi");
				Matcher command = Pattern.compile("\\[([^\\]]*)\\]").matcher(commands);
				while (command.find()){
					send(jedis, command.group(1));
				}
				return text(send(jedis, "exec")).getBytes();
			} finally {
				jedis.close();
			}
		} catch (JedisDataException e) {
			return e.getMessage().getBytes();
		} catch (IOException e) {
			return String.valueOf(e).getBytes();
		}
	}

	/**
	 * Sends the words of "set, a, 1", split on commas and trimmed, as one command.
	 */
	private static Object send(Jedis jedis, String command){
		final String[] words = command.split(",");
		for (int i = 0; i < words.length; i++){
			words[i] = words[i].trim();
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return jedis.sendCommand(() -> SafeEncoder.encode(words[0]), args);
	}

	/**
	 * A string or status as itself, an integer in decimal, nil as empty, an array as [a, b], an
	 * error as its message.
	 */
	private static String text(Object reply){
		if (reply == null){
			return "";
		}
		if (reply instanceof byte[]){
			return SafeEncoder.encode((byte[]) reply);
		}
		if (reply instanceof JedisDataException){
			return ((JedisDataException) reply).getMessage();
		}
		if (!(reply instanceof List)){
			return String.valueOf(reply);
		}
		List<?> items = (List<?>) reply;
		StringBuilder list = new StringBuilder("[");
		for (int i = 0; i < items.size(); i++){
			list.append(i == 0 ? "" : ", ").append(text(items.get(i)));
		}
		return list.append("]").toString();
	}
}
