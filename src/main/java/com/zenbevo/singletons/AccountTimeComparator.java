package com.zenbevo.singletons;

import com.zenbevo.serializables.AccountData;

import java.util.Comparator;
import java.util.Date;

final class AccountTimeComparator implements Comparator {

    final OinKeyLoginHelper helper;

    AccountTimeComparator(OinKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        AccountData td1 = (AccountData)o1;
        AccountData td2 = (AccountData)o2;
        final Date dt1 = new Date(td1.loginTime);
        final Date dt2 = new Date(td2.loginTime);
        // Sorts by descending loginTime, so an account with time 200 comes before one with 100.
        return dt1.getTime() < dt2.getTime() ? 1 : -1;
    }
}
