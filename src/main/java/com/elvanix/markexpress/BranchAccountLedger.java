package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows only the account ledger layout; no behavior is attached here.
 */
public class BranchAccountLedger extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_account_ledger);
    }
}
