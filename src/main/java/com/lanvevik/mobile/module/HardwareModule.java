/*
 * Holds obdSN and the bind status in one lazily created instance; they start as an empty string
 * and UNBIND.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.mobile.ui.menu.hardware.vo.BindStatus;

public class HardwareModule {
	
	private HardwareModule(){
		
	}
	
	public static HardwareModule instance=null;
	
	
	public static HardwareModule getInstance(){
		
		if(instance==null){
			instance=new HardwareModule();
		}
		
		return instance;
		
	}
	
	public String obdSN="";
	
	public BindStatus bindStatus=BindStatus.UNBIND;
	
}
