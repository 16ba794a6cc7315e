/*
 * Shipper issue register screen opened from the branch home menu; onCreate only inflates its
 * layout and sets no handlers.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BranchShipperIssueRegister extends AppCompatActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_shipper_issue_register);
    }
}
