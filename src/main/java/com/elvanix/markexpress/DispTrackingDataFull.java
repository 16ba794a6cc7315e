/*
 * Displays the fixed layout_disp_tracking_data_full layout; it reads no extras and fills no views
 * itself.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DispTrackingDataFull extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disp_tracking_data_full);
    }
}
