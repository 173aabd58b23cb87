package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * Response model built as a tree: a Header with msg and code, a Body holding a list of entries and
 * a Total, plus a top-level errorMsg. Most leaf values are small name/value pairs of strings.
 * Several inner classes share that exact shape but remain separate types, so one cannot be
 * assigned where another is declared. Every field is pre-initialised, so navigating a freshly
 * built instance never meets a null.
 */
public class VehicleTravelResponse extends ServiceResponse {
    public Body body = new Body();
    public Header header = new Header();
    public String errorMsg = "";


    /**
     * Avgspeed, End_name, Locus_alltime, Maxspeed, Mileage, Start_end_time and Start_name all
     * share this two-string name/value layout.
     */
    public class Avgspeed extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    /**
     * List in this class means the inner List type below, not java.util.List. Body starts with an
     * empty list and a new Total.
     */
    public class Body extends ServiceResponse {

        public ArrayList<List> list = new ArrayList<List>();
        public Total total = new Total();

    }

    public class End_name extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    public class Header extends ServiceResponse {

        public String msg = "";
        public String code = "";

    }

    /**
     * One list entry. It combines speed, mileage, start and end names and a start/end time, each
     * as a name/value pair, plus a string id.
     */
    public class List extends ServiceResponse {

        public Maxspeed maxspeed = new Maxspeed();
        public Avgspeed avgspeed = new Avgspeed();
        public Mileage mileage = new Mileage();
        public End_name end_name = new End_name();
        public Start_name start_name = new Start_name();
        public Start_end_time start_end_time = new Start_end_time();
        public String id = "";

    }

    public class Locus_alltime extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    public class Maxspeed extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    public class Mileage extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    public class Start_end_time extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    public class Start_name extends ServiceResponse {

        public String name = "";
        public String value = "";

    }

    /**
     * Reuses Avgspeed, Maxspeed and Mileage from the entries. It adds Locus_alltime and a plain
     * history_date string, which no entry has.
     */
    public class Total extends ServiceResponse {

        public String history_date = "";
        public Avgspeed avgspeed = new Avgspeed();
        public Maxspeed maxspeed = new Maxspeed();
        public Locus_alltime locus_alltime = new Locus_alltime();
        public Mileage mileage = new Mileage();

    }


}
