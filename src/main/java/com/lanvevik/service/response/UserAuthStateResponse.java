/*
 * Response model adding userStatus and bindStatus to the usual status strings. Both hold raw
 * string values, and every field starts as "".
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class UserAuthStateResponse extends ServiceResponse {
    public String msg = "";
    public String userStatus = "";
    public String bindStatus = "";
    public String returnCode = "";
    public String errorMsg = "";


}
