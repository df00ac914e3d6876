/*
 * Static entry point for the mid layer, grouped into nested classes by area, with each method
 * passing its arguments on to one manager call. init hands the context and result handler to
 * MidApiManager. eval, Customer, Forum and Game.exit reach the API object through
 * MidApiManager.getApi(), and Game.event uses getEventApi() instead. The LifeCycle and Application
 * groups forward host callbacks to LifeCycleDispatcher and ApplicationLifecycle, and the other
 * groups go to the login, pay, real-name, device and config managers.
 */
package com.tellelix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tellelix.api.ApplicationLifecycle;
import com.tellelix.api.MidApiManager;
import com.tellelix.api.MidConfigManager;
import com.tellelix.api.GameDeviceManager;
import com.tellelix.api.GameStepReporter;
import com.tellelix.api.LifeCycleDispatcher;
import com.tellelix.api.GameLoginManager;
import com.tellelix.api.GamePayManager;
import com.tellelix.api.PlayerNumQuery;
import com.tellelix.api.RealNameManager;
import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.IMidHandler;
import com.tellelix.config.IMidCustomConfigReadable;
import com.tellelix.config.MidConfig;
import com.tellelix.cs.IMidCustomerService;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.forum.IMidForum;
import com.tellelix.mwv.IMidWebView;
import com.tellelix.protocol.IMidProtocol;
import com.tellelix.protocol.ProtocolProvider;

import java.util.Map;

/**
 * 中间层对外调用接口统一入口
 */

public final class MidSdk {

  /**
   * 增加eval方法和回调map;
   *
   * @param method
   * @param handler
   */
  public static void addEval(String method, IMidApiHandler<MidResult> handler) {
    // Registration and later lookup both go through the object MidApiManager.getApi() returns.
    MidApiManager.getApi().addEval(method, handler);
  }

  /**
   * 提供给混合语言的方法动态调用接口；
   *
   * @param methodName 调用的方法名称
   * @param params     方法调用需要的参数
   */
  public static boolean eval(String methodName, Map<String, Object> params) {
    // The boolean is whatever executeEval reports for this method name and parameter map.
    return MidApiManager.getApi().executeEval(methodName, params);
  }

  /**
   * 初始化中间层接口
   *
   * @param context 应用上下文
   * @param handler 初始化结果回调
   */
  public static void init(Context context, IMidHandler handler) {
    MidApiManager.init(context, handler);
  }

  /**
   * Reads and writes mid-layer settings through MidConfigManager, including the partner ID and ad
   * source.
   */
  public final static class Config {
    /**
     * 获得中间层配置接口
     */
    public static MidConfig midConfig() {
      return MidConfigManager.midConfig();
    }

    /**
     * 获得用户自定义的配置接口
     */
    public static IMidCustomConfigReadable customConfigReader() {
      return MidConfigManager.customConfigReader();
    }

    /**
     * 设置合作商ID
     *
     * @param partnerId 合作商唯一ID
     */
    public static void setPartnerId(int partnerId) {
      MidConfigManager.setPartnerId(partnerId);
    }

    /**
     * 设置用于统计的广告来源
     *
     * @param adsrc 广告来源
     */
    public static void setAdsrc(String adsrc) {
      MidConfigManager.setAdsrc(adsrc);
    }

  }

  public final static class Protocol {

    /**
     * 创建IMidProtocol实例
     *
     * @param context 上下文
     */
    public static IMidProtocol create(Context context) {
      // The context is not used. Each call returns a new ProtocolProvider rather than a shared
      // one.
      return new ProtocolProvider();
    }
  }

  public final static class Customer {

    /**
     * exist and obtain both ask the API object, one for hasCustomerService and the other for
     * getCustomerService.
     */
    public static boolean exist() {
      return MidApiManager.getApi().hasCustomerService();
    }

    public static IMidCustomerService obtain() {
      return MidApiManager.getApi().getCustomerService();
    }
  }

  public final static class Forum {


    public static boolean exist() {
      return MidApiManager.getApi().hasForum();
    }

    public static IMidForum obtain() {
      return MidApiManager.getApi().getMidForum();
    }

    /**
     * Unlike obtain, this passes a context so the API object can build the forum view.
     */
    public static IMidForum create(Context context) {
      return MidApiManager.getApi().createForum(context);
    }


  }

  public final static class WebView {

    /**
     * 创建MidWebView对象并设置根布局(用户自行处理好view的显示与隐藏;)
     *
     * @param root MidWebView实际显示的父根view
     * @return 返回MidWebView对象
     */

