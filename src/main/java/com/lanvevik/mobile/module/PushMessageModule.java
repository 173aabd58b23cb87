/*
 * Maps push message names to drawable icons, with a fallback icon for names it does not know. The
 * map is static and is filled once, when getInstance first creates the instance; since the
 * constructor is private, any instance a caller holds already has the map. The instance also holds
 * the latest push messages response for callers to read and replace.
 */
package com.lanvevik.mobile.module;

import android.text.TextUtils;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.PushMessagesResponse;

import java.util.HashMap;

public class PushMessageModule {
	
	public static PushMessageModule instance=null;
	
	public static PushMessageModule getInstance(){
		if(instance==null){
			instance=new PushMessageModule();
			initMap();
		}
		
		return instance;
		
	}
	
	private PushMessageModule(){
		
	}

	public PushMessagesResponse pushMessagesResponse=new PushMessagesResponse();
	
	/**
	 * Keys must match messageName exactly, spaces and case included, such as "Door On" or
	 * "FenceOUT".
	 */
	private static HashMap<String, Integer> messgeIconMap;
	
	private static void initMap(){
		messgeIconMap=new HashMap<String, Integer>();
		
		messgeIconMap.put("AbnormalMovement", R.drawable.msgicon_abnormalmovement);
		messgeIconMap.put("BatteryLow", R.drawable.msgicon_batterylow);
		messgeIconMap.put("Door On", R.drawable.msgicon_dooron);
		messgeIconMap.put("Fog", R.drawable.msgicon_fog);
		messgeIconMap.put("GasLow", R.drawable.msgicon_gaslow);
		messgeIconMap.put("Lamp On", R.drawable.msgicon_lampon);
		messgeIconMap.put("Rain", R.drawable.msgicon_rain);
		messgeIconMap.put("Skid", R.drawable.msgicon_skid);
		messgeIconMap.put("Speed", R.drawable.msgicon_speed);
		messgeIconMap.put("Speeding", R.drawable.msgicon_speeding);
		messgeIconMap.put("Trunk On", R.drawable.msgicon_trunkon);
		messgeIconMap.put("ViolateRegulations", R.drawable.msgicon_violateregulations);//违章有效
		// Valid and expired violation messages share one icon.
		messgeIconMap.put("ViolateRegulationsExpired", R.drawable.msgicon_violateregulations);//违章过期
		messgeIconMap.put("WaterAberrant", R.drawable.msgicon_wateraberrant);
		
		messgeIconMap.put("FenceOUT", R.drawable.notice_fenceout);
		messgeIconMap.put("FenceIN", R.drawable.notice_fencein);
	}
	
	/**
	 * 根据推送消息类型获取对应icon
	 */
	public int getPushMessageIcon(PushMessagesResponse.ListMessage message){
		// An empty name, a missing map or an unknown name all fall back to msgicon_default; for
		// example "door on" in lower case gets the default icon.
		if(TextUtils.isEmpty(message.messageName)||messgeIconMap==null||!messgeIconMap.containsKey(message.messageName))
			return R.drawable.msgicon_default;
		
		return messgeIconMap.get(message.messageName);
		
	}
	
}
