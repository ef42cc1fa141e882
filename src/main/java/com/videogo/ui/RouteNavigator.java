/*
 * Holds two page route paths as constants for navigation code to use.
 */
package com.videogo.ui;

public class RouteNavigator  {
    public  static final  String ADD_DEVICE_PAGE = "/app/add/AddDeviceToAccountActivity";
    public static  final  String CONFIG_WIFI_MAIN_PAGE = "/configwifidemo/MainActivity";

}
