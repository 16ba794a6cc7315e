/*
 * Tests the branch home menu, the screens that only show a layout, and the full-screen image
 * viewer. The first test signs in as a branch user and taps each menu button in order. It checks
 * that each button opens the matching class in MENU_SCREENS, then that the last two buttons open
 * the password change and clear the session. The second test puts a hand-written pattern into the
 * session before building BranchHome, to show that only digits equal to '1' become buttons. The
 * last test zooms the image viewer with synthesized two-finger touch events and reads the scale
 * off the image matrix.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BranchHomeTest extends AppTestBase {
    /**
     * Ordered like the menu: entry i of this list is the screen that button i must open, so adding
     * or reordering a menu entry means editing this list too.
     */
    static final List<Class<? extends Activity>> MENU_SCREENS = Arrays.asList(BranchDRSScanPending.class,
            BranchComputerisedDRS.class, BranchDRSStatusPending.class, BranchHandDRS.class,
            BranchDeliveryStatusUpdate.class, BranchDigitalSign.class, DeleteDigitalSignature.class,
            BranchPodScan.class, BranchDeletePOD.class, BranchReturn.class, BranchDeleteReturn.class,
            BranchDailyCollections.class, BranchCounterBookingSummary.class, BranchInwardRegister.class,
            BranchOutwardRegister.class, BranchReturnRegister.class, BranchShipperIssueRegister.class,
            BranchInvoiceRegister.class, BranchAccountLedger.class, BranchPartyLedger.class);

    static List<Button> menu(BranchHome home) {
        List<Button> buttons = new ArrayList<>();
        TableLayout table = home.findViewById(R.id.tblBrHome);
        // Walks rows, then buttons within each row, giving the buttons back in the order the menu
        // generator added them, three per row.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                buttons.add((Button) row.getChildAt(c));
            }
        }
        return buttons;
    }

    @Test
    public void branchMenuOpensEveryScreenAndLogoutClearsTheSession() {
        BranchHome home = signIn("delbr", "br@123", BranchHome.class);
        assertEquals(" Sunil Verma", text(home, R.id.lblBrHomeUserName));
        assertEquals(" Delhi", text(home, R.id.lblBrName));
        List<Button> buttons = menu(home);
        // Twenty screens, plus Password Change and Logout, make twenty-two buttons.
        assertEquals(22, buttons.size());
        for (int i = 0; i < MENU_SCREENS.size(); i++) {
            buttons.get(i).performClick();
            Activity screen = waitForScreen(MENU_SCREENS.get(i));
            // Each screen is only checked for its title view, so a screen that opens with a
            // different layout shows up here.
            assertNotNull(screen.findViewById(R.id.lblTitle));
        }
        assertEquals("Password\nChange", buttons.get(20).getText().toString());
        buttons.get(20).performClick();
        waitForScreen(PasswordChange.class);

        // Logout is the last button, index 21; its click clears the session on the spot, without
        // waiting on any worker.
        buttons.get(21).performClick();
        AppCommon session = (AppCommon) RuntimeEnvironment.getApplication();
        assertEquals("", session.getGUserName());
        assertEquals("", session.getGTokenNo());
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuHoldsOnlyTheEntriesWhosePatternDigitIsOne() {
        AppCommon session = (AppCommon) RuntimeEnvironment.getApplication();
        // Only the first and last of the twenty digits are '1', which selects menu entries 0 and
        // 19.
        session.setGAccPattern("10000000000000000001");
        // The home screen is built straight from the session, with no sign-in, so the pattern set
        // above is the only input it reads.
        BranchHome home = Robolectric.buildActivity(BranchHome.class).setup().get();
        List<String> labels = new ArrayList<>();
        for (Button b : menu(home)) {
            labels.add(b.getText().toString());
        }
        // The pattern has twenty digits, yet Password Change and Logout, entries 20 and 21, are
        // still expected, so they get added whatever the pattern holds.
        assertEquals(Arrays.asList("D.R.S Scan\nPending", "Party\nOutstanding", "Password\nChange", "\nLogout"), labels);
    }

    @Test
    public void layoutOnlyScreensOpenAndFullScreenImageShowsTheFile() {
        for (Class<? extends Activity> screen : Arrays.asList(DeliveryBoyHome.class, CashCounterBooking.class,
                DispTrackingDataFull.class, DeliveryProofFull.class, DeleteDigitalSignature.class)) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lblTitle));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImage.class)
                .putExtra("FileName", new File("stubs/standin/images/POD1001.png").getAbsolutePath());
        FullScreenImage image = Robolectric.buildActivity(FullScreenImage.class, intent).setup().get();
        // The viewer puts the image view into this layout as its first child.
        View shown = ((LinearLayout) image.findViewById(R.id.LayoutFullScreenImage)).getChildAt(0);
        assertTrue(shown instanceof TouchImageView);
        // 48 is the pixel width of the decoded file; checking it shows that the file named in the
        // FileName extra is what gets loaded.
        assertEquals(48, ((BitmapDrawable) ((TouchImageView) shown).getDrawable()).getBitmap().getWidth());

        // A wide pinch zooms the fitted image up to the screen's maximum of four times.
        float fitted = scale((TouchImageView) shown);
        // The 48-pixel image is fitted up to the view, so the starting matrix already scales by
        // more than 1.
        assertTrue(fitted > 1);
        // The span goes from 20 to 290, a factor of 14.5, which onScale clamps to the maximum; the
        // move to 2000 then stays at that clamp.
        pinch(shown, 20, 290, 2000);
        assertEquals(4 * fitted, scale((TouchImageView) shown), 0.01f);
    }

    static float scale(ImageView view) {
        float[] values = new float[9];
        // The matrix holds nine values; MSCALE_X is its horizontal scale, equal to the fitted
        // scale times the current zoom.
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on the view, moved apart to each span in turn. */
    static void pinch(View view, float... spans) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs a distinct pointer id, or the events would describe one finger
        // twice.
        fingers[1].id = 1;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100;
            at[1].x = 100 + spans[i];
            at[0].y = at[1].y = 100;
            if (i == 0) {
                // The first finger lands alone, with a pointer count of 1, before the second
                // joins.
                view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // The pointer index goes in the bits above ACTION_POINTER_INDEX_SHIFT, so index 1
            // marks the second finger as the one going down.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Each event comes 10 ms after the one before, so the gesture detector sees time
            // moving forward.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * (i + 1), action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
