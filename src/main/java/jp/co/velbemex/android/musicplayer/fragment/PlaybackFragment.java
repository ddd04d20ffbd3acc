/*
 * Shows the current track's title, artist, cover, position and volume, and turns button taps and
 * seek bar drags into commands for the music service. It binds to MusicService in onAttach for
 * direct calls such as position, seeking and volume gain. Play and skip commands go through the
 * host activity's listener, and the service reports back by broadcasts handled in one receiver
 * registered in onCreateView. A Wait/Responsed flag blocks further prev, next and pause taps until
 * a state broadcast answers. While playing, a runnable on durationHandler polls the position every
 * 100 ms; onPause stops it and onResume asks the service for state and info again.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.player.MusicService;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.Utility;
import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer;

public class PlaybackFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onAttach only when it implements PlaybackFragmentListener; it receives
     * the prev, next and play-pause commands and every title from an info broadcast.
     */
    PlaybackFragmentListener mListener;
    ImageButton mBtnPause;
    ImageButton mBtnPlayback;
    private ImageButton mBtnVolume;
    TextView mTvSongName;
    TextView mTvArtist;
    TextView mTvIsUsb;

    SeekBar mSeekCurrentPosition;

    private SeekBar mSeekBarVolume;

    ImageView mIvCover;
    private TextView mTvCurrent;
    private TextView mTvDuration;

    /**
     * Seek position of the previous user drag step, as a whole percent of the track duration; it
     * is compared with the next step to find where dragging stops.
     */
    int mBeforeRatio = 0;
    /**
     * True once a drag has paused and muted the service; the next step at the same percentage ends
     * the seek.
     */
    boolean isSeekTo = false;
    /**
     * False while the finger is on the position bar, so the polling loop leaves the bar's progress
     * alone while still updating the time text.
     */
    boolean isSeekBarEnable = true;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the posted view
     * updates and the delayed volume restore.
     */
    Handler mHandler = new Handler();

    /**
     * Played and total time of the current track in milliseconds, filled by info broadcasts and
     * polling; both go back to 0 on a Stopped state.
     */
    int timeElapsed = 0, mFinalTime = 0;
    /**
     * Holds only the polling loop, so removeCallbacks on it stops polling without touching the
     * volume restore on mHandler.
     */
    Handler durationHandler = new Handler();

    MusicService mMusicService;
    /**
     * Set by the connection callbacks; it guards direct service calls made from broadcasts that
     * can arrive before the binding connects.
     */
    boolean mIsBound;
    /**
     * Gain restored by mResumeVolume after a temporary mute. It is refreshed on info broadcasts
     * and volume bar changes: from the stream gain for the normal player, otherwise from the
     * service.
     */
    int mVolumeGain;

    /**
     * Wait after a command is sent or the view is created; Responsed once an ACTION_SEND_STATE
     * broadcast carries a readable state.
     */
    State mState = State.Responsed;
    /**
     * Last state reported by the service; after a seek the service is started again only when this
     * is Playing.
     */
    MusicService.State mPlayState = MusicService.State.Stopped;

    /**
     * Commands and notifications the host activity implements to be driven by this fragment.
     */
    public interface PlaybackFragmentListener {
        void prev();
        void playpause();
        void stop();
        void next();
        void seekTo(int progress);
        void onTitleChanged(String title);
    }

    enum State {
        Wait,
        Responsed,
    }

    /**
     * Stores the binder's service on connect and clears it on disconnect, keeping mMusicService
     * and mIsBound in step.
     */
    private ServiceConnection mMusicServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMusicService = ((MusicService.MusicBinder) service).getService();
            mIsBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            mMusicService = null;
            mIsBound = false;
        }

    };

    /**
     * Handles three actions and ignores any other. Track info fills the views, state switches the
     * buttons and polling loop and releases Wait, and volume moves the volume bar.
     */
    private BroadcastReceiver mMusicPlaybackInfoReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    LogUtil.logDebug("action=" + intent.getAction());

                    switch (intent.getAction()) {
                        case "ACTION_PLAYBACK_INFO":
                            // View changes are posted to mHandler; the intent is final so the
                            // runnable can still read its extras when it runs.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvSongName.setText(intent.getStringExtra("title"));
                                    mTvSongName.requestFocus();
                                    mTvArtist.setText(intent.getStringExtra("artist"));
                                    // The duration becomes the position bar's max, so progress,
                                    // currPos and the service position all share one millisecond
                                    // scale.
                                    mFinalTime = intent.getIntExtra("duration", 0);
                                    mSeekCurrentPosition.setMax(mFinalTime);
                                    timeElapsed = intent.getIntExtra("currPos", 0);
                                    mSeekCurrentPosition.setProgress(timeElapsed);
                                    if (mIsBound) {
                                        mIvCover.setImageBitmap(mMusicService.getArtWork(intent.getStringExtra("uri")));
                                    }
                                    mListener.onTitleChanged(intent.getStringExtra("title"));
                                    setVolume(intent.getIntExtra("volume", 0));
                                    updatePlayTime(timeElapsed, mFinalTime);
                                    // Info can come before the binding has connected; the gain is
                                    // read again with the next info.
                                    if (mIsBound) {
                                        if (mMusicService.whatPlayer() == VelbemexPlayer.VELBEMEX_PLAYER_NORMAL) {
                                            if (getContext() != null) {
                                                mVolumeGain = Utility.getStreamVolumeGain(getContext());
                                            }
                                        } else {
                                            mVolumeGain = mMusicService.getVolumeGain();
                                        }
                                    }
                                    // Posted once more, so the USB label changes on a later turn
                                    // of the looper than the rest of the info.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (intent.getBooleanExtra("usb", false)) {
                                                mTvIsUsb.setVisibility(View.VISIBLE);
                                            } else {
                                                mTvIsUsb.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                            // Debug dump of every extra; the state line prints null when readState
                            // cannot read the extra.
                            LogUtil.logDebug("state   : " + readState(intent));
                            LogUtil.logDebug("title   : " + intent.getStringExtra("title"));
                            LogUtil.logDebug("album   : " + intent.getStringExtra("album"));
                            LogUtil.logDebug("artist  : " + intent.getStringExtra("artist"));
                            LogUtil.logDebug("songPos : " + intent.getIntExtra("songPos", 0));
                            LogUtil.logDebug("songNum : " + intent.getIntExtra("songNum", 0));
                            LogUtil.logDebug("currPos : " + intent.getIntExtra("currPos", 0));
                            LogUtil.logDebug("duration: " + intent.getIntExtra("duration", 0));
                            LogUtil.logDebug("playList: " + intent.getLongExtra("playList", -1));
                            LogUtil.logDebug("uri     : " + intent.getStringExtra("uri"));
                            LogUtil.logDebug("shuffle : " + intent.getBooleanExtra("shuffle", false));
                            LogUtil.logDebug("repeat  : " + intent.getSerializableExtra("repeat"));
                            LogUtil.logDebug("usb     : " + intent.getBooleanExtra("usb", false));
                            LogUtil.logDebug("volume  : " + intent.getIntExtra("volume", 0));
                            break;
                        case "ACTION_SEND_STATE":
                            // A missing or unreadable state stops here without leaving Wait, so
                            // the buttons stay blocked until a valid state arrives.
                            final MusicService.State receivedState = readState(intent);
                            if (receivedState == null) {
                                break;
                            }
                            final String state = receivedState.toString();

                            LogUtil.logDebug("state=" + state);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (state.equals(MusicService.State.Playing.toString())) {
                                        // Starts the 100 ms polling loop; Paused and Stopped
                                        // remove it from durationHandler instead.
                                        durationHandler.post(updateSeekBarTime);
                                        mBtnPlayback.setVisibility(View.GONE);
                                        mBtnPause.setVisibility(View.VISIBLE);
                                    } else if (state.equals(MusicService.State.Paused.toString()) || state.equals(MusicService.State.Stopped.toString())) {
                                        durationHandler.removeCallbacks(updateSeekBarTime);
                                        mBtnPlayback.setVisibility(View.VISIBLE);
                                        mBtnPause.setVisibility(View.GONE);
                                        if (state.equals(MusicService.State.Stopped.toString())) {
                                            timeElapsed = 0;
                                            mFinalTime = 0;
                                        }
                                    }
                                }
                            });
                            // These run at once in onReceive, before the posted button change, and
                            // re-enable the position bar that next and prev disabled.
                            mPlayState = receivedState;
                            mSeekCurrentPosition.setEnabled(true);
                            mState = State.Responsed;
                            break;
                        case "ACTION_SEND_VOLUME":
                            setVolume(intent.getIntExtra("volume", 0));
                            break;
                    }
                }
            };

    /**
     * Returns the state extra as MusicService.State. It returns null when the extra is missing, is
     * of another type, or throws a RuntimeException while being read, so callers check for one
     * failure value.
     */
    private static MusicService.State readState(Intent intent) {
        try {
            Object value = intent.getSerializableExtra("state");
            return value instanceof MusicService.State ? (MusicService.State) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Ignored while a command is waiting; otherwise enters Wait and disables the position bar
     * until the next state broadcast arrives.
     */
    private void next() {
        if (mState != PlaybackFragment.State.Wait) {
            mState = PlaybackFragment.State.Wait;
            mSeekCurrentPosition.setEnabled(false);
            mListener.next();
        }
    }

    /**
     * Swaps the buttons and stops polling at once, before the service answers, then sends the
     * toggle; Wait lasts until the state broadcast.
     */
    private void pause() {
        if (mState != PlaybackFragment.State.Wait) {
            mState = PlaybackFragment.State.Wait;
            durationHandler.removeCallbacks(updateSeekBarTime);
            mBtnPlayback.setVisibility(View.VISIBLE);
            mBtnPause.setVisibility(View.GONE);
            mListener.playpause();
        }
    }

    /**
     * Shows the pause button and puts the bar back at the last known time before sending the
     * toggle.
     */
    private void playback() {
        if (mState != PlaybackFragment.State.Wait) {
            mSeekCurrentPosition.setProgress(timeElapsed);
            mBtnPlayback.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);
            mListener.playpause();
            // silence the start, then restore the gain shortly after
            mMusicService.adjustVolume(0);
            // mResumeVolume restores mVolumeGain, the gain last read from an info broadcast or a
            // volume bar change.
            mHandler.postDelayed(mResumeVolume, 500L);
        }
    }

    /**
     * Same guard as next: enters Wait and disables the position bar until a state broadcast
     * re-enables it.
     */
    private void prev() {
        if (mState != PlaybackFragment.State.Wait) {
            mState = PlaybackFragment.State.Wait;
            mSeekCurrentPosition.setEnabled(false);
            mListener.prev();
        }
    }

    /**
     * Picks one of four icons by quarters of the bar's max, using integer division. With max 15,
     * max/4 is 3, so the cut points are 9 and 6: a volume of 10 gives ic_volume_3, 7 gives
     * ic_volume_2, 1 to 6 give ic_volume_1, and 0 keeps ic_volume_0.
     */
    final void setVolume(int volume) {
        LogUtil.logDebug("volume=" + volume);

        final int max = mSeekBarVolume.getMax();
        // volume level icons, lowest to highest
        int id = R.drawable.ic_volume_0;

        if (volume > max / 4 * 3) {
            id = R.drawable.ic_volume_3;
        } else if (volume > max / 4 * 2) {
            id = R.drawable.ic_volume_2;
        } else if (volume > 0) {
            id = R.drawable.ic_volume_1;
        }

        mBtnVolume.setBackgroundResource(id);
        // When the value changes, setProgress calls the volume bar listener with fromUser false,
        // so a broadcast volume only refreshes mVolumeGain and sends no command back.
        mSeekBarVolume.setProgress(volume);
    }

    /**
     * Restores the saved gain after a mute. onStopTrackingTouch removes any pending copy before
     * posting, so only the latest restore runs there.
     */
    Runnable mResumeVolume = new Runnable() {
        @Override
        public void run() {
            mMusicService.adjustVolume(mVolumeGain);
        }
    };

    /**
     * Takes the position from the service when bound, otherwise reuses timeElapsed, and reposts
     * itself every 100 ms until durationHandler's callbacks are removed.
     */
    Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            // The playing state can also come before the binding has connected.
            if (mIsBound) {
                timeElapsed = mMusicService.getCurrentPosition(false);
            }
            if (isSeekBarEnable) {
                mSeekCurrentPosition.setProgress(timeElapsed);
            }
            updatePlayTime(timeElapsed, mFinalTime);
            durationHandler.postDelayed(this, 100);
        }
    };

    /**
     * Formats milliseconds as minutes and leftover seconds. For time 125000, minutes is 2 and
     * seconds is 125 - 120 = 5, giving "02:05". With finalTime 185000, the remainder is 60000 and
     * shows "- 01:00".
     */
    final void updatePlayTime(int time, int finalTime) {
        int remainTime = finalTime - time;
        mTvCurrent.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
        mTvDuration.setText(String.format("- %02d:%02d", TimeUnit.MILLISECONDS.toMinutes(remainTime), TimeUnit.MILLISECONDS.toSeconds(remainTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainTime))));
    }

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed; mMusicService is set later by the
        // connection callback, not on return.
        getContext().bindService(new Intent(getContext(), MusicService.class), mMusicServiceConnection, Context.BIND_AUTO_CREATE);
    }

    void doUnbindService() {
        // onAttach always binds, so the binding is released also before it connected or after the
        // service went away.
        getActivity().unbindService(mMusicServiceConnection);
        // Only the flag is cleared here; the direct calls guarded by mIsBound stop after this.
        mIsBound = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface leaves mListener null.
        if (context instanceof PlaybackFragmentListener) {
            mListener = (PlaybackFragmentListener) context;
        }

        // Binding starts on attach, before the view exists, and onDetach releases it.
        doBindService();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_playback_next:
                next();
                break;
            case R.id.btn_playback_playback:
                playback();
                break;
            case R.id.btn_playback_pause:
                pause();
                break;
            case R.id.btn_playback_previous:
                prev();
                break;
            // Steps one below the bar's progress, never under 0, then updates the icon, tells the
            // service and sets the stream volume. volumeUp mirrors this with the bar's max as the
            // cap: with max 15, a progress of 15 stays 15.
            case R.id.volumeDown: {
                int prog = mSeekBarVolume.getProgress();
                if (prog > 0) {
                    prog--;
                }

                setVolume(prog);
                Bundle b = new Bundle();
                b.putInt("volume", prog);
                Utility.sendCommand(getActivity(), "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE_FROM_APP", b);
                Utility.setStreamVolume(getActivity(), prog);
                break;
            }
            case R.id.volumeUp: {
                int prog = mSeekBarVolume.getProgress();
                if (prog < mSeekBarVolume.getMax()) {
                    prog++;
                }

                setVolume(prog);
                Bundle b = new Bundle();
                b.putInt("volume", prog);
                Utility.sendCommand(getActivity(), "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE_FROM_APP", b);
                Utility.setStreamVolume(getActivity(), prog);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playback, container, false);

        mBtnPlayback = (ImageButton) v.findViewById(R.id.btn_playback_playback);
        mBtnPlayback.setOnClickListener(this);
        mBtnPause = (ImageButton) v.findViewById(R.id.btn_playback_pause);
        mBtnPause.setOnClickListener(this);
        v.findViewById(R.id.btn_playback_previous).setOnClickListener(this);
        v.findViewById(R.id.btn_playback_next).setOnClickListener(this);
        v.findViewById(R.id.volumeDown).setOnClickListener(this);
        v.findViewById(R.id.volumeUp).setOnClickListener(this);
        mBtnVolume = (ImageButton) v.findViewById(R.id.btnVolume);
        mTvSongName = (TextView) v.findViewById(R.id.tv_playback_title);
        mTvArtist = (TextView) v.findViewById(R.id.tv_playback_artist);
        mTvCurrent = (TextView) v.findViewById(R.id.tv_playback_current);
        mTvDuration = (TextView) v.findViewById(R.id.tv_playback_duration);
        mIvCover = (ImageView) v.findViewById(R.id.iv_playback_cover);
        mTvIsUsb = (TextView) v.findViewById(R.id.tv_usb);
        // Starts in Wait, so prev, next and pause taps are ignored until a state broadcast,
        // requested in onResume, sets Responsed.
        mState = PlaybackFragment.State.Wait;

        mSeekBarVolume = (SeekBar) v.findViewById(R.id.seekBarVolume);
        // The volume bar uses the stream's own scale: its max is the stream maximum and its start
        // position is the current stream volume.
        mSeekBarVolume.setMax(Utility.getStreamMaxVolume(getActivity()));
        setVolume(Utility.getStreamVolume(getActivity()));
        // Only user drags send the level to the service and the stream. Any change, from the user
        // or from setProgress, refreshes mVolumeGain while the service is bound.
        mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                      @Override
                                                      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                          if (mMusicService != null) {
                                                              if (fromUser) {
                                                                  Bundle b = new Bundle();
                                                                  b.putInt("volume", progress);
                                                                  Utility.sendCommand(getActivity(), "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE_FROM_APP", b);
                                                                  Utility.setStreamVolume(getActivity(), progress);
                                                              }
                                                              if (mMusicService.whatPlayer() == VelbemexPlayer.VELBEMEX_PLAYER_NORMAL) {
                                                                  if (getContext() != null) {
                                                                      mVolumeGain = Utility.getStreamVolumeGain(getContext());
                                                                  }
                                                              } else {
                                                                  mVolumeGain = mMusicService.getVolumeGain();
                                                              }
                                                          }
                                                      }

                                                      @Override
                                                      public void onStartTrackingTouch(SeekBar seekBar) {
                                                      }

                                                      @Override
                                                      public void onStopTrackingTouch(SeekBar seekBar) {
                                                      }
                                                  }

        );

        mSeekCurrentPosition = (SeekBar) v.findViewById(R.id.seekBarCurrentPosition);
        // Only user steps on an enabled bar with a bound service run this logic. The first moving
        // step pauses and mutes the service, and a repeated percentage seeks and resumes.
        mSeekCurrentPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMusicService != null) {
                    if (mSeekCurrentPosition.isEnabled()) {
                        if (fromUser) {
                            // The progress in ms becomes a truncated percent of the service
                            // duration: a progress of 30000 in a duration of 120000 gives 25.
                            int nowRatio = (int) (((float) progress / (float) mMusicService.getDuration()) * 100f);

                            // same position as the last step: treat the drag as finished
                            if (isSeekTo && Math.abs(mBeforeRatio - nowRatio) == 0) {
                                jp.co.velbemex.android.util.LogUtil.logDebug("Stop the Seek."+"（同一場所と判定）");

                                isSeekTo = false;
                                mMusicService.seekTo(seekBar.getProgress());
                                // Sets adjustVolume(1), and mResumeVolume brings back mVolumeGain
                                // 300 ms later.
                                mMusicService.adjustVolume(1);
                                mHandler.postDelayed(mResumeVolume, 300);

                                if (mPlayState == MusicService.State.Playing) {
                                    mMusicService.start();
                                } else {
                                    timeElapsed = progress;
                                    updatePlayTime(timeElapsed, mFinalTime);
                                }
                            } else {
                                // Example: with mBeforeRatio 40 and nowRatio 45, the tests give
                                // |50-45| = 5 and |30-45| = 15, so the second holds and the
                                // service is paused and muted. With nowRatio 40, both give 10 and
                                // nothing happens.
                                if (Math.abs((mBeforeRatio + 10) - nowRatio) > 10 || Math.abs((mBeforeRatio - 10) - nowRatio) > 10) {
                                    jp.co.velbemex.android.util.LogUtil.logDebug("seeking....(" + nowRatio + ")");
                                    mBeforeRatio = nowRatio;
                                    isSeekTo = true;
                                    mMusicService.pause();
                                    mMusicService.adjustVolume(0);
                                }
                            }
                            // Stored on every user step, so the same-position test always compares
                            // two consecutive steps.
                            mBeforeRatio = nowRatio;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarEnable = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekCurrentPosition.isEnabled()) {
                    mHandler.removeCallbacks(mResumeVolume);
                    mMusicService.adjustVolume(0);
                    mHandler.postDelayed(mResumeVolume, 300);
                    mMusicService.seekTo(seekBar.getProgress());

                    if (mPlayState == MusicService.State.Playing) {
                        mMusicService.start();
                    } else {
                        timeElapsed = seekBar.getProgress();
                        updatePlayTime(timeElapsed, mFinalTime);
                    }
                    isSeekBarEnable = true;
                }
            }
        });

        // Registered on the activity and removed in onDetach; all three actions share the one
        // receiver above.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PLAYBACK_INFO");
        filter.addAction("ACTION_SEND_STATE");
        filter.addAction("ACTION_SEND_VOLUME");
        getActivity().registerReceiver(mMusicPlaybackInfoReceiver, filter);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The receiver is removed in a try block because unregisterReceiver throws
        // IllegalArgumentException when it is not registered, for example when no view was ever
        // created.
        doUnbindService();

        try {
            getActivity().unregisterReceiver(mMusicPlaybackInfoReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug();
        // Polling stops while the fragment is paused; the next Playing state broadcast starts it
        // again.
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug();
        // Asks the service for state and track info. The receiver needs these to leave Wait and to
        // fill the views after a resume.
        Utility.sendCommand(getActivity(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_STATE");
        Utility.sendCommand(getActivity(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
