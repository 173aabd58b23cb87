/*
 * Holds the base addresses of the app's HTTP interfaces and the endpoint URLs built from them.
 * Each URL is its base with a fixed path appended, and the join happens once, when the class is
 * initialized.
 */
package com.lanvevik.service;

public class UrlMgr{
    /**
     * Base for the command-style interfaces. The lanvevik.server2 system property overrides the
     * default only if it is set before this class is first loaded.
     */
    public static String Server2 = System.getProperty("lanvevik.server2", "https://app2c.carservice.example:61080/apps/interface/");
    /**
     * Main API base, which the lanvevik.server property can override. It must be declared before
     * the URL fields, because static fields initialize in textual order; a URL declared earlier
     * would read Server as null and begin with "null".
     */
    public static String Server=System.getProperty("lanvevik.server", "https://app.carservice.example:61480/");//用于APP接口
    /******************************* user 接口  **************/	
    /**登陆接口**/
    public static String URL_Login 		= Server+"userapi/login";
    /**查询国别码接口**/
    public static String URL_QueryCountryCode=Server+"userapi/countryCode";
    /**注册信息提交接口**/
    public static String URL_Register=Server+"userapi/register";
    /**重发验证码接口**/
    public static String URL_ValidPhoneCode=Server+"userapi/validPhoneCode";
    /**获取集团指定品牌的车型列表接口**/
    public static String URL_GetCarCategory=Server+"userapi/getCarCategory";
    /**修改密码接口**/
    public static String URL_ChangePassword=Server+"userapi/changePassword";
    /**短信发送接口**/
    public static String URL_SendMessagePwd=Server+"userapi/sendMessagePwd";
    /**更换手机接口**/
    public static String URL_SendMessage=Server+"userapi/sendMessage";
    /**解绑OBD接口**/
    public static String URL_DelUserObd=Server+"userapi/delUserObd";
    /**OBD激活接口**/
    public static String URL_ActivatObd=Server+"userapi/activatObd";
    /**激活失败接口**/
    public static String URL_ActivatFail=Server+"userapi/activatFail";
    /**用户认证状态接口**/
    public static String URL_UserAuthState=Server+"userapi/userAuthState";
    /**分享角色接口**/
    public static String URL_ListShareInfo=Server+"userapi/listShareInfo";
    /**关爱列表接口**/
    public static String URL_LoveList=Server+"userapi/loveList";
    /**获取消息状态接口**/
    public static String URL_GetUserMessage=Server+"userapi/getUserMessage";
    /**删除分享接口**/
    public static String URL_DelShareInfo=Server+"userapi/delShareInfo";
    /**添加分享接口**/
    public static String URL_AddShareInfo=Server+"userapi/addShareInfo";
    /**某一个分享详细信息接口**/
    public static String URL_GetCareInfo=Server+"userapi/getCareInfo";
    /**点击检修信息接口**/
    public static String URL_ByCarDetailed=Server+"carapi/byCarDetailed";
    /**检查版本接口**/
    public static String URL_CheckVersion=Server+"userapi/checkVersion";
    /**分享转发状态点击接口**/
    public static String URL_EditShareInfo=Server+"userapi/editShareInfo";
    /**评论列表接口**/
    public static String URL_CommentList=Server+"usersettingapi/commentList";
    /**查询车辆位置接口**/
    public static String URL_GetCarGps=Server+"carapi/getCarGps";
    /**列出常用行程接口**/
    public static String URL_TravelCalendar=Server+"carapi/travelCalendar";
    /**修改密码接口**/
    public static String URL_UpdatePassword=Server+"userapi/updatePassword";
    /******************************* car 接口  **************/	
    /**列出车辆接口**/
    public static String URL_ListCar=Server+"carapi/listCar";
    /**初始绑定车接口**/
    public static String URL_InitByCar=Server+"carapi/initByCar";
    /**查看绑车申请接口**/
    public static String URL_ListByCar=Server+"carapi/listByCar";
    /**取消绑车接口**/
    public static String URL_DelByCar=Server+"carapi/delByCar";
    /**清空绑车申请接口**/
    public static String URL_EmptyByCar=Server+"carapi/emptyByCar";
    /**终止绑车申请接口**/
    public static String URL_StopByCar=Server+"carapi/stopByCar";
    /**申请绑车接口**/
    public static String URL_ByCar=Server+"carapi/byCar";
    /**查询碰撞警示接口**/
    public static String URL_GetCollisionAlert=Server+"carapi/getCollisionAlert";
    /**设置碰撞警示接口**/
    public static String URL_AddCollisionAlert=Server+"carapi/addCollisionAlert";
    /**删除个往消息接口**/
    public static String URL_DelMessages=Server+"sysapi/delMessages";
    /**更新消息接口**/
    public static String URL_UpdateMessageState=Server+"sysapi/updateMessageState";
    /**
     * Every URL is a plain concatenation computed once. If Server is assigned a new value later,
     * this URL and all the others still point at the old base, so a different host has to be
     * chosen through the property before first use.
     */
    public static String URL_QueryCarCategoryList=Server+"sysapi/queryCarCategoryList";
    /**
     * Like the other endpoints here, this is a public non-final field, so any code can replace a
     * single URL without touching the others.
     */
    public static String URL_UserComment=Server+"UserSettingApi/userComment";
    /**
     * Paths carry no leading slash, so a value given for lanvevik.server must end in "/". Without
     * it, a base ending in :61480 would produce :61480carapi/electronicFence.
     */
    public static String URL_ElectronicFence=Server+"carapi/electronicFence";
    /**一键删除消息接口**/
    public static String URL_DelAllMessagesByPerson=Server+"sysapi/delAllMessagesByPerson";
    public static String URL_PushMessages=Server+"sysapi/pushMessages";
    
    /*******************************TBD指令接口**************/
    public static String URL_DiagnosisCar       = Server2;                            //车辆查询诊断
    /**
     * This and the neighbouring diagnosis and travel URLs are Server2 itself with no path added,
     * so all three hold the same string and differ only in name.
     */
    public static String URL_VehicleTrack       = Server2;                            //车辆轨迹查询
    /**
     * These copy Server2 at initialization, so the lanvevik.server2 property must also be set
     * before this class loads for it to affect them.
     */
    public static String URL_VehicleTravel      = Server2;                            //车辆统计查询
    
    /**********************************车辆设置******************/
    /**车辆设置接口**/
    public static String URL_SetCarDetail=Server+"carapi/setCarDetail";
    /**列出车辆违章接口**/
    public static String URL_ListViolation=Server+"carapi/listViolation";
    
    /**********************************个人设置******************/
    /**个人设置接口**/
    public static String URL_SetUserInfo=Server+"UserSettingApi/setUserInfo";
    /**车辆设置获取集团车型由城市接口**/
    public static String URL_ListCity=Server+"carapi/listCity";
   
}
