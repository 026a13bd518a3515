package com.bradero.cloud;

import com.bradero.cloud.API.InvalidInputException;
import com.bradero.cloud.API.MessageDecodingException;
import com.bradero.cloud.API.Response;
import com.bradero.cloud.API.TerminateException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * client class for the dsdb key-value store
 */
public class Dsd_dsdb {
	/**
	 * Each call overwrites m_result and m_next_id, so read them before making the next call. The
	 * fields are not synchronized, so concurrent calls on one instance overwrite each other's
	 * results.
	 */
	private API m_api = null;
	private List<String> m_result = null;
	private String m_next_id = null;
	private Dsd_log m_log = null;
	/**
	 * Every public operation returns one of these two codes. Failure details appear only in the
	 * log or in a printed stack trace.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;

	public Dsd_dsdb(API api){
		super();
		m_api = api;
		m_log = Dsd_log.getLog();
	}

	/**
	 * @fn            int get_result_length()
	 * @brief         get result length !       
	 * @param         none
 	 * @return        int length 
	 */
	public int get_result_length(){
		// m_result is null before any list is stored and after any call that clears it; the length
		// is 0 in both cases.
		if (m_result != null){
			return m_result.size();
		}
		else {
			return 0;
		}
	}
	
	/**
	 * @fn            List<String> get_result()
	 * @brief         get result list !       
	 * @param         none
 	 * @return        List<String>
	 */
	public List<String> get_result(){
		// This may be null. A list returned earlier is not changed by later calls, because each
		// call either nulls the field or builds a new list.
		return m_result;
	}
	
	/**
	 * @fn            String get_next_page_id()
	 * @brief         get next page id !       
	 * @param         none
 	 * @return        String 
	 */
	public String get_next_page_id(){
		// This is the text of "next" from the last reply that json2Result read, or null. A
		// string value loses its quotes.
		return m_next_id;
	}
	
