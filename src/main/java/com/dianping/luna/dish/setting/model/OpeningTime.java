/*
 * Holds one opening period as start and end text, plus an enabled flag that defaults to true. Both
 * times default to empty strings.
 */
package com.dianping.luna.dish.setting.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OpeningTime {
    public static ChangeQuickRedirect changeRedirect;
    public boolean enabled = true;
    public String openingTimeEnd = "";
    public String openingTimeStart = "";

    public OpeningTime(String openingTimeStart, String openingTimeEnd) {
        this.openingTimeStart = openingTimeStart;
        this.openingTimeEnd = openingTimeEnd;
    }

    public OpeningTime() {
    }

    @Override
    public String toString() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2000)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2000);
        }
        // Only the two times are printed; enabled is left out. For example, start "09:00" and end
        // "21:00" print as {"openingTimeStart"="09:00", "openingTimeEnd"="21:00"}.
        return "{\"openingTimeStart\"=\"" + this.openingTimeStart + "\", \"openingTimeEnd\"=\"" + this.openingTimeEnd + "\"}";
    }
}
