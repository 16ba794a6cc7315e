/*
 * Screen opened by the "P.O.D Processing" menu entry; onCreate only inflates
 * layout_branch_pod_scan and sets no handlers.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BranchPodScan extends AppCompatActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_pod_scan);
    }
}