	/**
	 * @fn            int json2Result(Response response)
	 * @brief         resolve the result from json !       
	 * @param         Response response
 	 * @return        int(SUCCESS if "next", "keys" or "values" was found, else ERROR)
	 */
	private int json2Result(Response response){
		int ret = ERROR;

		// Clearing comes first so that a failed parse or a missing field leaves get_result and
		// get_next_page_id null, rather than holding data from the earlier call.
		cleanResult();	
		if (response == null){
			return ERROR;
		}

		// This decodes with the platform default charset, whereas json2Result2 decodes as UTF-8.
		// The request bytes are also built with the default charset.
		String json = new String(response.getResponse());
        JsonParser parser = new JsonParser();
        JsonObject jsonRootObj = null;
        JsonElement jsonElement = null;
        JsonArray jsonBody = null;
        
        // The reply must start with { or [ with no leading whitespace. Gson's JsonParser parses
        // leniently, so without this check a bare word could be accepted as a string primitive. An
        // array reply passes this check but is still rejected at the isJsonObject test below.
        if (json.length() == 0 || (json.charAt(0) != '{' &&  json.charAt(0) != '[')){
            m_log.error("[sdk]response is not json ,response is "+json );
            return ERROR;
        }
		try {
			jsonElement=parser.parse(json);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			m_log.error("[sdk] the response is not json,respons is "+json);
			return ERROR;
		}
        if(!jsonElement.isJsonObject()){  
			return ERROR;
        }  
        jsonRootObj = jsonElement.getAsJsonObject();
        
		// "next" alone is enough for SUCCESS. In that case get_result stays null and
		// get_result_length returns 0.
		if (jsonRootObj.has("next")){
			// getAsString gives the value's text without quotes, so {"next":"5"} and {"next":5}
			// both store 5, which goes straight back in as the next page id.
			m_next_id = jsonRootObj.get("next").getAsString();
			ret = SUCCESS;
		}
		// When both "keys" and "values" are present, "keys" is used and "values" is ignored. A
		// reply with none of "next", "keys" or "values", such as an error object, returns ERROR.
		if (jsonRootObj.has("keys")){
			// getAsJsonArray throws ClassCastException when the field is not an array. That
			// exception is not caught here and reaches the caller.
			jsonBody = jsonRootObj.getAsJsonArray("keys");										
			m_result=new ArrayList<String>();			
			for (int i=0;i<jsonBody.size();i++){
				jsonElement = jsonBody.get(i);
				// getAsString turns numbers and booleans into text, so 7 becomes "7". A null or
				// object element throws instead.
				m_result.add(jsonElement.getAsString());
			}
			ret = SUCCESS;
		}
		else if (jsonRootObj.has("values")){
			jsonBody = jsonRootObj.getAsJsonArray("values");
			m_result=new ArrayList<String>();
			
			for (int i=0;i<jsonBody.size();i++){
				jsonElement = jsonBody.get(i);
				m_result.add(jsonElement.getAsString());
			}
			ret = SUCCESS;
		}
		return ret;
	}
	
	
	/**
	 * This only checks that put got a non-empty reply that parses. The parsed value is never read,
	 * and no result list or page id is set, so get_result is null after a put that reaches this
	 * point.
	 */
	private int json2Result2(Response response){
		cleanResult();
		if (response == null){
			return ERROR;
		}
		String json = null;
		try {
			json = new String(response.getResponse(), "UTF-8");
			if (json.length() <=0 ){
				return ERROR;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			m_log.info("return can not translate to utf-8");
			return ERROR;
		}
		// This logs the full reply text, not its size.
		m_log.info("return size is "+json);
		
        JsonParser parser = new JsonParser();
		try {
			// There is no leading-character check here and the parse is lenient. Any non-empty
			// reply that Gson accepts therefore returns SUCCESS.
			parser.parse(json);
		} catch (JsonSyntaxException e) {
			return ERROR;
		}
		return SUCCESS;		
	}
	/**
	 * @fn          void cleanResult()
	 * @brief       clean result!
	 * @param       none
 	 * @return      void
	 */
	private void cleanResult(){
		m_next_id = null;
		m_result = null;
	}
	
	/**
	 * @fn            int put(String appid, String key,String value)
	 * @brief         put key pair (key,value ) to app!       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         String value     : value
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int put(String appId,String key,String value ){
		Response response;
		// A rejected argument or a send failure returns before any clearing, so get_result and
		// get_next_page_id still hold the previous call's data.
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
				
		jsonObj.addProperty("c","put");
		jsonObj.addProperty("k",key);
		// A null value is added as JSON null and reaches the server as "v":null. Only appId and
		// key are required to be non-empty.
		jsonObj.addProperty("v",value);
		requstCmd = jsonObj.toString();
		
		m_log.info(requstCmd);
		
		try {
			// The request is a JSON object: "c" holds the command name, "k" the key and "v" the
			// value. Only the three checked exceptions are turned into ERROR; any other exception
			// from send_sync reaches the caller.
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			m_log.info("[sdk]send_aysnc error");
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			m_log.info("[sdk]send_aysnc error");
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			m_log.info("[sdk]send_aysnc error");
			return ERROR;
		}
		return json2Result2(response);
	}
	
	/**
	 * @fn            int get(String appid, String id)
	 * @brief         get summary or content !       
	 * @param         String appId     : appid     
	 * @param         String id        : key
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int get(String appId, String id){
		Response response;
		// get clears before validating, so even a rejected argument leaves get_result null. The
		// other methods return early before any clearing and keep the previous result in that
		// case.
		cleanResult();
		if (appId == null || id == null){
			return ERROR;
		}
		if (appId.length() == 0 || id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;		
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","get");
		jsonObj.addProperty("k",id);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;

		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		
		String json = new String(response.getResponse());
		
		if (json.length() == 0 || (json.charAt(0) != '{' &&  json.charAt(0) != '[')){
            m_log.error("[sdk]response is not json ,response is "+json );
            return ERROR;
        }
		
        JsonParser parser = new JsonParser();
        JsonObject jsonRootObj = null;
        JsonElement jsonElement = null;
        try {
			jsonElement=parser.parse(json);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return ERROR;
		}
        // An array reply gets past the leading-character check but is rejected here.
        if(jsonElement.isJsonObject()){  
        	jsonRootObj = jsonElement.getAsJsonObject();
        	// When "_v" is present, only that field's JSON text is stored, so a string keeps its
        	// quotes: {"_v":"a"} gives the text "a" with both quotes. Otherwise the whole reply
        	// text becomes the single result. m_next_id always stays null after get.
        	if (!jsonRootObj.has("_v")){
        		m_result = new ArrayList<String> ();
        		m_result.add(json);
        	}
        	else {
        		m_result = new ArrayList<String> ();
        		m_result.add(jsonRootObj.get("_v").toString());
        	}
        }  
        else{
        	m_log.error("[sdk]response is not json");
        	return ERROR;
        }
		return SUCCESS;
	}
	
	/**
	 * @fn            int delete(String appid, String id)
	 * @brief         delete id document !       
	 * @param         String appId     : appid     
	 * @param         String id        : key
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int delete(String appId, String id){
		Response response;
		if (appId == null || id == null){
			return ERROR;
		}
		if (appId.length() == 0 || id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;	
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","delete");
		jsonObj.addProperty("k",id);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		
		// delete never touches the result fields, so get_result still returns whatever the
		// previous call left there. SUCCESS here only means the reply starts with { or [ and
		// parses; its content is not examined.
		String json = new String(response.getResponse());
		if (json.length() == 0 || (json.charAt(0) != '{' &&  json.charAt(0) != '[')){
            m_log.error("[sdk]response is not json ,response is "+json );
            return ERROR;
        }
		
        JsonParser parser = new JsonParser();
        try {
			parser.parse(json);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return ERROR;
		}		
		return SUCCESS;
	}
	
	/**
	 * @fn            int search(String appid, String key,String value)
	 * @brief         search value of key !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         String value     : value
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search(String appId, String key,String value ){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;		
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		requstCmd = jsonObj.toString();
		
		m_log.info("[sdk]request cmd is "+requstCmd);
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
			
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;

		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn           int search(String appid, String key,float value)
	 * @brief        search value of key !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        float value      : value
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search(String appId, String key,float value ){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;		
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		// The float is written through Float.toString, so 0.1f is sent as 0.1 and 3f as 3.0.
		jsonObj.addProperty("v",value);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	
	/**
	 * @fn           int search_range(String appid, String key,String start ,String end)
	 * @brief        search value of range of key !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        String start     : start value 
	 * @param        String end       : end  value
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_range(String appId, String key,String start,String end){

		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		// A null start or end is sent as JSON null; neither is checked.
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);

		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
			
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn           int search_range(String appid, String key,float start ,float end)
	 * @brief        search value of range of key !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        float start      : start value 
	 * @param        float end        : end  value
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_range(String appId, String key,float start,float end){

		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
		
	/**
	 * @fn           int search_pagination(String appid, String key,String value,String nextId,int size)
	 * @brief        search value key and paginatin  !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        String value     : value
	 * @param        String nextId    : page id   
	 * @param        int size         : size
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_pagination(String appId, String key,String value,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		// A null or empty page id is sent as "0".
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		jsonObj.addProperty("p",nextId);
		// size is sent unchanged as a JSON number. Zero or a negative value is not rejected here.
		jsonObj.addProperty("r",size);
		
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }

	/**
	 * @fn           int search_pagination(String appid, String key,float value,String nextId,int size)
	 * @brief        search value key and paginatin  !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        float value      : value
	 * @param        String nextId    : page id   
	 * @param        int size         : size
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_pagination(String appId, String key,float value,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}
		
		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);		
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }
	

	/**
	 * @fn           int search_range_pagination(String appid, String key,String start,String end,String nextId,int size)
	 * @brief        search range of key and paginatin  !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        String start     : start value
	 * @param        String end       : end  value
	 * @param        String nextId    : page id   
	 * @param        int size         : size
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_range_pagination(String appId, String key,String start,String end,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}

		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);				
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }
	
	/**
	 * @fn           int search_range_pagination(String appid, String key,float start,float end,String nextId,int size)
	 * @brief        search range of key and paginatin  !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        float start      : start value
	 * @param        float end        : end  value
	 * @param        String nextId    : page id   
	 * @param        int size         : size
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_range_pagination(String appId, String key,float start,float end,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}

		jsonObj.addProperty("c","search");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);				
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }

	/**
	 * @fn           int search_value(String appid, String key,String value)
	 * @brief        search value of key !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        String value     : value
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_value(String appId, String key,String value ){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();

		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn           int search_value(String appid, String key,float value)
	 * @brief        search value of key !       
	 * @param        String appId     : appid     
	 * @param        String key       : key
	 * @param        float value      : value
 	 * @return       int(SUCCESS or ERROR)
	 */
	public int search_value(String appId, String key,float value ){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();

		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		
		requstCmd = jsonObj.toString();
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn            int search_value_range(String appid, String key,String start ,String end)
	 * @brief         search value of range of key !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         String start     : start value 
	 * @param         String end       : end  value
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_range(String appId, String key,String start,String end){

		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);

		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn            int search_value_range(String appid, String key,float start ,float end)
	 * @brief         search value of range of key !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         float start      : start value 
	 * @param         float end        : end  value
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_range(String appId, String key,float start,float end){

		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
		
	/**
	 * @fn            int search_value_pagination(String appid, String key,String value,String nextId,int size)
	 * @brief         search value key and paginatin  !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         String value     : value
	 * @param         String nextId    : page id   
	 * @param         int size         : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_pagination(String appId, String key,String value,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}
		
		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }

	/**
	 * @fn            int search_value_pagination(String appid, String key,float value,String nextId,int size)
	 * @brief         search value key and paginatin  !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         float value      : value
	 * @param         String nextId    : page id   
	 * @param         int size         : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_pagination(String appId, String key,float value,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}
		
		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("v",value);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }
	

	/**
	 * @fn            int search_value_range_pagination(String appid, String key,String start,String end,String nextId,int size)
	 * @brief         search range of key and paginatin  !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         String start     : start value
	 * @param         String end       : end  value
	 * @param         String nextId    : page id   
	 * @param         int size         : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_range_pagination(String appId, String key,String start,String end,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}

		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);				
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }
	
	/**
	 * @fn            int search_value_range_pagination(String appid, String key,float start,float end,String nextId,int size)
	 * @brief         search range of key and paginatin  !       
	 * @param         String appId     : appid     
	 * @param         String key       : key
	 * @param         float start      : start value
	 * @param         float end        : end  value
	 * @param         String nextId    : page id   
	 * @param         int size         : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_range_pagination(String appId, String key,float start,float end,String nextId, int size){
		Response response;
		if (appId == null || key == null){
			return ERROR;
		}
		if (appId.length() == 0 || key.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		if (nextId == null || nextId.length() == 0){
			nextId = "0";
		}

		jsonObj.addProperty("c","search_value");
		jsonObj.addProperty("k",key);
		jsonObj.addProperty("s",start);
		jsonObj.addProperty("e",end);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);				
		requstCmd = jsonObj.toString();

		try {
			response = m_api.send_sync(appId, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);				
   }

	/**
	 * @fn            int search_or(String app_id,Dsdb_search_cond con)
	 * @brief         search con by or !       
	 * @param         String app_id     : appid     
	 * @param         Dsdb_search_cond  : condition
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_or(String app_id,Dsdb_search_cond con){
		Response response;
		// A condition list is sent even if it is empty. Only app_id is checked.
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		
		// A null condition throws NullPointerException here, before anything is sent. An empty
		// condition sends "l":[].
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		
		jsonObj.addProperty("c","search_or");
		jsonObj.add("l",jsonArray);
		
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);		

	}
	
	/**
	 * @fn            int search_or_pagination(String app_id,Dsdb_search_cond con,String nextId,int size)
	 * @brief         search con by or and pagination!       
	 * @param         String app_id     : appid     
	 * @param         Dsdb_search_cond  : condition
	 * @param         String nextId     : page id   
	 * @param         int size          : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_or_pagination(String app_id,Dsdb_search_cond con,String nextId,int size){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		// A null or empty page id is sent as "0", the same default the key and value searches use.
		if (nextId == null || nextId.length() <= 0){
			nextId = "0";
		}
		jsonObj.addProperty("c","search_or");
		jsonObj.add("l",jsonArray);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;

		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);			
	}
	
	/**
	 * @fn            int search_and_pagination(String app_id,Dsdb_search_cond con,String nextId,int size)
	 * @brief         search con by and pagination!       
	 * @param         String app_id     : appid     
	 * @param         Dsdb_search_cond  : condition
	 * @param         String nextId     : page id   
	 * @param         int size          : size
 	 * @return        int(SUCCESS or ERROR)
	 */	
	public int search_and_pagination(String app_id,Dsdb_search_cond con,String nextId,int size){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		if (nextId == null || nextId.length() <= 0){
			nextId = "0";
		}
				
		jsonObj.addProperty("c","search_and");
		jsonObj.add("l",jsonArray);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);			
	}
	
	/**
	 * @fn          int search_and(String app_id,Dsdb_search_cond con)
	 * @brief       search con by and!       
	 * @param       String app_id     : appid     
	 * @param       Dsdb_search_cond  : condition
 	 * @return      int(SUCCESS or ERROR)
	 */
	public int search_and(String app_id,Dsdb_search_cond con){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		jsonObj.addProperty("c","search_and");
		jsonObj.add("l",jsonArray);
		
		requstCmd = jsonObj.toString();
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);		

	}
	
	/**
	 * @fn            int search_value_and_pagination(String app_id,Dsdb_search_cond con,String nextId,int size)
	 * @brief         search con by and pagination!       
	 * @param         String app_id     : appid     
	 * @param         Dsdb_search_cond  : condition
	 * @param         String nextId     : page id   
	 * @param         int size          : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_and_pagination(String app_id,Dsdb_search_cond con,String nextId,int size){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		if (nextId == null || nextId.length() <= 0){
			nextId = "0";
		}

		// The command text is search_and_value even though the method is named search_value_and.
		// The string sent is what matters, so keep it as written.
		jsonObj.addProperty("c","search_and_value");
		jsonObj.add("l",jsonArray);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);
	}
	
	/**
	 * @fn          int search_value_and(String app_id,Dsdb_search_cond con)
	 * @brief       search con by and!       
	 * @param       String app_id     : appid     
	 * @param       Dsdb_search_cond  : condition
 	 * @return      int(SUCCESS or ERROR)
	 */
	public int search_value_and(String app_id,Dsdb_search_cond con){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		jsonObj.addProperty("c","search_and_value");
		jsonObj.add("l",jsonArray);
		
		requstCmd = jsonObj.toString();
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);		
	}
	
