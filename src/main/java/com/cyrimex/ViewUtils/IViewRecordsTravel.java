/*
 * Callback contract that adds image-uploaded and location-loaded events to IViewBase.
 */
package com.cyrimex.ViewUtils;

public interface IViewRecordsTravel extends IViewBase {
    public void OnImageUploaded();
    public void OnLocationLoaded(String address);
}
