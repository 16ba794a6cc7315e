package com.elvanix.markexpress;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity whose onCreate only inflates layout_cash_counter_booking; it defines no fields,
 * handlers or other lifecycle methods.
 */
public class CashCounterBooking extends AppCompatActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cash_counter_booking);
    }
}
