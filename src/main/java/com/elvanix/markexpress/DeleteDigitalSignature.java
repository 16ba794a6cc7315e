/*
 * Shows the delete digital signature layout and adds no behaviour beyond inflating it.
 */
package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteDigitalSignature extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_digital_signature);
    }
}
