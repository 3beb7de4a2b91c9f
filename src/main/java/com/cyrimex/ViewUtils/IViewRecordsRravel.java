package com.cyrimex.ViewUtils;

public interface IViewRecordsRravel extends IViewBase {
    public void OnImageUploaded();
    public void OnLocationLoaded(String address);
}
