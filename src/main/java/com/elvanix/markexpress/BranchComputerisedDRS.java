package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows only the computerised D.R.S layout; no behavior is attached here.
 */
public class BranchComputerisedDRS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_computerised_drs);
    }
}
