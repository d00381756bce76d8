package com.payegis.face;

/**
 * Stand-in for the PayEgis face SDK's configuration (the name the app reports to it).
 */
public class Config {

	public static String appName;
}
