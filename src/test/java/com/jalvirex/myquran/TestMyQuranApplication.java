package com.jalvirex.myquran;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric (it loads this class in place of MyQuranApplication): binding
 * a service hands over that service's real binder, as Android does, and the media player knows
 * every source as a 5-second clip.
 */
public class TestMyQuranApplication extends MyQuranApplication {
    @Override
    public void onCreate() {
        bindTo(DownloadService.class, Robolectric.setupService(DownloadService.class));
        bindTo(MediaPlayerService.class, Robolectric.setupService(MediaPlayerService.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        super.onCreate();
    }

    private void bindTo(Class<? extends Service> type, Service service) {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, type),
                new ComponentName(this, type), service.onBind(null));
    }
}
