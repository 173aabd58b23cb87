/*
 * Response model with three status strings and one nested Car record. Every field starts as an
 * empty string or a new object, so a freshly built instance holds no nulls.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class SetCarDetailResponse extends ServiceResponse {
    public String msg = "";
    public String returnCode = "";
    public Car car = new Car();
    public String errorMsg = "";

    /**
     * Car is a non-static inner class, so each Car needs an enclosing response. This builds one
     * bound to this instance and leaves the car field untouched.
     */
    public Car newCar() {
        return new Car();
    }


    public class Car extends ServiceResponse {

        public String id = "";
        public String createTime = "";
        public String updateTime = "";
        public String isQuery = "";
        public String remark = "";
        public String carType = "";
        public String city = "";
        public String engineCode = "";
        public String plateNum = "";
        public String categoryName = "";
        public String categoryId = "";
        public String userId = "";

    }


}
