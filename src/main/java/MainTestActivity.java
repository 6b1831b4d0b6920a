/*
 * Empty activity subclass that adds no behaviour beyond Activity itself.
 */
import android.app.Activity;

public class MainTestActivity extends Activity {

}
