// Stand-in for Umeng's app update service (com.umeng.update.UpdateResponse): the answer's details.
package com.umeng.update;

public class UpdateResponse {
    /** the newest published version, or null when none is known */
    public String version;
}
