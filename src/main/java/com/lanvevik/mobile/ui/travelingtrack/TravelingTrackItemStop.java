/*
 * Serializable data holder for one stop of a recorded trip. It is filled entirely through setters
 * and read back through getters, with no logic of its own. A stop keeps its own position and
 * timing strings, an ordering number, a list of DriveItem points in poi, and a Travel summary of
 * the whole trip. Every nested class is a non-static inner class, so each instance needs an
 * enclosing object: a DriveItem or Travel is made with stop.new DriveItem(), and a Mileage with
 * travel.new Mileage(). Serializing any inner instance also writes out the object that encloses
 * it.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelingTrackItemStop implements Serializable {
	
	/**
	 * Kept fixed so streams written earlier still deserialize while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String tid;
	
	/**
	 * Stays null until setPoi is called, and the list passed in is stored as is rather than
	 * copied.
	 */
	private List<DriveItem> poi;
	
	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through the result changes this
	 * stop.
	 */
	public List<DriveItem> getPoi() {
		return poi;
	}

	public void setPoi(List<DriveItem> poi) {
		this.poi = poi;
	}

	public Travel getTravel() {
		return travel;
	}

	public void setTravel(Travel travel) {
		this.travel = travel;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getStop_flag() {
		return stop_flag;
	}

	public void setStop_flag(String stop_flag) {
		this.stop_flag = stop_flag;
	}

	public String getSpeed_level() {
		return speed_level;
	}

	public void setSpeed_level(String speed_level) {
		this.speed_level = speed_level;
	}

	/**
	 * A Travel is an inner instance, so it must be created from an existing stop with stop.new
	 * Travel().
	 */
	private Travel travel;
	
	/**
	 * This is a primitive, so it reads 0 until setOrder is called, while the String fields read
	 * null.
	 */
	private int order;
	
	private String id;

	private String start_time;
	
	/**
	 * Coordinates are kept as raw strings rather than numbers, so callers must parse them and
	 * handle null or malformed values themselves.
	 */
	private String longitude;
	
	private String stop_flag;
	
	private String speed_level;

	private String latitude;

	private String poi_name;

	/**
	 * DriveItem.stop_time_len is a plain String, but the stop's duration is a Stop_time_len object
	 * whose content comes entirely from BaseModel.
	 */
	private Stop_time_len stop_time_len;

	/**
	 * Fields start as empty strings rather than null, so an unassigned field yields "". As an
	 * inner class of the stop, an instance needs stop.new AbnormaSpeed() even though it is stored
	 * in Travel's list.
	 */
	public class AbnormaSpeed implements Serializable {
		public String id = "";
		public String longitude = "";
		public String latitude = "";
		public String SpeedType = "";
	}
	
	/**
	 * Trip-wide summary holding start and end times, point coordinates and names as strings, plus
	 * metrics each kept in its own BaseModel subclass. Those metric classes are inner classes of
	 * Travel, so constructing one needs a Travel instance.
	 */
	public class Travel implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String travel_time_len;
		
		private String start_time;
		
		private String end_time;
		
		private String start_point_lng;
		
		private String start_point_lat;
		
		private String end_point_lng;
		
		private String end_point_lat;
		
		private String start_name;
		
		private String end_name;
		
		private String share;
		
		private Mileage mileage;
		
		/**
		 * Mileage and each metric class below add only a serialVersionUID, so each carries exactly
		 * what BaseModel holds. The separate types only keep each metric distinct in the fields
		 * and setters.
		 */
		public class Mileage extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Fuel fuel;
		
		public class Fuel extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Maxspeed maxspeed;
		
		public class Maxspeed extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Avgspeed avgspeed;
		
		public class Avgspeed extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Speed_up speed_up;
		
		public class Speed_up extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Speed_down speed_down;
		
		public class Speed_down extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Score score;
		
		public class Score extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private Scoremsg scoremsg;
		
		public class Scoremsg extends BaseModel {
			private static final long serialVersionUID = 1L;
		}
		
		private String wxshare;

		/**
		 * Public field with no getter or setter. It is created empty, so it is never null unless a
		 * caller assigns null, and its AbnormaSpeed entries are inner objects of a stop, not of
		 * this Travel.
		 */
		public ArrayList<AbnormaSpeed> abnormaSpeed = new ArrayList<AbnormaSpeed>();
		public String getTravel_time_len() {
			return travel_time_len;
		}

		public void setTravel_time_len(String travel_time_len) {
			this.travel_time_len = travel_time_len;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getStart_point_lng() {
			return start_point_lng;
		}

		public void setStart_point_lng(String start_point_lng) {
			this.start_point_lng = start_point_lng;
		}

		public String getStart_point_lat() {
			return start_point_lat;
		}

		public void setStart_point_lat(String start_point_lat) {
			this.start_point_lat = start_point_lat;
		}

		public String getEnd_point_lng() {
			return end_point_lng;
		}

		public void setEnd_point_lng(String end_point_lng) {
			this.end_point_lng = end_point_lng;
		}

		public String getEnd_point_lat() {
			return end_point_lat;
		}

		public void setEnd_point_lat(String end_point_lat) {
			this.end_point_lat = end_point_lat;
		}

		public String getStart_name() {
			return start_name;
		}

		public void setStart_name(String start_name) {
			this.start_name = start_name;
		}

		public String getEnd_name() {
			return end_name;
		}

		public void setEnd_name(String end_name) {
			this.end_name = end_name;
		}

		public String getShare() {
			return share;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public Mileage getMileage() {
			return mileage;
		}

		public void setMileage(Mileage mileage) {
			this.mileage = mileage;
		}

		public Fuel getFuel() {
			return fuel;
		}

		public void setFuel(Fuel fuel) {
			this.fuel = fuel;
		}

		public Maxspeed getMaxspeed() {
			return maxspeed;
		}

		public void setMaxspeed(Maxspeed maxspeed) {
			this.maxspeed = maxspeed;
		}

		public Avgspeed getAvgspeed() {
			return avgspeed;
		}

		public void setAvgspeed(Avgspeed avgspeed) {
			this.avgspeed = avgspeed;
		}

		public Speed_up getSpeed_up() {
			return speed_up;
		}

		public void setSpeed_up(Speed_up speed_up) {
			this.speed_up = speed_up;
		}

		public Speed_down getSpeed_down() {
			return speed_down;
		}

		public void setSpeed_down(Speed_down speed_down) {
			this.speed_down = speed_down;
		}

		public Score getScore() {
			return score;
		}

		public void setScore(Score score) {
			this.score = score;
		}

		public Scoremsg getScoremsg() {
			return scoremsg;
		}

		public void setScoremsg(Scoremsg scoremsg) {
			this.scoremsg = scoremsg;
		}

		public String getWxshare() {
			return wxshare;
		}

		public void setWxshare(String wxshare) {
			this.wxshare = wxshare;
		}
	}

	/**
	 * Adds only a serialVersionUID to BaseModel and exists as a distinct type for the stop's
	 * stop_time_len field.
	 */
	public class Stop_time_len extends BaseModel{
		private static final long serialVersionUID = 1L;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public Stop_time_len getStop_time_len() {
		return stop_time_len;
	}

	public void setStop_time_len(Stop_time_len stop_time_len) {
		this.stop_time_len = stop_time_len;
	}

	/**
	 * One point within a stop's poi list. Every field is a String and stays null until its setter
	 * runs.
	 */
	public class DriveItem implements Serializable{

		private static final long serialVersionUID = 1L;

		private String id;

		private String longitude;

		private String latitude;

		private String stop_flag;

		private String speed_level;

		private String poi_name;

		/**
		 * Shares its name with the stop's duration field but is a plain String here, so values
		 * cannot be passed between the two without conversion.
		 */
		private String stop_time_len;

		private String create_time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getStop_flag() {
			return stop_flag;
		}

		public void setStop_flag(String stop_flag) {
			this.stop_flag = stop_flag;
		}

		public String getSpeed_level() {
			return speed_level;
		}

		public void setSpeed_level(String speed_level) {
			this.speed_level = speed_level;
		}

		public String getPoi_name() {
			return poi_name;
		}

		public void setPoi_name(String poi_name) {
			this.poi_name = poi_name;
		}

		public String getStop_time_len() {
			return stop_time_len;
		}

		public void setStop_time_len(String stop_time_len) {
			this.stop_time_len = stop_time_len;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

	}
}
