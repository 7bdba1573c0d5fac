/*
 * Pagination state that JsonParseUtils fills from a server JSON object into the offset and hasmore
 * fields. hasMore reports the flag, and getLast returns the offset to send with the next request.
 * Both count methods always return 0, whatever the JSON held.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.core.XHttpPagination;
import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  "offset": "0",//服务器给客户端的标记，客户端下次服务器拿数据的时候带上该参数
 *  "hasmore": 1//业务是否还有下文，0：没下文了，1：有下文。
 *  
 */
public class HttpPageParam implements XHttpPagination,Serializable{

	private static final long serialVersionUID = 1L;
	private String offset;
	private boolean hasmore;
	public HttpPageParam(JSONObject jo) throws JSONException {
		
		JsonParseUtils.parse(jo, this);
	}
	
	
	public int getTotalCount() {
		return 0;
	}

	public int getCurrentCount() {
		return 0;
	}

	@Override
	public boolean hasMore() {
		return hasmore;
	}

	public String getLast() {
		return offset;
	}

}
