package norveren;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The background music, played in a loop. The music is a blank (silent) placeholder resource,
 * music.wav. Where no sound device can be had, the music stays off but the on/off state still
 * follows the menu item.
 */
class JBeesAudio
{
	private Clip clip;
	private boolean playing = false;

	public void play()
	{
		try
		{
			if (clip == null)
			{
				// The clip is opened only on the first play. After a failure it is null again, so
				// the next play tries once more.
				clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(getClass().getResource("music.wav")));
			}
			clip.loop(Clip.LOOP_CONTINUOUSLY);
		}
		catch (Exception e)
		{
			// no sound device: nothing is played
			clip = null;
		}
		playing = true;
	}

	public void stop()
	{
		if (clip != null)
		{
			clip.stop();
		}
		playing = false;
	}

	public boolean isPlaying()
	{
		return playing;
	}
}
