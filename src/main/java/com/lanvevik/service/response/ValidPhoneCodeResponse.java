/*
 * Response model limited to errorMsg, returnCode and msg, all starting empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class ValidPhoneCodeResponse extends ServiceResponse {
    public String errorMsg = "";
    public String returnCode = "";
    public String msg = "";


}
