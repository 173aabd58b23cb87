/*
 * Declares no fields of its own, so anything it carries is inherited from ServiceResponse.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class StopByCarResponse extends ServiceResponse {

}
