package com.lorbemex.suv.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the cloud server that also holds its answer: the server's result code, -1 when
 * there was none, and whatever else parse() reads from the reply.
 */
public abstract class CloudResponse {
	public int resultCode = -1;
	final PushSetCallback callback;

	protected CloudResponse(PushSetCallback callback) {
		this.callback = callback;
	}

	/** The path of this request on the server, such as "/login". */
	protected abstract String path();

	/** The request body. */
	protected abstract JSONObject toJson() throws JSONException;

	/** Reads the rest of the reply; the result code is read already. */
	protected void parse(JSONObject reply) throws JSONException {
	}
}
