/*
 * Integer codes for searchrList: String-to-String maps versus String-to-Object maps.
 */
package com.example.g;

public class MyAdapterType {
	public static int mapSS = 1;
	public static int mapSO = 2;
	
}
