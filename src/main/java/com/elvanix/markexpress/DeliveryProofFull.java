/*
 * Shows the full delivery proof layout and contains no logic beyond inflating it.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeliveryProofFull extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delivery_proof_full);
    }
}
