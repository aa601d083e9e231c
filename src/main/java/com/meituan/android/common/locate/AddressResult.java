package com.meituan.android.common.locate;

/**
 * The address found for a location; LocationAddressCache keeps it by location.
 */
public class AddressResult {
}
