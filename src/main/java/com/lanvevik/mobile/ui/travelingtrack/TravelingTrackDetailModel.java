/*
 * Serializable holder for one day's trip totals, filled from the response's "total" JSON object
 * and sent in an Intent extra to the overview screen. Each metric has its own empty BaseModel
 * subclass, so the values sit in BaseModel's fields and the subclasses only give each key its own
 * type. The nested classes are non-static, so every instance keeps a hidden reference to the model
 * that created it and is serialized together with it.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import java.io.Serializable;
import java.util.List;

public class TravelingTrackDetailModel implements Serializable
{

	/**
	 * Fixed at 1, so serialized forms stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Fuel fuel;

	/**
	 * Share text for the day, kept as the raw string from the response.
	 */
	private String share;

	private String wxshare;

	private Updatetime updatetime;

	private Mileage mileage;

	private Locus_alltime locus_alltime;

	private Maxspeed maxspeed;

	private Avgspeed avgspeed;

	private Speed_up speed_up;

	private Speed_down speed_down;

	private Score score;

	private Scoremsg scoremsg;

	/**
	 * Points along the day's track, each a Poi holding coordinates as strings.
	 */
	private List<Poi> poi;

	public Fuel getFuel()
	{
		return fuel;
	}

	public void setFuel(Fuel fuel)
	{
		this.fuel = fuel;
	}

	public String getShare()
	{
		return share;
	}

	public void setShare(String share)
	{
		this.share = share;
	}

	public String getWxshare()
	{
		return wxshare;
	}

	public void setWxshare(String wxshare)
	{
		this.wxshare = wxshare;
	}

	public Updatetime getUpdatetime()
	{
		return updatetime;
	}

	public void setUpdatetime(Updatetime updatetime)
	{
		this.updatetime = updatetime;
	}

	public Mileage getMileage()
	{
		return mileage;
	}

	public void setMileage(Mileage mileage)
	{
		this.mileage = mileage;
	}

	public Locus_alltime getLocus_alltime()
	{
		return locus_alltime;
	}

	public void setLocus_alltime(Locus_alltime locus_alltime)
	{
		this.locus_alltime = locus_alltime;
	}

	public Maxspeed getMaxspeed()
	{
		return maxspeed;
	}

	public void setMaxspeed(Maxspeed maxspeed)
	{
		this.maxspeed = maxspeed;
	}

	public Avgspeed getAvgspeed()
	{
		return avgspeed;
	}

	public void setAvgspeed(Avgspeed avgspeed)
	{
		this.avgspeed = avgspeed;
	}

	public Speed_up getSpeed_up()
	{
		return speed_up;
	}

	public void setSpeed_up(Speed_up speed_up)
	{
		this.speed_up = speed_up;
	}

	public Speed_down getSpeed_down()
	{
		return speed_down;
	}

	public void setSpeed_down(Speed_down speed_down)
	{
		this.speed_down = speed_down;
	}

	public Score getScore()
	{
		return score;
	}


	public void setScore(Score score)
	{
		this.score = score;
	}

	public Scoremsg getScoremsg() {
		return scoremsg;
	}

	public void setScoremsg(Scoremsg scoremsg) {
		this.scoremsg = scoremsg;
	}

	public List<Poi> getPoi()
	{
		return poi;
	}

	public void setPoi(List<Poi> poi)
	{
		this.poi = poi;
	}

	/**
	 * Adds nothing to BaseModel and exists only as a separate type for this key; the same holds
	 * for the other empty metric classes below.
	 */
	public class Fuel extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Updatetime extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Mileage extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Locus_alltime extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Maxspeed extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Avgspeed extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Speed_up extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Speed_down extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Implements Serializable without BaseModel; its public fields start as empty strings rather
	 * than null.
	 */
	public class AbnormaSpeed implements Serializable
	{
		public String id = "";

		public String longitude = "";

		public String latitude = "";

		public String SpeedType = "";
	}

	public class Score extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	public class Scoremsg extends BaseModel {
		private static final long serialVersionUID = 1L;
	}

	public class Stop_time_len extends BaseModel
	{
		private static final long serialVersionUID = 1L;
	}

	/**
	 * One point of the track, with coordinates, start time and place name kept as the strings that
	 * were parsed.
	 */
	public class Poi implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String id;

		/**
		 * Stop marker, named like the one the list activity checks for "1" to tell stops from
		 * drives.
		 */
		private String stop_flag;

		private String speed_level;

		private String start_time;

		private String longitude;

		private String latitude;

		private String poi_name;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getStop_flag()
		{
			return stop_flag;
		}

		public void setStop_flag(String stop_flag)
		{
			this.stop_flag = stop_flag;
		}

		public String getSpeed_level()
		{
			return speed_level;
		}

		public void setSpeed_level(String speed_level)
		{
			this.speed_level = speed_level;
		}

		public String getStart_time()
		{
			return start_time;
		}

		public void setStart_time(String start_time)
		{
			this.start_time = start_time;
		}

		public String getLongitude()
		{
			return longitude;
		}

		public void setLongitude(String longitude)
		{
			this.longitude = longitude;
		}

		public String getLatitude()
		{
			return latitude;
		}

		public void setLatitude(String latitude)
		{
			this.latitude = latitude;
		}

		public String getPoi_name()
		{
			return poi_name;
		}

		public void setPoi_name(String poi_name)
		{
			this.poi_name = poi_name;
		}
	}
}