	/**
	 * @fn          int search_value_or(String app_id,Dsdb_search_cond con)
	 * @brief       search con by or!       
	 * @param       String app_id     : appid     
	 * @param       Dsdb_search_cond  : condition
 	 * @return      int(SUCCESS or ERROR)
	 */
	public int search_value_or(String app_id,Dsdb_search_cond con){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
			
		// The command text is search_or_value even though the method is named search_value_or. The
		// string sent is what matters, so keep it as written.
		jsonObj.addProperty("c","search_or_value");
		
		jsonObj.add("l",jsonArray);
		
		requstCmd = jsonObj.toString();
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		
		return json2Result(response);	
	}
	
	/**
	 * @fn            int search_value_or_pagination(String app_id,Dsdb_search_cond con,String nextId,int size)
	 * @brief         search con by or pagination!       
	 * @param         String app_id     : appid     
	 * @param         Dsdb_search_cond  : condition
	 * @param         String nextId     : next id   
	 * @param         int size          : size
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int search_value_or_pagination(String app_id,Dsdb_search_cond con,String nextId,int size){
		Response response;
		if (app_id == null || app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		List<String> list = con.get();
		
		for (String li : list){
			jsonArray.add(new JsonPrimitive(li));
		}
		if (nextId == null || nextId.length() <= 0){
			nextId = "0";
		}
			
		jsonObj.addProperty("c","search_or_value");
		
		jsonObj.add("l",jsonArray);
		jsonObj.addProperty("p",nextId);
		jsonObj.addProperty("r",size);
		
		requstCmd = jsonObj.toString();
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		return json2Result(response);			
	}	  
	/**
	 * @fn            int list_all(String app_id)
	 * @brief         get all key in the app ! 
	 * @param         String app_id 
 	 * @return        int(SUCCESS or ERROR)
	 */
	public int list_all(String app_id){
		Response response;
		if (app_id == null){
			return ERROR;
		}
		if (app_id.length() == 0){
			return ERROR;
		}
		String requstCmd = null;
		JsonObject jsonObj = new JsonObject();
		
		// Only the command is sent: no key, value or page id. Keys come back through json2Result
		// from "keys" or "values".
		jsonObj.addProperty("c","list_keys");
		
		requstCmd = jsonObj.toString();
		
		try {
			response = m_api.send_sync(app_id, requstCmd.getBytes());
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return ERROR;
		} catch (MessageDecodingException e) {
			e.printStackTrace();
			return ERROR;
		} catch (TerminateException e) {
			e.printStackTrace();
			return ERROR;
		}
		
		return json2Result(response);			
	}
	
