/*
 * Orders AccountData objects by their loginTime text so that the most recent login comes first;
 * OinKeyLoginHelper passes it to Collections.sort to order its stored account list.
 */
package com.zenbevo.singletons;

import com.zenbevo.serializables.AccountData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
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
        // loginTime reads "yyyy/MM/dd HH:mm:ss +08:00", as on the account and device pages.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss '+08:00'");
        final Date dt1 = format.parse(td1.loginTime, new ParsePosition(0));
        final Date dt2 = format.parse(td2.loginTime, new ParsePosition(0));
        // The arguments are swapped to get descending order: if dt1 is 1000 ms and dt2 is 2000 ms,
        // the result is positive, so td1 sorts after the newer td2.
        return Long.compare(dt2.getTime(), dt1.getTime());
    }
}
