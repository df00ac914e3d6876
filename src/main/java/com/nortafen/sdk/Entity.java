/*
 * Starts the SDKs as a chain, then relays game calls and their results between them and mUtils.
 * onCreate initialises BelvaZoCore, and its success callback runs on the main thread: it runs the
 * caller's function and then MidSdk.init. MidSdk then answers through onInit, which records device
 * and game info and calls sqUrl for the age reminder icon. Login, pay, exit and role events go out
 * through MidSdk.Game. Their outcomes return to the single handler field, which reports only
 * successes to mUtils. The plugin class and instance are looked up once and cached for every later
 * reflective call.
 */
package com.nortafen.sdk;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tellelix.MidSdk;
import com.tellelix.common.IMidHandler;
import com.tellelix.common.MidCache;
import com.tellelix.config.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.nortafen.http.Download;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Bridges the game's Xqw calls and Activity lifecycle to MidSdk, BelvaZoCore and the SqPlugin
 * reached by reflection.
 */
public class Entity extends IBase  {
	/**
	 * Null until getSqPluginClass first loads it; reused after that.
	 */
	public Class SqPluginClass; 
	/**
	 * Created once by getSqPlugin and shared by every forwarded call.
	 */
	public Object SqPlugin; 
	/**
	 * True between onPause and onResume; onWindowFocusChanged reads it to call onResume again when
	 * focus returns while still paused.
	 */
	boolean isPause = false;
	/**
	 * Target of the JSON parse in XqwInvoke; every field is a string, so the numeric ones are
	 * converted with Integer.valueOf when copied.
	 */
	class Event{
		public String UserID;
		public String RoleID;
		public String PlayerName;
		public String PlayerLevel;
		public String LvChangeTime;
		public String GoldNum;
		public String ServerTime;
		public String ServerID;
		public String ServerName;
		public String Union;
		public String PlayerVipLevel;
		public String RoleTime;
	}
	protected Entity() 
    {
		
    }
	
