/*
 * Response model carrying only msg, returnCode and errorMsg, each initialised to an empty string.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class UserCommentResponse extends ServiceResponse {
    public String msg = "";
    public String returnCode = "";
    public String errorMsg = "";

}
