package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start in its host (README): HomeScreen against the stub service, optionally a menu
 * entry (-Dmenu=...), then the texts on screen are printed and the screen is written as a PNG
 * (-Dpng=..., default target/screen.png). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        startHome();
        String menu = System.getProperty("menu", "");
        if (!menu.isEmpty()) {
            // the screen the first module opened by itself is left, as a user would before the menu
            while (shadowOf(home).getNextStartedActivity() != null) {
            }
            openMenu(menu);
        }
        System.out.println("=== HomeScreen ===\n" + screenText());
        Activity shown = home;
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(shown.getWindow().getDecorView(), texts);
        if (root != shown.getWindow().getDecorView()) {
            texts.append("--- dialog ---\n");
            collect(root, texts);
        }
        if (shown != home || root != shown.getWindow().getDecorView()) {
            System.out.println("=== " + shown.getClass().getSimpleName() + " ===\n" + texts);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }
}
