/*
 * Lets a client pick a date range for the invoice register and opens the detail screen with it.
 * Both labels start at the current month's first and last day. Tapping one records in isFromDate
 * which label is being edited and opens a date picker; its shared listener writes the chosen date
 * back as dd/MM/yyyy. Show checks connectivity, then isValidDate, and only then passes the two
 * label texts as the fd and td extras.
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

public class ClientInvoiceRegister extends AppCompatActivity {
    MyLibrary library;
    // Date Variable
    String currentDate;
    /**
     * Date seeded before a picker opens or chosen in one; onCreateDialog reads it when it builds a
     * picker.
     */
    int year;
    int month;
    int day;
    /**
     * True while the From label's picker is in use; the shared listener uses it to choose which
     * label to update.
     */
    Boolean isFromDate=false;
    String AccPattern = "";
    // Report View Controls
    TextView lblFromDate, lblToDate;
    Button btnShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_invoice_register);

        lblFromDate = findViewById(R.id.lblBrInvoiceRegFromDate);
        lblToDate = findViewById(R.id.lblBrInvoiceRegToDate);
        btnShow = findViewById(R.id.btnRptInvRegShow);
        library = new MyLibrary();
        AccPattern = ((AppCommon) getApplicationContext()).getGAccPattern();
        // Set Default Current Month Date
        Calendar c = Calendar.getInstance();
        lblFromDate.setText("01/" + new DecimalFormat("00").format((c.get(Calendar.MONTH) + 1)) + "/" + c.get(Calendar.YEAR));
        // The to-date day is the month's actual length, never below 28, so it needs no padding:
        // June gives 01/06 and 30/06, a leap-year February gives 29/02, each followed by the year.
        lblToDate.setText(c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + new DecimalFormat("00").format((c.get(Calendar.MONTH) + 1)) + "/" + c.get(Calendar.YEAR));

        // Open Date Picker From Date
        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                isFromDate=true;
                // showDialog calls onCreateDialog only on the first open for each id and then
                // reuses that dialog, so the date seeded here applies only the first time.
                showDialog(1);
            }
        });
        // Open Date Picker To Date
        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                isFromDate=false;
                showDialog(2);
            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    if (isValidDate(lblFromDate.getText().toString(), lblToDate.getText().toString())) {
                        Intent iin = new Intent(getApplicationContext(), ClientInvoiceRegisterDetail.class);
                        iin.putExtra("fd", lblFromDate.getText().toString());
                        iin.putExtra("td", lblToDate.getText().toString());

                        startActivity(iin);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // Ids 1 and 2 build the same picker; which label receives the date comes from
                // isFromDate, not from the id.
                return new DatePickerDialog(this, getDate, year,month,day);
            case 2:
                return new DatePickerDialog(this, getDate, year,month,day);
        }
        return null;
    }

    // On Select Date Set to TextBox setText
    DatePickerDialog.OnDateSetListener getDate =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Date Formatting Changes
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // DatePicker months start at 0, so one is added: day 5 with month index 2 becomes
            // 05/03 followed by the year.
            currentDate=new DecimalFormat("00").format(day) + "/" + new DecimalFormat("00").format(month+1) + "/" + year;
            if(isFromDate)
                lblFromDate.setText(currentDate);
            else
                lblToDate.setText(currentDate);
        }
    };

    // From Date Before To Date Validation
    public Boolean isValidDate(String fromDate, String toDate) {
        try
        {
            // From Date Validation
            if(fromDate.equals(getResources().getString(R.string.selFromDate))){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorFromDate), Toast.LENGTH_SHORT).show();
                return false;
            }
            // To Date Validation
            if(toDate.equals(getResources().getString(R.string.selToDate))){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.errorTodate), Toast.LENGTH_SHORT).show();
                return false;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Convert To String to Date Format
            Date startDate = sdf.parse(fromDate);
            Date endDate = sdf.parse(toDate);
            // Compare From Date To Date
            int diff = (int) ((endDate.getTime() - startDate.getTime()) / (1000*60*60*24));
            // If Difference value less than zero
            if(diff<0){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorInvalidDateDiff), Toast.LENGTH_SHORT).show();
                return false;
            }
        }catch(Exception e){
            // Text that does not parse as dd/MM/yyyy lands here and returns false with no toast.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
