// Stand-in for Umeng's app update service (com.umeng.update.UpdateStatus): what the answer says.
package com.umeng.update;

public class UpdateStatus {
    /** a newer version is published */
    public static final int Yes = 0;
    /** the app is the newest version */
    public static final int No = 1;
}
