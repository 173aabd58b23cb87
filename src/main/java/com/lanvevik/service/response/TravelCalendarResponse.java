/*
 * Response model pairing the usual status strings with a list of rows, each row holding seven
 * string fields.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class TravelCalendarResponse extends ServiceResponse {
    public String msg = "";
    /**
     * List here is the inner class below, not java.util.List, which this file never imports. The
     * list starts empty rather than null.
     */
    public ArrayList<List> list = new ArrayList<List>();
    public String returnCode = "";
    public String errorMsg = "";

    public class List extends ServiceResponse {

        public String day = "";
        public String weather = "";
        public String bycar = "";
        public String violation = "";
        public String fuel = "";
        public String Mileage = "";
        public String historyPos = "";

    }

}
