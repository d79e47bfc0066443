package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

/**
 * Shows the picture just saved, whose path comes in the "imageID" extra, as
 * Will_Soft_MyImageActivity does.
 */
public class Will_Soft_PreviewImageActivity extends Will_Soft_MyImageActivity {
}
