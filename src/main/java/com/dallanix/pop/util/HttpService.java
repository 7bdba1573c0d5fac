package com.dallanix.pop.util;

import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Form POSTs to the portal's text endpoints (OA handlers, POP); the reply is plain text such as
 * "操作成功@@<id>".
 */
public class HttpService {

	/** POSTs the params (null: none) with the common params and returns the reply text. */
	public static String sendPOSTRequest(String url, Map<String, String> params) throws IOException {
		String result = HttpUtils.doPost(DXTUtils.addUrlCommonParams(url), params, null, null, null, null);
		if (result == null) {
			throw new IOException("no reply from " + url);
		}
		return result;
	}
}
