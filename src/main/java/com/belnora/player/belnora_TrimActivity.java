/*
 * Lets the user trim the video whose path arrives in the MEDIA_ITEM_PATH extra, using a
 * K4LVideoTrimmer view that saves results in a VideoTrimmer folder on external storage. When a
 * trim finishes, a MediaScannerConnection with the inner ScannerClient scans the new file while a
 * wait dialog is shown. Once the scan completes, the client posts to the main-thread handler,
 * which dismisses the dialog, broadcasts a "refresh" action and closes the activity. Cancelling
 * the trim simply finishes the activity.
 */
package com.belnora.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.belnora.player.dialogs.AlertDialogFragment;
import com.belnora.player.dialogs.DialogUtil;
import com.knowledge4.videotrimmer.K4LVideoTrimmer;
import com.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;

/**
 * 裁剪视频的界面
 *
 */
public class belnora_TrimActivity extends AppCompatActivity {
	/**
	 * Set on the UI thread once trimming ends, so it may still be null when onTrimmedVideoScanned
	 * runs; that method checks for this.
	 */
	public AlertDialogFragment dialogFrag;
    /**
     * Shared state: getResult creates and connects it, and ScannerClient scans through it and then
     * disconnects and clears it.
     */
    public MediaScannerConnection mConn;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it from scanner callbacks run
     * on the UI thread.
     */
    public Handler mHandler;
    public static final String MEDIA_ITEM_PATH="media_item_path";

	private static final String PATH="VideoTrimmer";
	private MediaPlayer mMediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_trim);

		// Callers must put the video path under MEDIA_ITEM_PATH, because it is parsed as a Uri
		// below.
		String videopath = getIntent().getStringExtra(MEDIA_ITEM_PATH);
		mHandler = new Handler();// 主要是扫描文件路径用的handler
		K4LVideoTrimmer timeLine = findViewById(R.id.timeLine);

		if (timeLine != null) {
			// 设置视频路径
			timeLine.setVideoURI(Uri.parse(videopath));
			// 设置视频的保存路径是在SDCard下，设置文件夹的名字是VideoTrimmer
			timeLine.setDestinationPath(Environment.getExternalStorageDirectory().getPath() + File.separator + PATH + File.separator);
			// 设置要裁剪的最长时间是100秒
			timeLine.setMaxDuration(100);
			// 设置视频裁剪完成或者取消裁剪的监听
			timeLine.setOnTrimVideoListener(new OnTrimVideoListener() {
				@Override
				public void getResult(final Uri uri) {

                    // mConn must be assigned before connect() because ScannerClient reads mConn in
                    // its connection callback; only the path part of the result Uri is scanned.
                    mConn = new MediaScannerConnection(getApplicationContext(), new ScannerClient(uri.getPath()));
                    mConn.connect();
                    
                    // The dialog is posted with runOnUiThread so it is shown on the UI thread
                    // whichever thread delivers the result.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialogFrag = DialogUtil.showAlertDialog("wait", 
                                    LayoutInflater.from(belnora_TrimActivity.this).inflate(R.layout.dialog_cut, null), new AlertDialogFragment.DialogOnClickListener() {
                                        
                                        @Override
                                        public void onNegativeClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                            belnora_TrimActivity.this.finish();
                                        }
                                    });
                        }
                    });

				}

				@Override
				public void cancelAction() {
					finish();

				}
			});
		}
	}

  

   

    /**
     * Runs on the main thread through mHandler after the trimmed file is scanned; the broadcast
     * carries only the "refresh" action, so any receiver registered for that action is notified.
     */
    public void onTrimmedVideoScanned(Uri uri) {
        if (dialogFrag!=null) {
            dialogFrag.dismiss();
        }
        sendBroadcast(new Intent().setAction("refresh"));
        finish();
        
    }
    class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String path;

        public ScannerClient() {

        }

        public ScannerClient(String path) {
            this.path = path;
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan starts only after the connection is up; a null MIME type lets the scanner
            // infer the type from the file extension.
            mConn.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            // UI work is posted to mHandler so it runs on the main thread, whichever thread
            // delivers this callback.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onTrimmedVideoScanned(uri);
                }
            });

            // The connection is closed and cleared after each scan, so every trim result gets its
            // own new connection.
            mConn.disconnect();
            mConn = null;
        }
    }
}
