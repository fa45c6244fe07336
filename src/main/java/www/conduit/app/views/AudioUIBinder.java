package www.conduit.app.views;

import android.app.Activity;
import android.view.View;

import www.conduit.app.R;

/**
 * Binds the audio player's views in the header. Nothing plays audio yet, so the music layout is
 * only kept hidden.
 */
public class AudioUIBinder
{
	private static AudioUIBinder s_instance;
	private View mMusicLayout;

	public static AudioUIBinder getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new AudioUIBinder();
		}
		return s_instance;
	}

	/**
	 * Binds the music layout of the given activity's header, replacing any earlier binding, and
	 * hides it while nothing plays.
	 */
	public void attachUI(Activity activity)
	{
		mMusicLayout = activity.findViewById(R.id.music_layout);
		mMusicLayout.setVisibility(View.GONE);
	}
}
