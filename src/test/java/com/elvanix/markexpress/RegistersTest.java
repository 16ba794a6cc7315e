/*
 * Drives the client register screens end to end under Robolectric. Each test signs in, opens a
 * register from the client home, picks a date range through the real date picker, presses Show and
 * reads the detail screen's table cell by cell. The helpers are called in that order, because a
 * detail screen is reached only through its register's Show button. Other tests cut the service
 * off or make it reply without records to check the failure paths. One checks which registers
 * refuse date ranges that are inverted or too long.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TableLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class RegistersTest extends AppTestBase {
    /** Opens the register from the client home of acme, whose pattern shows every register. */
    static <T extends Activity> T open(int button, Class<T> screen) {
        // Signing in as this client leaves ClientHome as the current screen. The clicked button
        // opens the register, and waitForScreen hands it back typed as the requested class.
        signIn("acme", "acme@123", ClientHome.class).findViewById(button).performClick();
        return waitForScreen(screen);
    }

    /** Picks a date in the label's picker as a user does; month is 1-based. */
    static void pick(Activity screen, int label, int day, int month, int year) {
        // Clicking the label is what opens the picker, so the latest dialog is that picker.
        screen.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, hence month - 1; picking 30, 11 sets month index
        // 10.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button delivers the date to the screen's listener as a user's OK
        // would; updateDate alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what is queued on the main looper so the date is applied before the caller's next
        // step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks Show, takes the detail screen, then waits until its table has exactly rows children,
     * header and any summary rows included. The table fills after the screen opens, so reading it
     * sooner would see fewer rows.
     */
    static TableLayout show(Activity screen, int button, Class<? extends Activity> detail, int table, int rows) {
        screen.findViewById(button).performClick();
        TableLayout shown = waitForScreen(detail).findViewById(table);
        waitFor(() -> shown.getChildCount() == rows);
        return shown;
    }

    /**
     * Row 0 is the header; the cells' texts come back in column order.
     */
    static List<String> row(TableLayout table, int index) {
        return texts(table.getChildAt(index));
    }

    /**
     * The product spinner needs at least one entry and the destination field an adapter before a
     * test can choose from them.
     */
    static void waitForLists(Activity screen, int destination, int product) {
        waitFor(() -> ((Spinner) screen.findViewById(product)).getCount() > 0
                && ((AutoCompleteTextView) screen.findViewById(destination)).getAdapter() != null);
    }

    @Test
    public void bookingRegisterShowsTheMonthsBookingsWithThePatternsCells() {
        ClientBookingRegister screen = open(R.id.btnClientBookingRegister, ClientBookingRegister.class);
        pick(screen, R.id.lblClientBookRegFromDate, 1, 11, 2026);
        pick(screen, R.id.lblClientBookRegToDate, 30, 11, 2026);
        // Five rows: the header, three bookings and the total row.
        TableLayout table = show(screen, R.id.btnRptBookRegShow, ClientBookingRegisterDetail.class,
                R.id.tblClientBookingRegDisplay, 5);
        assertEquals(Arrays.asList("AWB No", "Date", "Destination", "Consignee", "Product", "Status", "Pcs", "Weight",
                "Amount", "Ref No"), row(table, 0));
        assertEquals(Arrays.asList("50001001", "03/11/2026", "Mumbai", "Zenith Exports", "Parcel", "Delivered", "3",
                "12.50", "850.00", "PO-771"), row(table, 1));
        // The total row has nine cells, one fewer than the header. Single-space cells fill the
        // columns that are not summed, and no Ref No cell follows Amount. Pcs, Weight and Amount
        // sum the three bookings, the first of which holds 3, 12.50 and 850.00 of the totals 6,
        // 17.00 and 1400.00.
        assertEquals(Arrays.asList("Total", " ", " ", " ", " ", " ", "6", "17.00", "1400.00"), row(table, 4));
    }

    @Test
    public void inwardRegisterFiltersByProduct() {
        ClientInwardRegister screen = open(R.id.btnClientInwardRegister, ClientInwardRegister.class);
        waitForLists(screen, R.id.edtClientInwRegToCenter, R.id.cmbClientInwardProduct);
        Spinner products = screen.findViewById(R.id.cmbClientInwardProduct);
        // Index 0 is the placeholder prompt, so real products start at 1; in this data index 2 is
        // Parcel.
        assertEquals("--Select Product--", products.getSelectedItem());
        products.setSelection(2);
        assertEquals("Parcel", products.getSelectedItem());
        pick(screen, R.id.lblClientInwardRegFromDate, 1, 11, 2026);
        pick(screen, R.id.lblClientInwardRegToDate, 30, 11, 2026);
        // Three rows: header, the single Parcel entry and its total.
        TableLayout table = show(screen, R.id.btnRptInwardRegisterShow, ClientInwardRegisterDetail.class,
                R.id.tblClientInwardRegDisplay, 3);
        // The Consignee and Status cells each hold two values joined by a newline.
        assertEquals(Arrays.asList("60002001", "12/11/2026", "Mumbai", "Zenith Exports\nZX-31", "Parcel", "4",
                "Delivered\nDelhi", "18.00", "990.00"), row(table, 1));
        // With one matching row, the total's Pcs, Weight and Amount equal that row's 4, 18.00 and
        // 990.00.
        assertEquals(Arrays.asList("Total", " ", " ", " ", " ", "4", " ", "18.00", "990.00"), row(table, 2));
    }

    @Test
    public void outwardRegisterFiltersByDestination() {
        ClientOutwardRegister screen = open(R.id.btnClientOutwardRegister, ClientOutwardRegister.class);
        waitForLists(screen, R.id.edtClientOutRegToCenter, R.id.cmbClientOutwardProduct);
        ((AutoCompleteTextView) screen.findViewById(R.id.edtClientOutRegToCenter)).setText("Pune");
        pick(screen, R.id.lblClientOutwardRegFromDate, 1, 11, 2026);
        pick(screen, R.id.lblClientOutwardRegToDate, 30, 11, 2026);
        TableLayout table = show(screen, R.id.btnRptOutwardRegisterShow, ClientOutwardRegisterDetail.class,
                R.id.tblClientOutwardRegDisplay, 3);
        assertEquals("50001002", row(table, 1).get(0));
        // Only one outward consignment goes to that destination, so the total equals its 1 piece,
        // 0.50 weight and 120.00 amount.
        assertEquals(Arrays.asList("Total", " ", " ", " ", " ", "1", " ", "0.50", "120.00"), row(table, 2));
    }

    @Test
    public void invoiceRegisterSumsTheBills() {
        ClientInvoiceRegister screen = open(R.id.btnClientAccountBillRegister, ClientInvoiceRegister.class);
        pick(screen, R.id.lblBrInvoiceRegFromDate, 1, 11, 2026);
        pick(screen, R.id.lblBrInvoiceRegToDate, 30, 11, 2026);
        // Four rows: header, two invoices and the total.
        TableLayout table = show(screen, R.id.btnRptInvRegShow, ClientInvoiceRegisterDetail.class,
                R.id.tblClientInvoiceRegDisplay, 4);
        assertEquals("INV-2612", row(table, 2).get(0));
        // The total row has fourteen cells, with sums at index 4 and at 7 through 13. For example
        // 2650.00 + 265.00 + 55.00 gives 2970.00, and adding 534.60 gives 3504.60.
        assertEquals(Arrays.asList("Total", " ", " ", " ", "4", " ", " ", "2650.00", "265.00", "55.00", "2970.00",
                "534.60", "3504.60", "1652.00"), row(table, 3));
    }

    @Test
    public void accountLedgerCarriesTheOpeningBalanceIntoTheRows() {
        ClientAccountLedger screen = open(R.id.btnClientAccountLedger, ClientAccountLedger.class);
        pick(screen, R.id.lblClientACLRegFromDate, 5, 11, 2026);
        pick(screen, R.id.lblClientACLRegToDate, 5, 12, 2026);
        // Six rows: header, opening balance, three entries and closing balance.
        TableLayout table = show(screen, R.id.btnRptAccountLedgerShow, ClientAccountLedgerDetail.class,
                R.id.tblClientAccountLedgerDisplay, 6);
        // The opening row has only five cells, with its balance in the last one.
        assertEquals(Arrays.asList("Opening Balance", " ", " ", " ", "2152.00 Dr"), row(table, 1));
        // Each entry row ends with the running balance: the opening 2152.00 Dr less this receipt's
        // 1652.00 credit leaves 500.00 Dr.
        assertEquals(Arrays.asList("08/11/2026", "Receipt", "RC-4410", "Cheque 112233", "0.00", "1652.00", "500.00 Dr"),
                row(table, 2));
        // The closing row holds the period's debit and credit sums and the resulting balance:
        // 2152.00 + 1852.60 - 2652.00 = 1352.60 Dr.
        assertEquals(Arrays.asList("Closing Balance", " ", " ", " ", "1852.60", "2652.00", "1352.60 Dr"), row(table, 5));
    }

    @Test
    public void invoiceRowEndingInBlankCellsKeepsThemAndTheRowsAfterIt() {
        // The second client's data holds an invoice whose last cells are blank; signing in
        // directly instead of through open picks that account.
        signIn("zenith", "zen@123", ClientHome.class).findViewById(R.id.btnClientAccountBillRegister).performClick();
        ClientInvoiceRegister screen = waitForScreen(ClientInvoiceRegister.class);
        pick(screen, R.id.lblBrInvoiceRegFromDate, 1, 11, 2026);
        pick(screen, R.id.lblBrInvoiceRegToDate, 30, 11, 2026);
        TableLayout table = show(screen, R.id.btnRptInvRegShow, ClientInvoiceRegisterDetail.class,
                R.id.tblClientInvoiceRegDisplay, 4);
        // Cells 12 and 13 are the last two of fourteen. The empty string at 13 shows that the
        // trailing blank cell was kept rather than dropped.
        assertEquals(Arrays.asList("INV-2620", "531.00", ""), Arrays.asList(row(table, 1).get(0), row(table, 1).get(12),
                row(table, 1).get(13)));
        // Row 2 holding the next invoice shows that the row after the blank cells was neither lost
        // nor shifted.
        assertEquals("INV-2621", row(table, 2).get(0));
    }

    /** With the service unreachable, both lookups fail: one new copy starts, and Show sends no product. */
    static void showWithoutLists(int button, Class<? extends Activity> screen, int from, int to, int show,
            Class<? extends Activity> detail, String destinationFailed, String productFailed) {
        ClientHome home = signIn("acme", "acme@123", ClientHome.class);
        // The current service address is saved so it can be put back after the checks.
        String service = System.getProperty("markexpress.service");
        // Set after sign-in, so only the register's own lookups hit the unreachable address.
        System.setProperty("markexpress.service", "http://127.0.0.1:1/");
        // Clears earlier toasts so showedToast matches only messages raised by this register.
        ShadowToast.reset();
        home.findViewById(button).performClick();
        Activity register = waitForScreen(screen);
        pick(register, from, 1, 11, 2026);
        pick(register, to, 30, 11, 2026);
        register.findViewById(show).performClick();
        // Both lookup-failure toasts must appear, in either order, before the started screens are
        // counted.
        waitFor(() -> ShadowToast.showedToast(destinationFailed) && ShadowToast.showedToast(productFailed));
        int copies = 0;
        int details = 0;
        // Drains every activity start queued on the application, counting starts of the register
        // class itself and starts of its detail class.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                copies++;
            } else if (next.getComponent().getClassName().equals(detail.getName())) {
                // With no product list loaded, Show sends the product extra as an empty string.
                assertEquals("", next.getStringExtra("product"));
                details++;
            }
        }
        // Exactly one of each: a second copy would mean each failed lookup started the register
        // again.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(copies, details));
        System.setProperty("markexpress.service", service);
    }

    @Test
    public void unreachableListsStartOneNewCopyAndShowStillOpensTheRegister() {
        // Both registers that look up destinations and products go through the same path and
        // expect the same error texts.
        showWithoutLists(R.id.btnClientInwardRegister, ClientInwardRegister.class, R.id.lblClientInwardRegFromDate,
                R.id.lblClientInwardRegToDate, R.id.btnRptInwardRegisterShow, ClientInwardRegisterDetail.class,
                "Error while fetching Destination.Please try again.", "Error while fetching Product Type.Please try again.");
        showWithoutLists(R.id.btnClientOutwardRegister, ClientOutwardRegister.class, R.id.lblClientOutwardRegFromDate,
                R.id.lblClientOutwardRegToDate, R.id.btnRptOutwardRegisterShow, ClientOutwardRegisterDetail.class,
                "Error while fetching Destination.Please try again.", "Error while fetching Product Type.Please try again.");
    }

    @Test
    public void repliesWithoutAReportOrListCrashNoScreen() throws Exception {
        signIn("acme", "acme@123", ClientHome.class);
        // From here on, the service replies without any report rows or list entries.
        answerWithoutRecords();
        for (Class<? extends Activity> detail : Arrays.asList(ClientBookingRegisterDetail.class,
                ClientInwardRegisterDetail.class, ClientOutwardRegisterDetail.class, ClientInvoiceRegisterDetail.class,
                ClientAccountLedgerDetail.class)) {
            // Every detail screen gets the same extras: empty filters and a one-month range.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), detail).putExtra("fd", "01/11/2026")
                    .putExtra("td", "30/11/2026").putExtra("Destination", "").putExtra("center", "").putExtra("product", "");
            Robolectric.buildActivity(detail, intent).setup();
            // Waiting for loading to end inside each iteration ties any crash to the screen that
            // caused it.
            waitForLoading();
        }
        ClientInwardRegister inward = Robolectric.buildActivity(ClientInwardRegister.class).setup().get();
        // An adapter appearing, even with no entries, shows that the empty list reply was handled.
        waitFor(() -> ((AutoCompleteTextView) inward.findViewById(R.id.edtClientInwRegToCenter)).getAdapter() != null);
        ClientOutwardRegister outward = Robolectric.buildActivity(ClientOutwardRegister.class).setup().get();
        waitFor(() -> ((AutoCompleteTextView) outward.findViewById(R.id.edtClientOutRegToCenter)).getAdapter() != null);
    }

    @Test
    public void datesOutOfOrderOrOverAMonthAreRefused() {
        ClientBookingRegister booking = open(R.id.btnClientBookingRegister, ClientBookingRegister.class);
        pick(booking, R.id.lblClientBookRegFromDate, 10, 11, 2026);
        // A to-date before the from-date must be refused with errorInvalidDateDiff.
        pick(booking, R.id.lblClientBookRegToDate, 9, 11, 2026);
        booking.findViewById(R.id.btnRptBookRegShow).performClick();
        assertEquals(booking.getString(R.string.errorInvalidDateDiff), ShadowToast.getTextOfLatestToast());
        pick(booking, R.id.lblClientBookRegFromDate, 1, 10, 2026);
        // Two months apart, in order, trips the range-length check instead, shown as
        // errorDateDiff.
        pick(booking, R.id.lblClientBookRegToDate, 30, 11, 2026);
        booking.findViewById(R.id.btnRptBookRegShow).performClick();
        assertEquals(booking.getString(R.string.errorDateDiff), ShadowToast.getTextOfLatestToast());

        ClientInvoiceRegister invoice = open(R.id.btnClientAccountBillRegister, ClientInvoiceRegister.class);
        pick(invoice, R.id.lblBrInvoiceRegFromDate, 1, 10, 2026);
        pick(invoice, R.id.lblBrInvoiceRegToDate, 30, 11, 2026);
        // The invoice register accepts the same two-month range and opens its detail with four
        // rows, so the length limit applies only to some registers.
        show(invoice, R.id.btnRptInvRegShow, ClientInvoiceRegisterDetail.class, R.id.tblClientInvoiceRegDisplay, 4);
    }
}
