package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows only the D.R.S scan pending layout; no behavior is attached here.
 */
public class BranchDRSScanPending extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_drs_scan_pending);
    }
}
