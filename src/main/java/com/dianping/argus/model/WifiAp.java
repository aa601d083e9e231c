/*
 * Wi-Fi access point record that toString serializes as a JSON object.
 */
package com.dianping.argus.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiAp
{

	public String ssid = "";
	public String mac = "";
	public int weight = 0;

	public WifiAp(String ssid, String mac, int weight) {
		// Replaces '|' and '&' with '-' and ',' with '_', so "a|b,c" becomes "a-b_c". A null ssid
		// throws here.
		this.ssid = ssid.replace("|", "-").replace(",", "_").replace("&", "-");
		this.mac = mac;
		this.weight = weight;
	}

	@Override
	public String toString()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ssid", ssid);
			json.put("mac", mac);
			json.put("weight", weight);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

}
