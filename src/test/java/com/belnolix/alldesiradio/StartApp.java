package com.belnolix.alldesiradio;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.alldesiradio.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (mvn -q -Pstart test): opens MainActivity through its launcher intent
 * with the manifest's permissions granted, waits for the Home rows and their images, prints the
 * screen's visible texts and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Every permission the manifest requests is granted, so the app starts as if the user had
        // allowed them all.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_categories)) > 0
                && itemCount(activity.findViewById(R.id.list_top)) > 0
                && itemCount(activity.findViewById(R.id.list_recently)) > 0);
        View root = activity.getWindow().getDecorView();
        layout(activity);
        // The rows that the phone-size layout adds start their image loads only now.
        waitUntil(() -> imagesLoaded(activity.findViewById(R.id.list_categories))
                && imagesLoaded(activity.findViewById(R.id.list_featured))
                && imagesLoaded(activity.findViewById(R.id.list_top))
                && imagesLoaded(activity.findViewById(R.id.list_recently)));
        // The second layout places the images that arrived after the first one, before the screen
        // is printed and drawn.
        layout(activity);
        print(root);
        // At 4 bytes per pixel, 1080 × 1920 ARGB_8888 takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Whether every image view in the rows laid out under view has its image. */
    private static boolean imagesLoaded(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips whole
        // hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