	/**
	 * Names are compared without case. The movie names are ignored, and three names open the
	 * clipboard or BelvaZoCore screens. The three role events become a MidSdk event, and any other
	 * name is read as a step number.
	 */
	public void XqwInvoke(String s, String v){
		dump("invoke:method="+s+",value="+v);
		if(s.equalsIgnoreCase("cacheMovie") || s.equalsIgnoreCase("watchMovie")) {
			return;
		}else if(s.equalsIgnoreCase("copyToClipboard")){
			copyToClipboard(v);
			return;
		}else if(s.equalsIgnoreCase("Policy")){
			BelvaZoCore.getInstance().performFeature(mActivity,"showAgeAppropriate",null,null);
			return;
		}else if(s.equalsIgnoreCase("UAgreement")){
			BelvaZoCore.getInstance().showUAgreement(mActivity);
			return;
		}
		else{
			if(s.equalsIgnoreCase("EnterGame") || s.equalsIgnoreCase("CreateRole") || s.equalsIgnoreCase("LevelChanged")){
				MidEventParams p = new MidEventParams();
				Event e = mUtils.JsonStrToBean(v,new Event());
				p.userId = e.UserID;
				p.roleId = e.RoleID;
				p.roleName = e.PlayerName;
				// Integer.valueOf throws NumberFormatException on a missing or non-numeric level,
				// VIP level or server ID. Nothing here catches it, so it leaves XqwInvoke and no
				// event is sent.
				p.roleLevel = Integer.valueOf(e.PlayerLevel);
				p.roleVipLevel = Integer.valueOf(e.PlayerVipLevel);
				p.serverId =  Integer.valueOf(e.ServerID);
				p.serverName = e.ServerName;
				p.roleCreateTime = e.RoleTime;
				p.currentTime = e.ServerTime;
				p.extern = v;
				// Event type is 1 for entering the game, 0 for creating a role and 2 for a level
				// change.
				if(s.equalsIgnoreCase("EnterGame")){
					p.type = 1;
					// Only entering the game also records the device with partner ID, role, server
					// and user.
					MidSdk.Game.saveGameDevice(mUtils.getPartnerID(mActivity), e.RoleID, e.ServerID, e.UserID);
				}else if(s.equalsIgnoreCase("CreateRole")){
					p.type = 0;
		        }
		        else if(s.equalsIgnoreCase("LevelChanged")){
		        	p.type = 2;
		        }
				MidSdk.Game.event(p);
			}
			else{
				try{
					// For example s "5" sends step 5, while a name such as "Foo" throws
					// NumberFormatException, which is printed and ignored.
					MidSdk.Game.step(new Integer(s));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public void XqwRechargeBegin(){
	}

	public void XqwRechargeEnd(){
	}
    
    /**
     * Copies the order with a fixed count of one and the price narrowed to float, pauses the
     * activity, then starts payment. The result arrives at the handler's onPay, which reports only
     * success.
     */
    public void XqwRecharge(XqwRecharge v){
    	MidPayParams params = new MidPayParams();
		params.userId = v.userId;
		params.orderId = v.orderId;
		params.price = (float) v.price;
		params.roleId = v.roleId;
		params.roleName = v.playerName;
		params.roleLevel = v.playerLevel;
		params.roleVipLevel = v.vipLevel;
		params.serverId = v.serverId;
		params.serverName = v.serverName;
		params.productId = v.productId;
		params.productName = v.productName;
		params.buyCount = 1;
		mActivity.onPause();
		MidSdk.Game.pay(params);
    }
    
	public void XqwLogin()
	{
		MidSdk.Game.login();
	}
	
	public void XqwLogout()
	{
		MidSdk.Game.logout();
	}
	
	/**
	 * Returns true as soon as exit is requested; mUtils.destroy runs later from onExit, and only
	 * if the exit succeeded.
	 */
	public boolean XqwDestroy()
	{
		MidSdk.Game.exit();
		return true;
	}
	
	/**
	 * Forwards creation to MidSdk, then initialises BelvaZoCore with a key string. The function
	 * and sdkInit run only after that init succeeds. On failure only a log line is written and
	 * MidSdk is never initialised.
	 */
	@Override
	public void onCreate(XqwActivity activity, Bundle savedInstanceState, Runnable function) {
		super.onCreate(activity,savedInstanceState, function);
		MidSdk.LifeCycle.onCreate(mActivity, savedInstanceState);
		BelvaZoCore.getInstance().init(mActivity, "teqwjz!PuWGEIi5roJOlyQXc,p4YUHBA", new SQResultListener() {
			@Override
			public void onSuccess(Bundle data) {
				// 初始化成功
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dump("sqSdk init onSuccess");
						setPrivacyChecked();
				    	function.run();		
				        sdkInit(savedInstanceState);
					}
				});
			}

			@Override
			public void onFailture(int code, String msg) {
				// 初始化失败
				Log.e("37wan", "37Sdk onFailture: "+msg+"\n code:"+code);
			}
		});
    }
	/**
	 * Asks BelvaZoCore for the age reminder icon URL and passes it to native code as "AgeUrl="
	 * plus the URL, even when that is null or empty. A failure callback does nothing.
	 */
	public void sqUrl(){
		BelvaZoCore.getInstance().performFeature(mActivity, "age_appropriate_icon", null, new SQResultListener() {

			@Override
			public void onFailture(int code, String msg) {
				
			}

			@Override
			public void onSuccess(Bundle data) {
				String url = data.getString("age_appropriate_icon");
				Log.e("37wan", "onSuccess: 适龄提醒url:"+url);
				mHelper.NativeSetConfigItems("AgeUrl="+url);
				if(url != null && !url.equals("")) {
					// Fixed file name under the writable path. File.length gives 0 when the file
					// is absent, which lets Download skip the fetch only when a same-size copy
					// exists.
					String localPath = mUtils.getWritablePath(mActivity) + File.separator + "age_37huyu.png";
					new Thread(new Runnable(){
						@Override
						public void run(){
							File file = new File(localPath);
							long length = file.length();
							Download.downResource(url,localPath, length);
						}
					}).start();
				}
				
			}

			
			
		});
	}
	/**
	 * Results of this call arrive at handler.onInit.
	 */
	public void sdkInit(Bundle savedInstanceState) {
        MidSdk.init(mActivity, handler);
	}
	
	// Tells LebianSdk (looked up by reflection) that the privacy consent has been given
	public void setPrivacyChecked() {
		try {
			Class LbSdkClass = Class.forName("com.excelliance.lbsdk.LebianSdk");
			Method setPrivacyChecked = LbSdkClass.getDeclaredMethod("setPrivacyChecked", Application.class);
			// Any failure, such as the class not being present, is printed and ignored.
			setPrivacyChecked.invoke(LbSdkClass, mActivity.getApplication());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
     
	/**
	 * Each callback acts only when ret is 0, so failures never reach mUtils.
	 */
	IMidHandler handler = new IMidHandler() {

		@Override
		public void onInit(MidResult result) {
			//初始化完成

			dump(result.msg);
			if (result.ret == 0) {
				// Init is marked done first, then the cached config supplies the device IDs.
				mUtils.setSdkInited(true);
				MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
				setDeivcesInfo(config.udid,config.idfa,config.mac);
				setOaid(MidSdk.Config.midConfig().oaid);
				setGameInfo("Channel=37HUYU");

				String buglyID = mUtils.getConfig(mActivity,"BuglyID");
				String gameVersion = mUtils.getConfig(mActivity,"Version");
				buglyStart(buglyID,config.udid,gameVersion);
				// The age icon is fetched only after a successful init.
				sqUrl();
			}
		}

		@Override
		public void onLogin(MidLoginResult result) {
			if (result.ret == 0) {
				//登录成功
				class LoginInfo {  
			        // partner 渠道
			        public String platformId;
			        
			        public String token;
			        
			        public String toString()  
			        {  
			            return "LoginInfo{" + "platformId='" + platformId + '\'' + ", token='" + token + '\'' + '}';  
			        }  
				}  
				
				LoginInfo info = new LoginInfo();  
		        info.platformId = mUtils.getPartnerID(mActivity);   
		        info.token = result.token;
		        
		        Log.e("LJ-action",info.toString());
				mUtils.loginEnd(info);  
			}
		}

		@Override
		public void onLogout(MidResult result) {
			if (result.ret == 0) {
				//注销成功
				mUtils.logoutEnd();  
			}
		}

		@Override
		public void onPay(MidResult result) {
			if (result.ret == 0) {
				//支付成功
				mUtils.rechargeEnd(true); 
			}
		}

		@Override
		public void onExit(MidResult result) {
			if (result.ret == 0) {
				//退出成功
				mUtils.destroy(true);
			}
		}

		@Override
		public void onRealName(MidRealNameResult result) {
		}
	};
	
	@Override
	public void onStart() {
		MidSdk.LifeCycle.onStart();
	}

	@Override
	public void onStop() {
		MidSdk.LifeCycle.onStop();
	}

	@Override
	public void onPause() {
		isPause=true;
		MidSdk.LifeCycle.onPause();
	}

	@Override
	public void onResume() {
		isPause=false;
		MidSdk.LifeCycle.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returning while still paused calls onResume here, which clears isPause and resumes
		// MidSdk.
		if (hasFocus && isPause) {
			onResume();
		}
		MidSdk.LifeCycle.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onNewIntent(Intent i) {
		MidSdk.LifeCycle.onNewIntent(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		MidSdk.LifeCycle.onActivityResult(requestCode, resultCode, i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MidSdk.LifeCycle.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		MidSdk.LifeCycle.onRestoreInstanceState(savedInstanceState);
	}

	

	@Override
	public void onDestroy() {
		MidSdk.LifeCycle.onDestroy();
	}

	@Override
	public void onRestart() {
		MidSdk.LifeCycle.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MidSdk.LifeCycle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		MidSdk.LifeCycle.onBackPressed();
	}

	@Override
	public void onAttachedToWindow() {
		MidSdk.LifeCycle.onAttachedToWindow();
	}

	@Override
	public void finish() {
		MidSdk.LifeCycle.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// MidSdk gets the result first, then the plugin. A reflection failure is printed and
		// dumped, and MidSdk still has the result.
		MidSdk.LifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			Class sqPluginClass = getSqPluginClass();
			Object sqPlugin = getSqPlugin();
			Method onRequestPermissionsResult = sqPluginClass.getDeclaredMethod("onRequestPermissionsResult",int.class,String[].class,int[].class);
			onRequestPermissionsResult.setAccessible(true);
			onRequestPermissionsResult.invoke(sqPlugin,requestCode,permissions,grantResults);
			dump("onRequestPermissionsResult.. . ");
		}catch (Exception e) {
			e.printStackTrace();
			dump(e.getMessage());
		}
	}
	/**
	 * Returns the plugin's answer, or null when the lookup or call fails; getClassLoader below
	 * behaves the same way.
	 */
	@Override
	public Resources getResources(Resources res) {
		try {
			Class sqPluginClass = getSqPluginClass();
			Object sqPlugin = getSqPlugin();
			Method getResources = sqPluginClass.getDeclaredMethod("getResources",Resources.class);
			getResources.setAccessible(true);
			return (Resources) getResources.invoke(sqPlugin,res);
		}catch (Exception e) {
			e.printStackTrace();
			dump(e.getMessage());
		}
		return null;
	}

	@Override
	public ClassLoader getClassLoader(ClassLoader classLoader) {
		try {
			Class sqPluginClass = getSqPluginClass();
			Object sqPlugin = getSqPlugin();
			Method getClassLoader = sqPluginClass.getDeclaredMethod("getClassLoader",ClassLoader.class);
			getClassLoader.setAccessible(true);
			return (ClassLoader) getClassLoader.invoke(sqPlugin,classLoader);
		}catch (Exception e) {
			e.printStackTrace();
			dump(e.getMessage());
		}
		return null;
	}
	/**
	 * Activity starts go only to the plugin; if reflection fails the exception message is dumped
	 * and no activity starts.
	 */
	@Override
	public void startActivity(Intent intent) {
		try {
			Class sqPluginClass = getSqPluginClass();
			Object sqPlugin = getSqPlugin();
			Method startActivity = sqPluginClass.getDeclaredMethod("startActivity",Intent.class);
			startActivity.setAccessible(true);
			startActivity.invoke(sqPlugin,intent);
		}catch (Exception e) {
			e.printStackTrace();
			dump(e.getMessage());
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			Class sqPluginClass = getSqPluginClass();
			Object sqPlugin = getSqPlugin();
			Method startActivityForResult = sqPluginClass.getDeclaredMethod("startActivityForResult",Intent.class,int.class);
			startActivityForResult.setAccessible(true);
			startActivityForResult.invoke(sqPlugin,intent,requestCode);
		}catch (Exception e) {
			e.printStackTrace();
			dump(e.getMessage());
		}
	}
	public Class getSqPluginClass() throws ClassNotFoundException {
		if(SqPluginClass ==  null) {
			SqPluginClass = Class.forName("com.tellelix.SqPlugin");
		}
		return SqPluginClass;
	}

	/**
	 * The first call creates the instance through the class's no-argument constructor; later calls
	 * return the cached object.
	 */
	public Object getSqPlugin() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (SqPlugin == null){
			SqPlugin = getSqPluginClass().newInstance();
		}
		return SqPlugin;
	}
	public void copyToClipboard(final String text) {
		try {Runnable aRunnable = new Runnable() {  
	          @Override  
	          public void run() {
				ClipboardManager ClipMan = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);  
				ClipMan.setPrimaryClip(ClipData.newPlainText("Copied Text", text));  
	          }  
	    	}; 
			// The clip is set later on the UI thread, but the toast is shown at once from the
			// calling thread, so it can appear before the copy happens.
			mActivity.runOnUiThread(aRunnable);
			Toast.makeText(mActivity, "复制完成", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void dump(String txt){
        Log.d("LJ-action",txt);
	}
}
