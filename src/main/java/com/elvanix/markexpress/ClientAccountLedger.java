/*
 * Lets the user pick a from date and a to date for the client account ledger, then opens
 * ClientAccountLedgerDetail with both dates. The two labels start on the first and last day of the
 * current month. Tapping a label records which one is being edited in isFromDate and opens a
 * DatePickerDialog through showDialog and onCreateDialog. The shared getDate listener then writes
 * the chosen day back as dd/MM/yyyy text. The show button needs a connection reported by
 * MyLibrary.isConnected and a passing isValidDate before it forwards the label texts as the extras
 * fd and td.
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

public class ClientAccountLedger extends AppCompatActivity {

    TextView lblFromDate, lblToDate;
    Button btnShow;
    /**
     * Seed date for the picker: each label tap resets it to today, and the listener overwrites it
     * with the picked date.
     */
    int year;
    int month;
    int day;
    String currentDate;
    /**
     * Tells the shared getDate listener which label to fill, so each click handler must set it
     * before opening its dialog.
     */
    Boolean isFromDate = false;
    MyLibrary library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_client_account_ledger);

        //GetSet Variable
        lblFromDate =  findViewById(R.id.lblClientACLRegFromDate);
        lblToDate =  findViewById(R.id.lblClientACLRegToDate);
        btnShow =  findViewById(R.id.btnRptAccountLedgerShow);

        library = new MyLibrary();

        //Get Current Date
        final Calendar cldr = Calendar.getInstance();
        //Default range: first to last day of the current month
        lblFromDate.setText("01/" + new DecimalFormat("00").format(cldr.get(Calendar.MONTH) + 1) + "/" + cldr.get(Calendar.YEAR));
        // getActualMaximum gives the length of the current month, from 28 to 31, so the default to
        // date is always that month's last day.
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
                // Managed dialogs are built once per id in onCreateDialog and then reused, so the
                // seed date set above only shapes the first display of this picker.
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
                // Date checks run only when connected; a rejected range shows its own toast from
                // isValidDate and starts nothing.
                if (library.isConnected(getApplicationContext())) {
                    if(isValidDate(lblFromDate.getText().toString(), lblToDate.getText().toString())) {
                        Intent i = new Intent(getApplicationContext(), ClientAccountLedgerDetail.class);
                        // Both dates go on as dd/MM/yyyy text, which the detail screen sends
                        // unchanged to the service.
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
        // Ids 1 and 2 build identical pickers; the label that gets filled is chosen by isFromDate,
        // not by the id, and any other id returns null.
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
            // The picker's month is zero-based, hence the +1: day 5 with month index 2 becomes
            // 05/03 followed by the year.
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
     * Shows a toast and returns false at the first failed check; a parse error instead returns
     * false without a toast, after logging.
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
            // Text that does not match dd/MM/yyyy throws ParseException, which the catch below
            // turns into false.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date firstDate = dateFormat.parse(FDate);
            Date secondDate = dateFormat.parse(TDate);

            long diff = secondDate.getTime() - firstDate.getTime();

            // A day is 86,400,000 ms. Integer division truncates toward zero, so a to date one day
            // before the from date gives -1 and is rejected, while equal dates give 0 and pass.
            int daysdiff = (int) (diff / (24 * 60 * 60 * 1000));
            if (daysdiff < 0){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorInvalidDateDiff), Toast.LENGTH_SHORT).show();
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
