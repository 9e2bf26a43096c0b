/*
 * Request type that adds nothing to BaseRequest, so it carries no fields.
 */
package com.evdazo.hntv.model.net;

public class GetActivityRequest extends BaseRequest {
	
}
