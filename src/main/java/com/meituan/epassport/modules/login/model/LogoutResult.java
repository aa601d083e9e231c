package com.meituan.epassport.modules.login.model;

/**
 * Data of /bizapi/logout. Nothing in it is read; success is told by the envelope.
 */
public class LogoutResult {
}
