/*
 * Runs a camera barcode scanner screen that subclasses specialise through two abstract handlers,
 * one for camera-decoded codes and one for typed codes. onResume opens the camera through
 * loadCameraAndStart, which installs previewCb and starts an autofocus loop that runs between
 * autoFocusCB and doAutoFocus. Each preview frame goes to the ZBar ImageScanner. A decode stops
 * and releases the camera, beeps and vibrates, then passes the text to handleCodeAfterDecodeing.
 * The shared previewing flag gates frame handling and refocusing, and the switch icon toggles
 * between SCAN and INPUT modes, releasing the camera for manual entry and restarting it on return.
 */
package com.galreren.ui.outstorage;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.toolbox.AutoScrollListView;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.T;
import com.galreren.zbar.CameraManager;
import com.galreren.zbar.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public abstract class ScanerBaseActivity extends BaseTaskActivity {
    private static final String TAG = "ScanerBase";
    /**
     * Values of currentWay: SCAN shows the camera preview and masks, and INPUT shows the manual
     * barcode entry view.
     */
    protected static final int SCAN = 1;
    protected static final int INPUT = 2;
    private Handler autoFocusHandler;

    protected AutoScrollListView recordLv;
    private ImageView switchIv, topMaskIv, bottomIv, leftMaskIv, rightMaskIv, switchWay, scanLine;
    private Button barcodeInputBtn;
    private EditText barcodeInputEt;
    private View barcodeInputView;
    private RelativeLayout scanCropView, topMenuLayout, scanContainer;
    private InputMethodManager imm;
    private CameraManager mCameraManager;
    private Camera mCamera;
    private CameraPreview mPreview;
    private FrameLayout scanPreview;
    /**
     * stopCamera and releaseCamera clear this, and startCamera and loadCameraAndStart set it;
     * while it is false, preview frames are ignored and doAutoFocus stops rescheduling, which ends
     * the focus loop.
     */
    protected boolean previewing = true;
    private RelativeLayout bottomOptionLayout;
    private TextView switchWayPromote;
    protected int currentWay = SCAN;
    /**
     * Tracks whether the camera should run; onResume reopens the camera only while this is true,
     * so an activity paused in INPUT mode comes back without a camera.
     */
    private boolean ifCameraOpen = true;
    Drawable btnOldDrawable;

    private MediaPlayer mediaPlayer;
    private boolean playBeep=true;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {// 播放完毕后，重新设置，让它能再次播放
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Static so other activities can read it after this one finishes: loadCameraAndStart sets it
     * true when opening the camera throws and false when it succeeds.
     */
    public static boolean ISCAMERAFALL=false;


    ImageScanner scanner;
    boolean previewCallbackOpen = false;
    /**
     * Called for each preview frame while the callback is installed; it scans the raw frame and,
     * on the first decoded result, tears the camera down before dispatching so no further frames
     * arrive during handling.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // Frames can still be delivered after stopCamera clears previewing, so they are
            // dropped here.
            if (!previewing || camera == null)
            {
                return;
            }

            Log.v(TAG, "onPreviewFrame is called ");

            Camera.Size size;
            // Reading parameters can throw once the camera is released; such a frame is skipped
            // instead of ending the callback with an exception.
            try
            {
                size = camera.getParameters().getPreviewSize();
                if (size == null) {
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            // 获得旋转以后的数据
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++)
            {
                for (int x = 0; x < size.width; x++)
                {
                    rotatedData[size.height * x + size.height - y - 1] = data[x
                            + y * size.width];
                }
            }
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size2 = parameters.getPreviewSize();
            // ZBar reads the buffer as a Y800 greyscale image whose size comes from the camera's
            // current preview dimensions, using the frame data as delivered.
            Image barcode = new Image(size2.width, size2.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            // A nonzero scanImage result means at least one symbol was found; the previewing check
            // keeps a second frame from being handled if it arrives before stopCamera takes
            // effect.
            if (result != 0 && previewing)
            {
                stopCamera();
                // 释放摄相头
                releaseCamera();
                SymbolSet syms = null;
                String res = null;
                syms = scanner.getResults();
                Log.v(TAG, "" + syms.size());
                for (Symbol symbol : syms)
                {
                    Log.v(TAG, symbol.getData() + ": " + symbol.getType());
                    Log.v(TAG,symbol.toString());
                }

                // Takes the data of the first symbol whose text is not empty, so when a frame
                // holds several codes only one is dispatched.
                for (Symbol sym : syms)
                {
                    res = sym.getData();
                    if (!TextUtils.isEmpty(res))
                        break;
                }

                // With no usable data the scan resumes; because releaseCamera already set mCamera
                // to null, startCamera goes through loadCameraAndStart and reopens the camera.
                if (res == null)
                {
                    startCamera();
                    return;
                }
                // Feedback is given before the subclass handler runs, and the camera stays
                // released afterwards; the protected startCamera reopens it.
                playBeepSoundAndVibrate();
                handleCodeAfterDecodeing(res);
            }
        }
    };
    /**
     * autoFocusCB schedules this 1200 ms after each focus attempt; the previewing check here is
     * what ends the loop once scanning stops.
     */
    private Runnable doAutoFocus = new Runnable()
    {
        public void run()
        {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sales_entry_layout);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        configScanner();
        initBeepSound();
    }

    protected abstract void handleCodeAfterDecodeing(String code);

    protected abstract void handleCodeInputDecodeing(String code);

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped in INPUT mode and when a camera is already held, so returning to the screen does
        // not open a second camera.
        if(ifCameraOpen) {
            if (mCamera == null) {
                loadCameraAndStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Releasing on pause frees the camera for other apps; mCamera becomes null, which makes
        // onResume reopen it.
        super.onPause();
        stopCamera();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The beep player is kept across pauses and released only here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // onPause has normally released the camera already, so this check usually finds it null.
        if (mCamera != null) {
            stopCamera();
            releaseCamera();
        }
    }

    private void initView() {
        bottomOptionLayout = (RelativeLayout) findViewById(R.id.summary_container);
        switchIv = (ImageView) findViewById(R.id.input_bar_iv);
        barcodeInputView = findViewById(R.id.part_barcode_input_layout);
        switchWayPromote = (TextView) findViewById(R.id.switch_style_promote);
        topMaskIv = (ImageView) findViewById(R.id.capture_mask_top);
        bottomIv = (ImageView) findViewById(R.id.capture_mask_bottom);
        leftMaskIv = (ImageView) findViewById(R.id.capture_mask_left);
        rightMaskIv = (ImageView) findViewById(R.id.capture_mask_right);
        switchWay = (ImageView) findViewById(R.id.input_bar_iv);
        topMenuLayout = (RelativeLayout) findViewById(R.id.top_menu_llayout);
        barcodeInputBtn = (Button) findViewById(R.id.add_barcode_btn);
        barcodeInputEt = (EditText) findViewById(R.id.barcode_input_et);
        // Manual entry: empty text shows a toast and nothing is dispatched; otherwise the text
        // goes to handleCodeInputDecodeing, then the keyboard is hidden and the field cleared for
        // the next code.
        barcodeInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String barcode = barcodeInputEt.getText().toString();

                if (barcode == null || "".equals(barcode))
                {
                    T.show(context, "请输入条形码！", 0);
                    return;
                }

                handleCodeInputDecodeing(barcode);
                imm.hideSoftInputFromWindow(barcodeInputEt.getWindowToken(), 0);
                barcodeInputEt.setText("");
            }
        });
        // switchIv and switchWay are bound to the same view, so the icon changed here is the one
        // clicked. The listener uses scanCropView and scanPreview, which are assigned at the end
        // of initView; this works because clicks only happen after initView returns.
        switchWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentWay == SCAN) {
                    currentWay = INPUT;
                    switchIv.setImageResource(R.drawable.trace_go_scan);
                    // Cleared before the camera is released so onResume does not reopen it while
                    // manual entry is shown.
                    ifCameraOpen=false;
                    switchWayPromote.setText(getString(R.string.sales_entry_switch_promote2));
                    scanCropView.setVisibility(View.INVISIBLE);
                    scanPreview.setVisibility(View.INVISIBLE);

                    //停止摄像头
                    stopCamera();
                    releaseCamera();
                    scanPreview.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams barcodeInputLayoutParams = (RelativeLayout.LayoutParams) barcodeInputView.getLayoutParams();
                    barcodeInputView.setLayoutParams(barcodeInputLayoutParams);
                    barcodeInputView.setVisibility(View.VISIBLE);
                    // Masks are set GONE in INPUT mode and restored by dealMaskView(false) when
                    // switching back.
                    dealMaskView(true);
                    int windowHegiht = ScanerBaseActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                    int bottomOptionHeight = windowHegiht / 2;

                } else {
                    currentWay = SCAN;
                    ifCameraOpen=true;
                    switchIv.setImageResource(R.drawable.trace_go_manual);
                    switchWayPromote.setText(getString(R.string.sales_entry_switch_promote1));
                    dealMaskView(false);
                    barcodeInputView.setVisibility(View.GONE);
                    scanCropView.setVisibility(View.VISIBLE);
                    scanPreview.setVisibility(View.VISIBLE);
                    // layoutWidget resets the crop and container sizes before startCamera, which
                    // reopens the camera because leaving SCAN mode released it.
                    layoutWidget();
                    startCamera();
                }
            }
        });
        recordLv = (AutoScrollListView) findViewById(R.id.scaner_record_lv);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanPreview = (FrameLayout) findViewById(R.id.capture_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
    }

    /**
     * ifHide true sets all four capture masks GONE, and false sets them VISIBLE.
     */
    private void dealMaskView(boolean ifHide) {
        int visiblity = 0;
        if (ifHide) {
            visiblity = View.GONE;
        } else {
            visiblity = View.VISIBLE;
        }
        topMaskIv.setVisibility(visiblity);
        bottomIv.setVisibility(visiblity);
        leftMaskIv.setVisibility(visiblity);
        rightMaskIv.setVisibility(visiblity);
    }

    protected void configScanner() {
        // One scanner instance is reused for every frame; the method is protected so subclasses
        // may change its settings.
        scanner = new ImageScanner();
        scanner.setConfig(25, 128, 7);
    }

    /**
     * Prepares one MediaPlayer for the raw beep resource, only when playBeep is on and none exists
     * yet; the volume control stream is set to music so the volume keys adjust the stream the beep
     * plays on.
     */
    protected void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails the player is dropped, and playBeepSoundAndVibrate then only
                // vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Opens the camera through CameraManager, wraps it in a CameraPreview placed inside
     * scanPreview, starts the preview with previewCb and the first autofocus, then starts the scan
     * line animation.
     */
    private void loadCameraAndStart() {
        scanLine=(ImageView)findViewById(R.id.capture_scan_line);
        layoutWidget();

        // A new Handler is created on each load; autoFocusCB posts doAutoFocus to it.
        autoFocusHandler = new Handler();
        mCameraManager = new CameraManager(this);
        try {
            mCameraManager.openDriver();
            mCamera = mCameraManager.getCamera();
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
            scanPreview.removeAllViews();
            scanPreview.addView(mPreview);
            ISCAMERAFALL=false;
        } catch (IOException e) {
            ISCAMERAFALL=true;
            e.printStackTrace();
            finish();
        }catch (Exception e){
            ISCAMERAFALL=true;
            finish();
        }

        // The scan line moves from offset 0 down to 0.85 of the parent's height over 3000 ms, then
        // back, repeating forever; it starts even when opening the camera failed.
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT, 0.85f);
        translateAnimation.setDuration(3000L);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        scanLine.startAnimation(translateAnimation);

    }

    /**
     * Sizes the crop box to a quarter of the display height plus 60 px and the display width minus
     * 20 px, and stretches the scan container to the full display height; on a 1920×1080 display
     * the box is 540×1060.
     */
    protected void layoutWidget()
    {
        RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) scanCropView.getLayoutParams();
        cropLayoutParams.height=ScanerBaseActivity.this.getWindowManager().getDefaultDisplay().getHeight()/4+60;
        cropLayoutParams.width=ScanerBaseActivity.this.getWindowManager().getDefaultDisplay().getWidth()-20;

        scanCropView.setLayoutParams(cropLayoutParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanContainer.getLayoutParams();
        params.height=ScanerBaseActivity.this.getWindowManager().getDefaultDisplay().getHeight();

        scanContainer.setLayoutParams(params);
    }


    /**
     * The beep depends on playBeep and a prepared player; vibration happens every time, for 200
     * ms.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }


    /**
     * Re-arms focus 1200 ms after every focus attempt, whether it succeeded or not, which gives a
     * continuous refocus loop while previewing stays true.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, Camera camera)
        {
            autoFocusHandler.postDelayed(doAutoFocus, 1200);
        }
    };

    /**
     * Acts only while previewing with a camera held, so a second call does nothing; unlike
     * releaseCamera it keeps the camera open.
     */
    protected void stopCamera()
    {
        if (previewing && mCamera != null)
        {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.cancelAutoFocus();
        }
    }

    /**
     * previewing is set first so frames and the focus loop are accepted again; with no camera held
     * it reopens one, otherwise it reinstalls the frame callback that stopCamera removed and
     * restarts the preview.
     */
    protected void startCamera()
    {
        previewing = true;

        if (mCamera == null) {
            loadCameraAndStart();
        }else {
            mCamera.setPreviewCallback(previewCb);
            mCamera.autoFocus(autoFocusCB);
            mCamera.startPreview();
        }

    }

    /**
     * Frees the camera and sets mCamera to null, which is what makes onResume and startCamera open
     * a fresh one.
     */
    private void releaseCamera()
    {
        if (mCamera != null)
        {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Replaces the bottom container's content with the caller's view and anchors the scan
     * container between the top menu and that container with wrap-content height, in place of the
     * full-height params set by layoutWidget.
     */
    protected void customBottomLayout(View customView)
    {
        bottomOptionLayout.removeAllViews();
        bottomOptionLayout.addView(customView);

        RelativeLayout.LayoutParams ScanerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ScanerContainerParams.addRule(RelativeLayout.ABOVE, R.id.summary_container);
        ScanerContainerParams.addRule(RelativeLayout.BELOW, R.id.top_menu_llayout);
        scanContainer.setLayoutParams(ScanerContainerParams);
    }
}