    public static IMidWebView create(ViewGroup root) {
      // Two overloads: one attaches to a given parent layout, the other builds from a context.
      // Both go to MidApiManager.createWebView.
      return MidApiManager.createWebView(root);
    }

    public static IMidWebView create(Context context) {
      return MidApiManager.createWebView(context);
    }
  }


  /**
   * Every method passes its arguments unchanged to the LifeCycleDispatcher method of the same
   * name, including onRequestPermissionsResult.
   */
  public final static class LifeCycle {

    public static void onCreate(Context context, Bundle bundle) {
      LifeCycleDispatcher.onCreate(context, bundle);
    }

    public static void onResume() {
      LifeCycleDispatcher.onResume();
    }

    public static void onPause() {
      LifeCycleDispatcher.onPause();
    }

    public static void onSaveInstanceState(Bundle outState) {
      LifeCycleDispatcher.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
      LifeCycleDispatcher.onRestoreInstanceState(savedInstanceState);
    }

    public static void onDestroy() {
      LifeCycleDispatcher.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
      LifeCycleDispatcher.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
      LifeCycleDispatcher.onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
      LifeCycleDispatcher.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
      LifeCycleDispatcher.onActivityResult(requestCode, resultCode, intent);
    }

    public static void finish() {
      LifeCycleDispatcher.finish();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
      LifeCycleDispatcher.onWindowFocusChanged(hasFocus);
    }

    public static void onAttachedToWindow() {
      LifeCycleDispatcher.onAttachedToWindow();
    }

    public static void onStart() {
      LifeCycleDispatcher.onStart();
    }

    public static void onStop() {
      LifeCycleDispatcher.onStop();
    }

    public static void onRestart() {
      LifeCycleDispatcher.onRestart();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      LifeCycleDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Game actions are spread across managers: login, logout and platform ID go to GameLoginManager,
   * pay to GamePayManager, real-name to RealNameManager, and device saving to GameDeviceManager.
   */
  public final static class Game {
    public static void login() {
      GameLoginManager.login();
    }

    public static void logout() {
      GameLoginManager.logout();
    }

    public static void pay(MidPayParams payParams) {
      GamePayManager.pay(payParams);
    }

    public static void realName() {
      RealNameManager.realName();
    }

    public static MidRealNameResult realNameInfo() {
      return RealNameManager.realNameInfo();
    }

    public static void getPlayerNum(String live, int gameCode, IMidApiHandler<MidResult> handler) {
      PlayerNumQuery.getPlayerNum(live, gameCode, handler);
    }

    public static void step(int step) {
      GameStepReporter.step(step);
    }

    public static void event(MidEventParams eventParams) {
      // Events go through the event API object rather than getApi().
      MidApiManager.getEventApi().event(eventParams);
    }

    public static String getPlatformId() {
      return GameLoginManager.getPlatformId();
    }


    public static void exit() {
      // Exit goes straight to the API object's onExit. No manager sits in between.
      MidApiManager.getApi().onExit();
    }

    public static void saveGameDevice(String rolesn, String roleName, String roleid, String level) {
      GameDeviceManager.saveGameDevice(rolesn, roleName, roleid, level);
    }

    public static void saveGameDevice(int rolesn, String roleName, String roleid, String level) {
      // rolesn is turned into text by concatenation, so 12 becomes "12", and the call then matches
      // the String overload.
      GameDeviceManager.saveGameDevice(rolesn + "", roleName, roleid, level);
    }
  }

  /**
   * on and off map to GameDeviceManager.expiredOn and expiredOff.
   */
  public final static class Expired {
    public static void on() {
      GameDeviceManager.expiredOn();
    }

    public static void off() {
      GameDeviceManager.expiredOff();
    }
  }


  /**
   * Named Application, so inside it the platform class must be written as android.app.Application.
   * Each method forwards to the same-named ApplicationLifecycle method.
   */
  public final static class Application {
    public static void attachBaseContext(Context context) {
      ApplicationLifecycle.attachBaseContext(context);
    }

    public static void onCreate(android.app.Application application) {
      ApplicationLifecycle.onCreate(application);
    }

    public static void onTerminate() {
      ApplicationLifecycle.onTerminate();
    }

    public static void onConfigurationChanged(Configuration config) {
      ApplicationLifecycle.onConfigurationChanged(config);
    }

    public static void onTrimMemory(int level) {
      ApplicationLifecycle.onTrimMemory(level);
    }

    public static void onLowMemory() {
      ApplicationLifecycle.onLowMemory();
    }
  }
}
