package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows only the counter booking summary layout; no behavior is attached here.
 */
public class BranchCounterBookingSummary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_counter_booking_summary);
    }
}
