/*
 * Plain record of four string fields, each empty by default.
 */
package com.dianping.argus.model;

public class LogEntry
{
	public String type = "";
	public String source = "";
	public String timestamp = "";
	public String payload = "";
}
