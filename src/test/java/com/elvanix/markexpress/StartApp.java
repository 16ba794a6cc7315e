/*
 * Runs the app's launcher screens under Robolectric as a console program. A SoapServiceStandIn is
 * started from a data file, and its address is put in the markexpress.service property before any
 * screen is built. Each activity whose manifest entry carries the LAUNCHER category is then built
 * with a MAIN intent, in manifest order. The program prints its title and the visible texts of its
 * view tree, one line per text view. Stopping the service at the end needs every screen to build
 * without throwing.
 */
package com.elvanix.markexpress;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.SoapServiceStandIn;

/**
 * The program's start here (README): starts the service stand-in, opens each launcher entry of the
 * manifest in turn as a launcher does, and prints what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SoapServiceStandIn service = new SoapServiceStandIn(new File("stubs/standin/service-data.txt"));
        // start(0) returns the address to call, and setting the property before any screen is
        // built makes those screens call this service.
        System.setProperty("markexpress.service", service.start(0));
        for (String launcher : launchers()) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // asSubclass throws ClassCastException when a manifest entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(launcher).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "");
        }
        service.stop();
    }

    /** The manifest's activities with a MAIN / LAUNCHER intent filter, in order. */
    private static List<String> launchers() throws Exception {
        List<String> launchers = new ArrayList<>();
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int c = 0; c < categories.getLength(); c++) {
                if (Intent.CATEGORY_LAUNCHER.equals(((Element) categories.item(c)).getAttribute("android:name"))) {
                    // The manifest's package is prefixed to the name as written, so names are
                    // expected in the relative form that starts with a dot. An activity is added
                    // once per LAUNCHER category it holds.
                    launchers.add(manifest.getAttribute("package") + activity.getAttribute("android:name"));
                }
            }
        }
        return launchers;
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped along with their children, and a text view with neither text
        // nor hint prints nothing.
        if (view.getVisibility() != View.VISIBLE || view instanceof TextView && ((TextView) view).length() == 0 && ((TextView) view).getHint() == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, so input fields still appear. The
            // indent is passed unchanged, so nested views print at the same level.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
