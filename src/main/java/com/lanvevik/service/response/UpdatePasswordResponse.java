/*
 * Response model holding just msg, returnCode and errorMsg, all defaulting to "".
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class UpdatePasswordResponse extends ServiceResponse {
    public String msg = "";
    public String returnCode = "";
    public String errorMsg = "";


}
