// Stand-in for RongCloud's resource class (io.rong.imkit.R): the two ids that the app's code takes
// from it, equal to the app's own ids so that they match the app's layouts.
package io.rong.imkit;

public final class R {
    public static final class id {
        public static final int btn_cancel = com.galrivel.me.R.id.btn_cancel;
        public static final int rc_portrait = com.galrivel.me.R.id.rc_portrait;
    }
}
