package com.zalroria.rsa.models;

import com.lanroren.toyota.models.ReqJSONObject;

/**
 * A gateway request: {"Header": header, "Body": body}.
 */
public class RSARequestJSONObject extends ReqJSONObject {

	private static final long serialVersionUID = 1L;
}
