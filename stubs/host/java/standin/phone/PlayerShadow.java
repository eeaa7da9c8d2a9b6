package standin.phone;

import android.media.session.MediaController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's music player (another app, not here): under Robolectric a media session's
 * controls reach no player, so the commands sent through a MediaController are kept in {@link #COMMANDS}.
 * Use with {@code @Config(shadows = PlayerShadow.class)}.
 */
@Implements(MediaController.TransportControls.class)
public class PlayerShadow {
    public static final List<String> COMMANDS = new ArrayList<>();

    @Implementation
    protected void play() {
        COMMANDS.add("play");
    }

    @Implementation
    protected void pause() {
        COMMANDS.add("pause");
    }

    @Implementation
    protected void skipToNext() {
        COMMANDS.add("next");
    }

    @Implementation
    protected void skipToPrevious() {
        COMMANDS.add("previous");
    }
}
