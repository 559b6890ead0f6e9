/*
 * Plain serializable holder that NetHttp.getNetBaseResult fills with a status code, message,
 * server time, token and JSON payload.
 */
package com.eldavo.app.net;

import java.io.Serializable;

import org.json.JSONObject;

public class NetBaseResult implements Serializable{
	
	public static final int SUCCESS = 200;
	public static final int TOKEN_ERRO = 3;
	public static final int PASSWORD_ERROR = 12111011;
	
	private static final long serialVersionUID = 8490076373297043928L;
	public int erroCode;
	public JSONObject object;
	public String errorMsg;
	public long time;
	public String token;  
	public int ruqId;
	
	
}
