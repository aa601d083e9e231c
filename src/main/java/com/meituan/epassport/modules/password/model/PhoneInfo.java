/*
 * Serializable holder for one public string field, maskMobile.
 */
package com.meituan.epassport.modules.password.model;

import java.io.Serializable;

public class PhoneInfo implements Serializable {

    public String maskMobile;
}
