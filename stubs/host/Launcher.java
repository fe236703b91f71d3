/*
 * Starts the app as a user would, with Robolectric as its Android host and the host SSH app
 * stand-in installed: prints what the main screen shows and saves it as target/main-screen.png.
 * Run it with: mvn -B test -Dtest=Launcher
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.activities.MainActivity;
import com.melterex.juicesshclustersnippets.objects.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        final Host host = Host.install(RuntimeEnvironment.getApplication());
        host.loadSampleData("stubs/host-sample-data.tsv");

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.answerPermissions(activity, true);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        final ListView connections = activity.findViewById(R.id.connectionList);
        for (int i = 0; i < connections.getAdapter().getCount(); i++) {
            final Connection connection = (Connection) connections.getAdapter().getItem(i);
            System.out.println((connection.isSelected() ? "[x] " : "[ ] ") + connection.getName());
        }
        final Spinner snippets = activity.findViewById(R.id.snippetSpinner);
        for (int i = 0; i < snippets.getAdapter().getCount(); i++) {
            System.out.println((i == snippets.getSelectedItemPosition() ? "snippet > " : "snippet   ")
                + snippets.getAdapter().getItem(i));
        }
        final Button run = activity.findViewById(R.id.btnRunSnippet);
        System.out.println("(" + run.getText() + (run.isEnabled() ? ")" : ") disabled"));

        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }
}
