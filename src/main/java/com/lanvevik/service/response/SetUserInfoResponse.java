/*
 * Response model with three status strings and one nested User record. All user values, including
 * the times, dates, status flags and counts, are held as strings. Any numeric or date use needs
 * parsing by the reader. Every field defaults to "" or a new object.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class SetUserInfoResponse extends ServiceResponse {
    public String msg = "";
    public User user = new User();
    public String returnCode = "";
    public String errorMsg = "";

    /**
     * User is a non-static inner class, so a User can only exist with an enclosing
     * SetUserInfoResponse. This creates one bound to this response without replacing the user
     * field.
     */
    public User newUser() {
        return new User();
    }


    public class User extends ServiceResponse {

        public String id = "";
        public String createTime = "";
        public String updateTime = "";
        public String loginTime = "";
        public String achievement = "";
        public String integration = "";
        public String mobileCategory = "";
        public String activatDate = "";
        public String authCode = "";
        public String bindStatus = "";
        public String userStatus = "";
        public String driverEffectiveYear = "";
        public String driverEffectiveDate = "";
        public String driverNum = "";
        public String emergencyContactPhone = "";
        public String emergencyContact = "";
        public String headpic = "";
        public String obdId = "";
        public String phone = "";
        public String areaCode = "";
        public String password = "";
        public String nickname = "";

    }


}
