package com.dianping.networklog;

/**
 * The receiver of pushes that ask for log files. NetworkLogManager keeps one but calls nothing on
 * it.
 */
public class PushMessageReceiver {
}
