package com.elvanix.markexpress;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Helpers shared by the screens: the network check, the password rule and the branch menu.
 */
public class MyLibrary {
    /**
     * Branch menu labels, one for each digit of the menu pattern, in pattern order. BranchHome
     * dispatches on these exact texts.
     */
    private static final String[] BRANCH_MENU = {
            "D.R.S Scan\nPending", "Computerized\nD.R.S", "D.R.S Status\nPending", "HandWritten\nD.R.S",
            "Delivery\nStaus Update", "Digital\nSignature", "Delete Digital\nSignature", "P.O.D\nProcessing",
            "Delete\nP.O.D", "R.T.O /\nMisroute", "Delete R.T.O /\nMisroute", "Daily\nCollections",
            "Booking\nRegister", "Inward\nRegister", "Outward\nRegister", "Return\nRegister",
            "Shipper Issue\nRegister", "Invoice\nRegister", "Account\nLedger", "Party\nOutstanding",
            "Password\nChange", "\nLogout"};
    private static final int BUTTONS_PER_ROW = 3;

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean validatePass(String password) {
        return password != null && password.length() > 0;
    }

    /**
     * Adds one button for every '1' in pattern, in rows of the table. Each button gets its own id
     * and the listener.
     */
    public void generateBranchMenu(String pattern, View.OnClickListener listener, TableLayout table, Context context) {
        TableRow row = null;
        int count = 0;
        for (int i = 0; i < pattern.length() && i < BRANCH_MENU.length; i++) {
            if (pattern.charAt(i) != '1') {
                continue;
            }
            if (count % BUTTONS_PER_ROW == 0) {
                row = new TableRow(context);
                table.addView(row);
            }
            Button button = new Button(context);
            button.setId(View.generateViewId());
            button.setText(BRANCH_MENU[i]);
            button.setOnClickListener(listener);
            row.addView(button);
            count++;
        }
    }
}
