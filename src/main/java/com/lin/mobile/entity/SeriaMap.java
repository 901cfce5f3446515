/*
 * Serializable holder that carries one value of each of six list and map shapes: a string list, a
 * list of string maps, a list of object maps, and maps with String, Long or Object values. This
 * lets them travel as a single object. Each accessor pair just reads or replaces its field, with
 * no copying or checks, and a field that is never set stays null.
 */
package com.lin.mobile.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SeriaMap implements Serializable
{
	private List<Map<String, String>> ListMap;
	private List<Map<String, Object>> ListMapobj;

	private Map<String, String> map;
	private Map<String, Long> mapLong;
	private Map<String, Object> mapobj;
	private List<String> ListString;

	public List<String> getListString()
	{
		return ListString;
	}

	public void setListString(List<String> listString)
	{
		ListString = listString;
	}

	public Map<String, Long> getMapLong()
	{
		return mapLong;
	}

	public void setMapLong(Map<String, Long> mapLong)
	{
		this.mapLong = mapLong;
	}

	public List<Map<String, Object>> getListMapobj()
	{
		return ListMapobj;
	}

	public void setListMapobj(List<Map<String, Object>> listMapobj)
	{
		ListMapobj = listMapobj;
	}

	public Map<String, String> getMap()
	{
		return map;
	}

	public void setMap(Map<String, String> map)
	{
		this.map = map;
	}

	/**
	 * These accessors are named getMapObj/setMapObj, while the field is mapobj.
	 */
	public Map<String, Object> getMapObj()
	{
		return mapobj;
	}

	public void setMapObj(Map<String, Object> mapobj)
	{
		this.mapobj = mapobj;
	}

	public List<Map<String, String>> getListMap()
	{
		return ListMap;
	}

	public void setListMap(List<Map<String, String>> listMap)
	{
		this.ListMap = listMap;
	}
}
