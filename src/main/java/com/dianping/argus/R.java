package com.dianping.argus;

public final class R {

    public static final class color {
        public static final int spider_dialog_button_text = 2131689686;
        public static final int spider_light_gray = 2131689623;
    }

    public static final class drawable {
        public static final int dialog_button = 2130837669;
        public static final int dialog_checkbox = 2130837670;
        public static final int spider_dialog_checkbox_checked = 2130837833;
        public static final int spider_dialog_checkbox_unchecked = 2130837834;
    }

    public static final class id {
        public static final int cancelButton = 2131755544;
        public static final int checkbox = 2131755138;
        public static final int editText = 2131755542;
        public static final int okButton = 2131755545;
        public static final int snapshot = 2131755543;
    }

    public static final class layout {
        public static final int dialog_feedback_layout = 2130968676;
    }
}
