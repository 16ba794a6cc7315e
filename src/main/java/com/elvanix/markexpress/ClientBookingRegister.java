/*
 * Lets the user choose a from date and a to date for the client booking register, then opens
 * ClientBookingRegisterDetail with them as the extras fd and td. The labels default to the first
 * and last day of the current month. Tapping a label sets isFromDate and opens a DatePickerDialog
 * through showDialog and onCreateDialog. The shared getDate listener writes the chosen day as
 * dd/MM/yyyy into the matching label. The show button requires a connection and a range that
 * isValidDate accepts, which here also caps the span in days.
 */
package com.elvanix.markexpress;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClientBookingRegister extends AppCompatActivity {

    TextView lblFromDate, lblToDate;
    Button btnShow;
    int year;
    int month;
    /**
     * Seed date for the picker, reset to today on each label tap and replaced by the picked date
     * in the listener.
     */
    int day;
    String currentDate;
    /**
     * Read by the shared getDate listener to decide which label receives the picked date; each
     * click handler sets it first.
     */
    Boolean isFromDate = false;
    MyLibrary library;
    String AccPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.layout_client_booking_register);

        //GetSet Variable
        lblFromDate =  findViewById(R.id.lblClientBookRegFromDate);
        lblToDate =  findViewById(R.id.lblClientBookRegToDate);
        btnShow =  findViewById(R.id.btnRptBookRegShow);

        library = new MyLibrary();

        //Get Current Account Pattern
        AccPattern = ((AppCommon) getApplicationContext()).getGAccPattern();

        //Get Current Date
        final Calendar cldr = Calendar.getInstance();

        //Default range: first to last day of the current month
        lblFromDate.setText("01/" + new DecimalFormat("00").format(cldr.get(Calendar.MONTH) + 1) + "/" + cldr.get(Calendar.YEAR));
        // getActualMaximum returns the current month's length, so the default range covers the
        // whole month, for example 30 days in a 30-day month.
        lblToDate.setText(cldr.getActualMaximum(Calendar.DAY_OF_MONTH) + "/"  + new DecimalFormat("00").format(cldr.get(Calendar.MONTH) + 1) + "/" + cldr.get(Calendar.YEAR));


        //Select Date From Date
        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                isFromDate = true;
                // onCreateDialog runs only the first time each id is shown and later calls reuse
                // that dialog, so the seed date matters only on the first opening.
                showDialog(1);
            }
        });

        //Select Date To Date
        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                isFromDate = false;
                showDialog(2);
            }
        });

        //btnShow Click
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only the network toast appears; with one, isValidDate
                // decides whether the detail screen starts.
                if (library.isConnected(getApplicationContext())) {
                    if(isValidDate(lblFromDate.getText().toString(), lblToDate.getText().toString())) {
                        Intent i = new Intent(getApplicationContext(), ClientBookingRegisterDetail.class);
                        i.putExtra("fd", lblFromDate.getText().toString());
                        i.putExtra("td", lblToDate.getText().toString());
                        startActivity(i);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both ids return the same kind of picker; which label it fills depends on isFromDate, and
        // an unknown id yields null.
        switch (id) {
            case 1:
                //Date Selected From Date is Clicked
                return new DatePickerDialog(this, getDate, year, month, day);
            case 2:
                //Date Selected To Date is Clicked
                return new DatePickerDialog(this, getDate, year, month, day);

        }
        return null;
    }

    // Get Selected Date of User from Calendar
    DatePickerDialog.OnDateSetListener getDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
            year = year1;
            month = monthOfYear;
            day = dayOfMonth;
            DecimalFormat df = new DecimalFormat("00");
            // The picker's month index starts at 0, so index 11 with day 9 becomes 09/12 followed
            // by the year.
            currentDate = df.format(day) + "/" + df.format(month + 1) + "/" + year;
            if (isFromDate) {
                //Current Date From Calendar in lblFromDate
                lblFromDate.setText(currentDate);
            } else {
                //Current Date From Calendar in lblToDate
                lblToDate.setText(currentDate);
            }
        }
    };

    /**
     * The first failed check shows its toast and returns false; unparsable text is logged and
     * returns false with no toast.
     */
    public Boolean isValidDate(String FDate, String TDate){
        try{
            if (FDate.equals(getResources().getString(R.string.selFromDate))){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorFromDate), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TDate.equals(getResources().getString(R.string.selToDate))){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTodate), Toast.LENGTH_SHORT).show();
                return false;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date firstDate = dateFormat.parse(FDate);
            Date secondDate = dateFormat.parse(TDate);

            long diff = secondDate.getTime() - firstDate.getTime();

            // Integer division by 86,400,000 ms truncates toward zero, so a gap of less than a
            // whole day counts as 0 days.
            int daysdiff = (int) (diff / (24 * 60 * 60 * 1000));
            if (daysdiff < 0){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorInvalidDateDiff), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if(daysdiff > 31){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorDateDiff), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

}
