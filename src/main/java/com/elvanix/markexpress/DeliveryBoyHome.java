/*
 * Shows the delivery boy home layout and holds no further logic of its own.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeliveryBoyHome  extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delivery_boy_home);
    }
}
