/*
 * Keeps the latest NMEA sentence for each of seven tags and joins them into one string on demand,
 * until clearData resets them.
 */
package com.meituan.android.common.locate.provider;

public class NmeaData {
	private String GPGSA = null;
	private String GPGGA = null;
	private String GPGSV = null;
	private String GPVTG = null;
	private String GPGLL = null;
	private String GPRMC = null;
	private String GPACCURACY = null;

	public void saveData(String nmea) {
		if (nmea == null)
			return;
		// Each tag is checked independently, so a sentence containing several tags is stored under
		// each, and a later sentence replaces an earlier one.
		if (nmea.contains("GPGSA"))
			GPGSA = nmea;
		if (nmea.contains("GPGGA"))
			GPGGA = nmea;
		if (nmea.contains("GPGSV"))
			GPGSV = nmea;
		if (nmea.contains("GPVTG"))
			GPVTG = nmea;
		if (nmea.contains("GPGLL"))
			GPGLL = nmea;
		if (nmea.contains("GPRMC"))
			GPRMC = nmea;
		if (nmea.contains("GPACCURACY"))
			GPACCURACY = nmea;

	}

	/**
	 * Joins in a fixed tag order, each followed by " #". With only GPGGA "a" and GPRMC "b" stored,
	 * this returns "a #b #", and with nothing stored an empty string.
	 */
	public String getNmeaData() {
		String nmea = "";
		if (GPGSA != null)
			nmea = GPGSA + " #";
		if (GPGGA != null)
			nmea += GPGGA + " #";
		if (GPGSV != null)
			nmea += GPGSV + " #";
		if (GPVTG != null)
			nmea += GPVTG + " #";
		if (GPGLL != null)
			nmea += GPGLL + " #";
		if (GPRMC != null)
			nmea += GPRMC + " #";
		if (GPACCURACY != null)
			nmea += GPACCURACY + " #";
		return nmea;
	}

	public void clearData() {
		GPGSA = null;
		GPGGA = null;
		GPGSV = null;
		GPVTG = null;
		GPGLL = null;
		GPRMC = null;
		GPACCURACY = null;
	}
}
