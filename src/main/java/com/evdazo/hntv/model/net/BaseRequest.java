/*
 * Empty base class extended by each request type in this package.
 */
package com.evdazo.hntv.model.net;

public class BaseRequest {

	
}