	/**
	 *this class is for build search condition
	 */
	public class Dsdb_search_cond{
		private List<String> m_cond = null;		
		
		
		public Dsdb_search_cond(){
			m_cond = new ArrayList<String>();
		}
		/**
		 * @fn          void insert(String key,String value)
		 * @brief       insert the condition of key and value! 
		 * @param       String key  
		 * @param       String value
	 	 * @return      NONE
		 */
		public void insert(String key,String value){
			JsonObject jsonObj = new JsonObject();
			
			jsonObj.addProperty(key, value);			
			// For example, insert("city", "x") adds the text {"city":"x"}. A null value adds
			// {"city":null}.
			m_cond.add(jsonObj.toString());		
		}
		
		/**
		 * @fn          void insert(String key,float value)
		 * @brief       insert the condition of key and value! 
		 * @param       String key  
		 * @param       float value
	 	 * @return      NONE
		 */
		public void insert(String key,float value){
			JsonObject jsonObj = new JsonObject();
			
			jsonObj.addProperty(key, value);			
			// The float is written through Float.toString, so insert("age", 3f) adds {"age":3.0}.
			m_cond.add(jsonObj.toString());		
		}
		
		/**
		 * @fn          void insert(String key,String start,String end)
		 * @brief       insert the condition of key and range ! 
		 * @param       String key  
		 * @param       String start
		 * @param       String end
	 	 * @return      NONE
		 */
		public void insert(String key,String start,String end){
			JsonObject jsonObj = new JsonObject();
			JsonArray jsonArray = new JsonArray();

			jsonArray.add(new JsonPrimitive(start));
			jsonArray.add(new JsonPrimitive(end));
			jsonObj.add(key, jsonArray);
			
			// For example, insert("age", "1", "9") adds {"age":["1","9"]}. Start is always first
			// and end second.
			m_cond.add(jsonObj.toString());
		}
		
		/**
		 * @fn          void insert(String key,float start,float end)
		 * @brief       insert the condition of key and range ! 
		 * @param       String key  
		 * @param       float start
		 * @param       float end
	 	 * @return      NONE
		 */
		public void insert(String key,float start,float end){
			JsonObject jsonObj = new JsonObject();
			JsonArray jsonArray = new JsonArray();

			jsonArray.add(new JsonPrimitive(start));
			jsonArray.add(new JsonPrimitive(end));
			jsonObj.add(key, jsonArray);
			
			m_cond.add(jsonObj.toString());
			
		}
		
		/**
		 * @fn          List<String> get()
		 * @brief       get the search condition
		 * @param       None
	 	 * @return      List<String>
		 */
		public List<String> get(){
			// This returns the live list, not a copy. Changes made through it show up in any later
			// search that uses this condition.
			return m_cond;
		}
		
	}
	    
}
