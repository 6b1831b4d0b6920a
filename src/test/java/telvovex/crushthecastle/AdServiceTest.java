package telvovex.crushthecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import telvovex.gameservices.AdService;

public class AdServiceTest extends AppTest
{
  /**
   * The line logged when an interstitial becomes ready; interstitial() counts how often it
   * appears.
   */
  private static final String LOADED = "JniOnInterstitialAdEvent 0 1 0";

  /**
   * Keeps the matching lines in log order; the prefix may cover more than the event name, as with
   * "JniOnInterstitialAdEvent 1".
   */
  private static List<String> nativeLines(String prefix) {
    List<String> lines = new ArrayList<>();
    for (String line : nativeLog())
      if (line.startsWith(prefix))
        lines.add(line);
    return lines;
  }

  @Test
  public void rewarded() throws Exception {
    AdService ads = AdService.initialize(activity);
    assertTrue(ads.isRewardedLoaded());
    // The argument 11 is expected back as the last field of the only rewarded event line.
    ads.showRewarded(11);
    // The next video is still loading, so this one does nothing; it is ready only after the close.
    ads.showRewarded(12);
    runUiThread();
    assertEquals(List.of("JniOnRewardedAdEvent 0 1 11"), nativeLines("JniOnRewardedAdEvent"));
    assertTrue(ads.isRewardedLoaded());
  }

  @Test
  public void interstitial() throws Exception {
    AdService ads = AdService.initialize(activity);
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // Nothing has been loaded yet, so this show must log no line that starts with event 1.
    ads.showInterstitial();
    runUiThread();
    assertTrue(nativeLines("JniOnInterstitialAdEvent 1").isEmpty());

    ads.loadInterstitial();
    runUiThread();
    assertEquals(LOADED, lastNativeLine());

    ads.showInterstitial();
    // Runs only the first posted task of the show, so the test can check that music is muted while
    // the ad is open and unmuted only after the close has run.
    shadowOf(Looper.getMainLooper()).runOneTask();
    assertEquals("JniOnInterstitialAdEvent 1 1 0", lastNativeLine());
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    runUiThread();
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    List<String> log = nativeLog();
    // Looks only at lines after the show, so the LOADED line from the earlier loadInterstitial is
    // not counted and the reload must follow the close.
    List<String> afterShow = log.subList(log.indexOf("JniOnInterstitialAdEvent 1 1 0") + 1, log.size());
    assertEquals("JniOnInterstitialAdEvent 2 1 0", afterShow.get(0));
    assertTrue(afterShow.contains(LOADED));

    // The first load, 4 seconds after start, comes on top of the two above.
    long deadline = System.currentTimeMillis() + 8000;
    // Polls every 100 ms and drains the looper each time, so the delayed load's ready callback can
    // reach native code; the 8000 ms limit leaves 4 s beyond the 4 s wait.
    while (nativeLines(LOADED).size() < 3 && System.currentTimeMillis() < deadline) {
      Thread.sleep(100);
      runUiThread();
    }
    assertEquals(3, nativeLines(LOADED).size());
  }
}
