/*
 * Parsed list of the accounts bound to a mobile, each with its login and part_key.
 */
package com.meituan.epassport.modules.password.model;

import java.util.List;

/**
 * Accounts bound to one mobile, as listed by /findaccount/listbymobile.
 */
public class AccInfo {

    private List<Account> list;

    public List<Account> getList() {
        return list;
    }

    public static class Account {
        public String login;
        /**
         * AccountListAdapter treats "0" or an empty value as having no business number.
         */
        public String part_key;
    }
}
