package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows only the delete P.O.D layout; no behavior is attached here.
 */
public class BranchDeletePOD extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_delete_pod);
    }
}
