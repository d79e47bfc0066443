/*
 * Builds a photo-montage screen: a camera preview or a gallery photo sits under a suit image from
 * the "suit" assets folder. The user can drag, pinch-scale and twist the photo, step through the
 * suits, and mirror either layer. Surface callbacks open and release the camera, choosing the
 * camera id from cameraToggle. A gallery photo flows through onActivityResult, getOrientation and
 * processImage into mainBitmap. A camera shot flows from the capture listener to
 * JpegPictureCallback. Proceeding copies both views' drawing caches into Will_Soft_Constant and
 * starts Will_Soft_SetImageActivity; hasPhoto gates that step and the photo flip.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenveza.softtech.helper.Will_Soft_Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The activity registers itself as the SurfaceHolder callback, so the preview surface's lifecycle
 * drives the camera. Its own onTouch and seek-bar methods do nothing; gestures are handled by the
 * two listener fields further down.
 */
public class Will_Soft_SetPoliceSuitActivity extends Activity implements Callback, OnTouchListener, OnSeekBarChangeListener {

    String APP_ID;
    String interstitial_ad;
    String AD_UNIT_ID;
    /**
     * Loaded once in onCreate and shown only from onBackPressed, and only if it has finished
     * loading by then.
     */
    InterstitialAd entryInterstitialAd;
    LinearLayout opacityBlur;

    private RelativeLayout.LayoutParams layoutParams;
    RelativeLayout mAppframeView;

    long fileSize;
    Dialog dialog;
    private static final String TAG = "android";
    private View controlView = null;
    /**
     * Read by surfaceCreated on devices with two or more cameras: true opens id 0 and sets it
     * false, false opens id 1 and sets it true. A JPEG capture also inverts it.
     */
    private boolean cameraToggle;
    /**
     * Derived in onCreate from Camera.getNumberOfCameras(). With fewer than two cameras,
     * surfaceCreated uses the no-argument Camera.open() and ignores cameraToggle.
     */
    private boolean hasMultipleCameras;
    private SurfaceView cameraSurface = null;
    LinearLayout layout1;
    LinearLayout layout2;
    ImageView nextButton, previousButton, cameraButton, galleryButton, eraserButton;
    private ImageView captureButton;
    Bitmap imageBitmap;
    private int cameraCount;
    private FrameLayout frameLayer;
    Bitmap cameraBitmap;
    /**
     * Built fresh for each capture from cameraId and reset right after use, so one capture's
     * rotation or flip never carries into the next.
     */
    private Matrix captureMatrix;
    private ImageView suitImage;
    private ImageView mainView, suitView;

    private boolean istablet;

    private OrientationEventListener myorientationevent;
    private int displayHeight;
    private int displayWidth;
    private DisplayMetrics metrics;

    Animation animation1;
    Animation animation2;
    Animation pressAnimation;
    private Animation animation;
    private Animation pulseAnimation;
    Bitmap suitBitmap;
    private String filesavepath;
    /**
     * Index into suitList for the suit being shown. The next and previous buttons wrap it at both
     * ends.
     */
    int count;
    static boolean boolValue1 = true;
    private boolean boolValue2;
    private float initialRotation = 0;
    /**
     * Either 0 or 1, set in surfaceCreated. It picks the rotation applied to captured pictures in
     * both picture callbacks.
     */
    private int cameraId;
    /**
     * Static, so it holds the last value written by any instance of this activity; onCreate fills
     * both from the default display.
     */
    static int viewWidth = 0;
    static int viewHeight = 0;
    private Activity activity;
    private Display display = null;
    private int nextPosition;
    static boolean seek = false;
    static boolean captured1 = false;
    /**
     * True once a picture has been taken. After that, the capture button either shoots again (if
     * captureRequested is set) or returns to the live preview and clears it.
     */
    static boolean captured = false;
    private ImageView overlayView = null;
    /**
     * Gesture states shared by both touch listeners: no gesture, one-finger drag, or two-finger
     * pinch/rotate.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private int touchMode = MODE_NONE;
    /**
     * Asset file names under "suit", in the order AssetManager.list returns them; count indexes
     * into this list.
     */
    public static List<String> suitList;
    String[] suit = null;

    private Toast toast = null;
    private Toast toast1 = null;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private static boolean photoSet = false;
    /**
     * Set by the camera-switch button and consumed by the next capture press, which then takes a
     * picture instead of returning to the preview.
     */
    static boolean captureRequested = false;
    private String label;


    private int screenWidth;
    private int screenHeight;
    /**
     * Never assigned here, so it keeps the int default of 0. That value is used both to launch the
     * gallery pick and to match its result.
     */
    int galleryRequestCode;

    /**
     * Gates only the source-size logging in processImage.
     */
    private static final boolean DEBUG = true;


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts here so the ad has the whole session to become ready before the back
        // press that may show it.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        display = getWindowManager().getDefaultDisplay();
        viewWidth = display.getWidth();
        viewHeight = display.getHeight();
        photoSet = false;

        // Translucent window format
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

         /*Full screen*/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView; the framework rejects
        // feature requests once content has been added.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.will_soft_activity_home_acitivity);


        // below animation is used for zooming the button on button click.
        pressAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One pass shrinks to 90% around the view centre in 150 ms. Three repeats in REVERSE mode
        // give shrink, grow, shrink, grow, which is 600 ms in total. It is the hint shown on the
        // gallery and capture buttons when an action needs a photo first.
        pressAnimation.setDuration(150); // animation duration
        pressAnimation.setInterpolator(new LinearInterpolator());
        pressAnimation.setRepeatCount(3); // animation repeat count
        pressAnimation.setRepeatMode(Animation.REVERSE); // animation repeat mode

        // below animation is used for zooming the button continuously
        pulseAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each half-cycle takes 500 ms; INFINITE with REVERSE keeps it pulsing until it is
        // cleared.
        pulseAnimation.setDuration(500); // animation duration
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        // Getting the Screen size of Mobile Device
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Starts as the display size, but processImage later overwrites both fields with the
        // decoded bitmap's width and height.
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // The request is made when camera or storage is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // Asks for both permissions if either is missing. The request is asynchronous, so
            // onCreate carries on and sets up the surface without waiting for the answer.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }

        cameraSurface = (SurfaceView) findViewById(R.id.cameSurface);
        surfaceHolder = cameraSurface.getHolder();
        surfaceHolder.addCallback(this);
        // PUSH_BUFFERS is the surface type the old Camera API needed for previews on early
        // platform versions; newer versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        // These two matrices are shared by both touch listeners; savedMatrix holds the snapshot
        // each gesture starts from.
        imageMatrix = new Matrix();
        captureMatrix = new Matrix();
        savedMatrix = new Matrix();
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayHeight = metrics.heightPixels;
        displayWidth = metrics.widthPixels;

        inflater = LayoutInflater.from(getBaseContext());
        controlParams = new ActionBar.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        controlView = inflater.inflate(R.layout.will_soft_second, null);
        // The control layout is laid over the content view at full size. The findViewById calls
        // below can resolve ids from either layout.
        addContentView(controlView, controlParams);


        layout1 = (LinearLayout) findViewById(R.id.l1);
        layout1.setVisibility(View.VISIBLE);

        suitImage = (ImageView) findViewById(R.id.image3);
        nextButton = (ImageView) findViewById(R.id.btnnext);

        previousButton = (ImageView) findViewById(R.id.btnprevious);
        cameraButton = (ImageView) findViewById(R.id.btncamera);
        galleryButton = (ImageView) findViewById(R.id.btngallery);
        eraserButton = (ImageView) findViewById(R.id.eraser);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mAppframeView = (RelativeLayout) findViewById(R.id.eraserlayer);

        frameLayer = (FrameLayout) findViewById(R.id.framelayer);
        cameraCount = Camera.getNumberOfCameras();


        // With two or more cameras, surfaceCreated alternates between ids 0 and 1 through
        // cameraToggle.
        if (cameraCount < 2)
            hasMultipleCameras = false;
        else
            hasMultipleCameras = true;

        captureButton = (ImageView) findViewById(R.id.btnCapture);

        photoView = (ImageView) findViewById(R.id.image2);
        overlayView = (ImageView) findViewById(R.id.image4);
        // Hidden at start, but it still gets its own gesture listener, which edits the same shared
        // matrix as the photo.
        overlayView.setVisibility(View.INVISIBLE);


        photoView.setOnTouchListener(mOnTouchListener);
        overlayView.setOnTouchListener(mOverlayTouchListener);

        //******* to trace suit images
        try {
            // count starts at 0, so the first asset listed is the first suit shown. If the listing
            // throws, the error is only logged and suitList keeps whatever value it had.
            count = 0;
            suit = this.getAssets().list("suit");
            suitList = Arrays.asList(suit);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // getBitmapFromAsset catches open failures itself; an IOException reaching this catch
            // can only come from closing the stream.
            suitBitmap = getBitmapFromAsset("suit", suitList.get(count));
            suitImage.setImageBitmap(suitBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cameraSurface.setVisibility(View.VISIBLE);
        mainView = photoView;
        mainView.setRotationY(0);
        suitView = suitImage;
        suitView.setRotationY(0);
        captureButton.setOnClickListener(new CaptureClickListener());
        cameraButton.setOnClickListener(new CameraSwitchClickListener());

        // Steps forward with wrap-around. With 5 suits, count goes 4 to 5, hits size, and resets
        // to 0. Both branches then decode the same way and publish the bitmap to
        // Will_Soft_Constant.frame.
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                count++;

                if (count >= suitList.size()) {
                    count = 0;

                    try {
                        suitBitmap = getBitmapFromAsset("suit", suitList.get(count));
                        suitImage.setImageBitmap(suitBitmap);
                        Will_Soft_Constant.frame = suitBitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        suitBitmap = getBitmapFromAsset("suit", suitList.get(count));
                        suitImage.setImageBitmap(suitBitmap);
                        Will_Soft_Constant.frame = suitBitmap;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Steps backward with wrap-around. With 5 suits, count goes 0 to -1 and is set to size - 1
        // = 4 before decoding.
        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                count--;
                if (count == -1) {

                    count = suitList.size() - 1;
                    try {
                        suitBitmap = getBitmapFromAsset("suit", suitList.get(count));
                        suitImage.setImageBitmap(suitBitmap);
                        Will_Soft_Constant.frame = suitBitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        suitBitmap = getBitmapFromAsset("suit", suitList.get(count));
                        suitImage.setImageBitmap(suitBitmap);
                        Will_Soft_Constant.frame = suitBitmap;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The eraser button is wired to the proceed action, which exports both layers and opens
        // the next screen.
        eraserButton.setOnClickListener(new ProceedClickListener());
        galleryButton.setOnClickListener(new GalleryClickListener());
    }

    /**
     * Opens folder/strName from the assets; if opening fails the error is only logged and the
     * stream passed to decodeStream is null. An opened stream is closed after decoding.
     */
    private Bitmap getBitmapFromAsset(String folder, String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            // Names come from list("suit"), which returns bare file names, so the folder is joined
            // back on; for example "suit" and "a.png" become "suit/a.png".
            istr = assetManager.open(folder + "/" + strName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            istr.close();
        }
        return bitmap;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1, so the event must carry at least two
        // pointers. For example, (0,0) and (30,40) give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point instead of allocating one.
     * For example, (100,200) and (300,400) give (200,300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies in (-180,
     * 180]. For example, dx = 10 and dy = 10 give 45; screen y grows downward, so positive angles
     * turn clockwise.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The seek-bar callbacks are empty, so any seek bar bound to this activity changes nothing
     * here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Returning false leaves the event unconsumed; the gesture work happens in mOnTouchListener
     * and mOverlayTouchListener.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Photo gestures: one finger drags, and two fingers scale and rotate around the midpoint fixed
     * when the second finger lands. Every move rebuilds imageMatrix from savedMatrix plus the
     * total change since the gesture began, so small errors do not pile up.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on every event, so whatever bitmap the view held is replaced by mainBitmap on
            // each touch; a null mainBitmap clears the view.
            photoView.setScaleType(ScaleType.MATRIX);
            photoView.setImageBitmap(mainBitmap);
            float scale;

            // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match no matter
            // which finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The snapshot taken here is the base that each drag step re-translates from.
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    touchCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Zoom mode starts only if the fingers are more than 10 px apart. Otherwise
                    // the mode set by ACTION_DOWN stays in force and moves keep dragging.
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(middlePoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    // Only whether touchCoords is null matters below. It is non-null from a second
                    // finger landing until any finger lifts, and only then is rotation applied.
                    touchCoords = new float[4];
                    touchCoords[0] = event.getX(0);
                    touchCoords[1] = event.getX(1);
                    touchCoords[2] = event.getY(0);
                    touchCoords[3] = event.getY(1);
                    // The baseline angle; later moves rotate by how far the finger line has turned
                    // from it.
                    initialRotation = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. A finger left on the screen does
                    // nothing until a fresh ACTION_DOWN starts a new drag.
                    touchMode = MODE_NONE;
                    touchCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This block runs only in zoom mode and after a released pinch, which keeps the
                    // matrix as the pinch left it; only a drag reaches the plain translate below.
                    if (touchMode != MODE_DRAG) {
                        if (touchMode == MODE_ZOOM) {
                            float distance = spacing(event);
                            if (distance > 2f) {
                                imageMatrix.set(savedMatrix);
                                // Scale is relative to the spread when the pinch began. For
                                // example, 100 px growing to 150 px gives 1.5 around middlePoint;
                                // the 2 px floor skips near-touching pointers.
                                scale = distance / startDistance;
                                imageMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                            }
                            if (touchCoords != null && event.getPointerCount() == 2) {
                                rotationAngle = rotation(event);
                                // Turn since the pinch began, applied around the same midpoint.
                                // For example, 30 degrees at the start and 75 now rotate by 45
                                // degrees.
                                float r = rotationAngle - initialRotation;
                                imageMatrix.postRotate(r, middlePoint.x, middlePoint.y);
                            }
                        }
                        break;
                    }
                    // A drag is the full offset from the down point. For example, down at
                    // (100,100) and now at (130,90) translates by (30,-10) from savedMatrix.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    break;
            }
            ((ImageView) v).setImageMatrix(imageMatrix);

            // Consuming the event is what keeps later MOVE and UP events of the gesture coming to
            // this listener.
            return true;
        }
    };

    /**
     * Same gesture logic as the photo listener, but on the overlay view. It shares imageMatrix,
     * savedMatrix, the points and touchMode with that listener, so gestures on either view edit
     * one common transform.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener mOverlayTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ((ImageView) v).setImageMatrix(imageMatrix);
            // The matrix is applied once before the scale type is switched, and again after the
            // switch below.
            overlayView.setScaleType(ScaleType.MATRIX);
            float scale;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    touchCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(middlePoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    touchCoords = new float[4];
                    touchCoords[0] = event.getX(0);
                    touchCoords[1] = event.getX(1);
                    touchCoords[2] = event.getY(0);
                    touchCoords[3] = event.getY(1);
                    initialRotation = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = MODE_NONE;
                    touchCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode != MODE_DRAG) {
                        if (touchMode == MODE_ZOOM) {
                            float distance = spacing(event);
                            if (distance > 2f) {
                                imageMatrix.set(savedMatrix);
                                scale = distance / startDistance;
                                imageMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                            }
                            if (touchCoords != null && event.getPointerCount() == 2) {
                                rotationAngle = rotation(event);
                                float r = rotationAngle - initialRotation;
                                imageMatrix.postRotate(r, middlePoint.x, middlePoint.y);
                            }
                        }
                        break;
                    }
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    break;
            }
            ((ImageView) v).setImageMatrix(imageMatrix);

            return true;
        }
    };

    /**
     * Only RESULT_OK with the gallery request code and a non-null Intent is processed; a cancel is
     * just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK && null != data) {

                    Uri selectedImage = data.getData();
                    imageUri = selectedImage;
                    // Resolves the picked content Uri to a file path through the DATA column;
                    // getOrientation needs a path for ExifInterface and File.length.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);

                        // image chosen from gallery
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setScaleType(ScaleType.MATRIX);
                        cameraSurface.setVisibility(View.INVISIBLE);

                        getOrientation(filePath);
                        // hasPhoto lets the flip and proceed actions run instead of only animating
                        // the buttons.
                        hasPhoto = true;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Sits outside the cursor check, so the capture button is disabled after any
                    // successful pick; the camera-switch listener is what makes it clickable
                    // again.
                    captureButton.setClickable(false);
                }
                break;
            case RESULT_CANCELED:
                // No break here, so this case falls through to the empty default.
                Log.w(TAG, "RESULT_CANCELED");
            default:
                break;
        }
    }

    /**
     * Records the file size, which processImage uses to pick a sample size, then maps EXIF
     * orientation to degrees. For example, ORIENTATION_ROTATE_90 gives 90, and NORMAL or UNDEFINED
     * give 0. Any other EXIF value leaves rotate at -1, and the MediaStore row for imageUri is
     * used instead. An IOException from ExifInterface is only logged, and nothing is decoded.
     */
    private void getOrientation(String filePath) {

        int rotate = -1;
        File file = new File(filePath);
        fileSize = file.length();

        Log.i(TAG, "fileSize " + fileSize + " filePath: " + filePath);
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    rotate = 0;
                    break;
                default:
                    break;
            }
            Log.i(TAG, "Exif:rotation " + rotate);
            if (rotate != -1) {
                processImage(filePath, rotate);
            } else {
                // Queries the orientation and size columns; a row counts as the picked file when
                // its SIZE equals the on-disk length read above.
                Cursor mediaCursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE}, null, null, null);
                if (mediaCursor != null && (mediaCursor.getCount() != 0)) {
                    while (mediaCursor.moveToNext()) {
                        long size = mediaCursor.getLong(1);
                        Log.i(TAG, "Media:size " + size);
                        if (size == fileSize) {
                            rotate = mediaCursor.getInt(0);
                            Log.i(TAG, "Media:rotation " + rotate);

                            processImage(filePath, rotate);
                        }
                    }
                    Log.i(TAG, "Media:rotation " + rotate);
                    processImage(filePath, rotate);
                }
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file scaled down by its byte size, rotates it, and puts a mutable ARGB_8888 copy
     * into mainBitmap and the photo view.
     */
    private void processImage(String filePath, int rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Thresholds are in bytes. Over 19,550,000 decodes at 1/16 per side, over 409,589 at 1/4,
        // otherwise full size. For example, a 2,000,000-byte 4000x3000 photo decodes at 1000x750.
        if (fileSize > 19550000)
            options.inSampleSize = 16;
        else if (fileSize > 409589)
            options.inSampleSize = 4;
        else
            options.inSampleSize = 1;

        options.inPurgeable = true;
        // decodeFile returns null when the file cannot be decoded, and then nothing below runs.
        mainBitmap = BitmapFactory.decodeFile(filePath, options);
        if (mainBitmap != null) {
            // These are the decoded, pre-rotation dimensions; they overwrite the display size
            // stored in onCreate.
            screenWidth = mainBitmap.getWidth();
            screenHeight = mainBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, screenWidth, screenHeight, matrix, false);
            // The copy is mutable ARGB_8888, a mutable bitmap of the rotated image.
            mainBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (DEBUG) {
                Log.i(TAG, "srcWidth " + screenWidth);
                Log.i(TAG, "srcHeight " + screenHeight);
            }
            if (screenWidth > 0 && screenHeight > 0) {
                photoView.setImageBitmap(mainBitmap);
            }
        }
    }

    /**
     * Restarts the preview on every surface change: it stops a running preview, reattaches the
     * holder and starts again. previewing tracks whether stopPreview is needed next time.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "surfaceChanged");

        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }

        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera chosen by hasMultipleCameras and cameraToggle, then sets preview size and
     * display orientation from the current display rotation. With several cameras, an open failure
     * is swallowed and camera stays as it was.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        if (!hasMultipleCameras) // for devices, that have only a single camera
        {
            camera = Camera.open();
            cameraId = 0;
        } else if (cameraToggle)
        {
            cameraId = 0;

            try {
                camera = Camera.open(cameraId);
                cameraToggle = false;
            } catch (Exception ignored) {
            }
        } else
        {
            cameraId = 1;

            try {
                camera = Camera.open(cameraId);
                cameraToggle = true;
            } catch (Exception ignored) {
            }
        }

        int screenLayout = (getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        // LARGE or XLARGE screen-size buckets count as tablets; this flag only affects the
        // orientation listener below.
        istablet = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        myorientationevent = new OrientationEventListener(getBaseContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orient) {

                // The listener reports ORIENTATION_UNKNOWN when the device is near flat; those
                // readings are skipped.
                if (orient == ORIENTATION_UNKNOWN)
                    return;

                if (istablet) {

                    int lookupTableValue = orient;

                    // Shifts the sensor angle by 90 degrees and wraps it into 0..359. For example,
                    // 30 becomes -60 and then 300.
                    lookupTableValue -= 90;

                    if (lookupTableValue < 0)
                        lookupTableValue += 360;

                }
            }
        };

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // Natural rotation, so the preview is turned 90 degrees for either camera. The picture
        // size is read with width and height swapped into portrait terms. If that width exceeds
        // the display width, the preview is set to the display size in landscape order. For
        // example, a 4000x3000 picture on a 1080-wide display sets the preview to (displayHeight,
        // 1080). Any failure, including rejected parameters, is ignored.
        if (display.getOrientation() == Surface.ROTATION_0) {
            try {

                Camera.Parameters parameters = camera.getParameters();

                int maxWidth = parameters.getPictureSize().height;
                int maxHeight = parameters.getPictureSize().width;


                if (maxWidth > displayWidth)
                    parameters.setPreviewSize(displayHeight, displayWidth);

                if (cameraId == 1) {
                    if (displayWidth > 720 && displayHeight > 1280) {
                        camera.setDisplayOrientation(90);
                    } else if (displayWidth > 600 && displayHeight < 1280 && displayWidth < 800) {
                        camera.setDisplayOrientation(90);
                    } else {
                        camera.setDisplayOrientation(90);
                    }
                } else if (cameraId == 0) {
                    camera.setDisplayOrientation(90);
                }
                camera.setParameters(parameters);
            } catch (Exception ignored) {
            }
        } else {
            // Any other rotation sets the picture size to the display size and uses no display
            // rotation.
            Camera.Parameters params = camera.getParameters();


            params.setPictureSize(displayWidth, displayHeight);
            camera.setDisplayOrientation(0);

            camera.setParameters(params);
            Log.d("back ", "preview size" + displayHeight);
            Log.d("back ", "preview size" + displayWidth);
        }
    }

    /**
     * Stops and releases the camera so it can be reopened. Nulling it and clearing previewing lets
     * the next surfaceCreated and surfaceChanged start fresh; failures such as a null camera are
     * ignored.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfacedistroy");
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        } catch (Exception ignored) {
        }


    }

    /**
     * Mirrors the photo view's current bitmap horizontally, but only when a photo exists and the
     * camera surface is hidden; otherwise it pulses the gallery and capture buttons. mainBitmap is
     * not changed, and a drawable that is not a BitmapDrawable ends up in the catch.
     */
    public void onClickFaceFlip(View view) {
        try {
            if (hasPhoto && cameraSurface.getVisibility() != View.VISIBLE) {
                Matrix matrix = new Matrix();
                matrix.postScale(-1f, 1f);
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                Bitmap bitmapFlip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                this.photoView.setImageBitmap(bitmapFlip);
            } else {
                galleryButton.startAnimation(pressAnimation);
                captureButton.startAnimation(pressAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the suit view between normal and mirrored by setting rotationY to 0 or -180.
     * selectedIndex is 1 after mirroring and 0 after restoring. The proceed action checks the same
     * -180 value to export a mirrored copy.
     */
    public void onClickFaceFlipbk(View view) {
        Will_Soft_Constant.selectedIndex = 1;

        try {
            float value = 0;
            if (suitImage.getRotationY() == -180) {
                value = 0;
                Will_Soft_Constant.selectedIndex = 0;
            } else {
                value = -180;
            }
            suitImage.setRotationY(value);
            suitImage.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared flags set when proceeding, returns to the main activity and finishes this
     * one. The interstitial appears only if it has loaded.
     */
    @Override
    public void onBackPressed() {

        Will_Soft_Constant.viewstop = false;
        Will_Soft_Constant.stop = false;
        captured = false;

        Intent intent = new Intent(this, Will_Soft_MainActivity.class);
        startActivity(intent);
        finish();
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }

    /**
     * Needs a photo on screen with the camera hidden; otherwise it only pulses the gallery and
     * capture buttons. It exports what each view draws, including the gesture matrix, rather than
     * the source bitmaps.
     */
    class ProceedClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            if (hasPhoto && cameraSurface.getVisibility() != View.VISIBLE) {

                boolValue2 = false;
                boolValue1 = true;
                // A view shown mirrored through rotationY has its cached pixels flipped with
                // preScale(-1, 1), so the exported bitmap shows the same mirroring.
                if (mainView.getRotationY() == -180) {
                    photoView.setDrawingCacheEnabled(true);
                    Bitmap bInput = Bitmap.createBitmap(photoView.getDrawingCache());
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    //  RECREATE THE NEW BITMAP
                    Will_Soft_Constant.mBitmap = Bitmap.createBitmap(bInput, 0, 0, bInput.getWidth(), bInput.getHeight(), matrix, true);
                } else {
                    photoView.setDrawingCacheEnabled(true);
                    Will_Soft_Constant.mBitmap = Bitmap.createBitmap(photoView.getDrawingCache());
                }

                if (suitView.getRotationY() == -180) {
                    suitImage.setDrawingCacheEnabled(true);
                    Bitmap bInput = Bitmap.createBitmap(suitImage.getDrawingCache());
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    //  RECREATE THE NEW BITMAP
                    Will_Soft_Constant.frame = Bitmap.createBitmap(bInput, 0, 0, bInput.getWidth(), bInput.getHeight(), matrix, true);
                } else {
                    suitImage.setDrawingCacheEnabled(true);
                    Will_Soft_Constant.frame = Bitmap.createBitmap(suitImage.getDrawingCache());
                }
                // Both caches are turned off only after both exported bitmaps have been made from
                // them.
                suitImage.setDrawingCacheEnabled(false);
                photoView.setDrawingCacheEnabled(false);

                // Raised before the next screen starts; onBackPressed lowers both again.
                Will_Soft_Constant.viewstop = true;
                Will_Soft_Constant.stop = true;
                startActivity(new Intent(getApplicationContext(), Will_Soft_SetImageActivity.class));

            } else {
                galleryButton.startAnimation(pressAnimation);
                captureButton.startAnimation(pressAnimation);
            }

        }
    }

    /**
     * First press takes a JPEG. After a capture, a press either shoots again when the
     * camera-switch button set captureRequested, or restarts the preview. takePicture stops the
     * preview, which is why startPreview is needed to go live again.
     */
    class CaptureClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCapture:
                    if (!captured) {
                        camera.takePicture(null, null, cameraPictureCallbackJpeg);
                    } else {

                        if (captureRequested) {

                            camera.takePicture(null, null, cameraPictureCallbackJpeg);
                            captureRequested = false;
                        } else {
                            cameraSurface.setVisibility(View.VISIBLE);
                            camera.startPreview();
                            photoView.setVisibility(View.GONE);
                            // Clearing the matrix and captured puts the button back in its
                            // first-press state.
                            captureMatrix.reset();
                            captured = false;
                        }
                    }
            }
        }
    }

    /**
     * Shows the preview surface, arms captureRequested and re-enables capture, which a gallery
     * pick had disabled. Unless captured1 is set, it takes a picture through the preview callback;
     * a NullPointerException from a missing camera is ignored.
     */
    class CameraSwitchClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            cameraSurface.setVisibility(View.VISIBLE);
            captureRequested = true;
            captureButton.setClickable(true);

            if (captured1) {
                cameraSurface.setVisibility(View.VISIBLE);
                camera.startPreview();
                photoView.setVisibility(View.GONE);

                captured1 = false;
                captured = true;


            } else {

                try {

                    camera.takePicture(null, null, cameraPictureCallbackPreview);
                } catch (NullPointerException ignored) {
                }

            }


        }
    }

    /**
     * Opens the system picker for external images; the pick comes back to onActivityResult under
     * galleryRequestCode.
     */
    class GalleryClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
        }
    }

    /**
     * Turns the JPEG bytes into the displayed photo: it decodes them at a reduced size, rotates
     * them for the camera in use, and hides the preview.
     */
    class JpegPictureCallback implements PictureCallback {
        private int reqHeight, reqWidth;

        @Override
        public void onPictureTaken(byte[] data, Camera arg1) {
            if (mainBitmap != null) {
                mainBitmap = null;
            }
            // Empty data ends this activity and starts a fresh instance of it instead of showing a
            // photo.
            if (data.length == 0) {
                finish();
                startActivity(new Intent(Will_Soft_SetPoliceSuitActivity.this, Will_Soft_SetPoliceSuitActivity.class));
                return;
            }
            cameraSurface.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setScaleType(ScaleType.MATRIX);

            BitmapFactory.Options opt = new BitmapFactory.Options();

            // Same byte thresholds as processImage, applied to the JPEG length. For example, a
            // 3,000,000-byte JPEG decodes at 1/4 per side.
            if (data.length > 19550000)
                opt.inSampleSize = 16;
            else if (data.length > 409589)
                opt.inSampleSize = 4;
            else
                opt.inSampleSize = 1;

            cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            opt.inJustDecodeBounds = false;

            cameraToggle = !cameraToggle;

            // Camera 0's output is rotated 90 degrees to portrait. The other camera is flipped
            // vertically first and then rotated 270 degrees.
            if (cameraId == 0) {
                captureMatrix.postRotate(90);
            } else {
                captureMatrix.preScale(1, -1);

                if (displayWidth > 720 && displayHeight > 1280) {
                    captureMatrix.postRotate(270);
                } else if (displayWidth > 600 && displayHeight < 1280 && displayWidth < 800) {
                    captureMatrix.postRotate(270);
                } else {
                    captureMatrix.postRotate(270);
                }
            }

            if (mainBitmap != null) {
                mainBitmap.recycle();
                mainBitmap = null;
                System.gc();
            }

            // Filtering is on; the output takes the rotated bounds, so a 1000x750 decode becomes
            // 750x1000.
            mainBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), captureMatrix, true);

            photoView.setImageBitmap(mainBitmap);
            photoSet = true;
            // Reset so the next capture starts from identity, then the flags record that a photo
            // is showing.
            captureMatrix.reset();
            captured = true;
            hasPhoto = true;
        }

        /**
         * Returns a new bitmap rotated by angle with filtering. Its size follows the rotated
         * bounds; for example, 400x300 at 90 degrees gives 300x400.
         */
        public Bitmap rotate(Bitmap in, int angle) {
            int w = in.getWidth();
            int h = in.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(angle);
            return Bitmap.createBitmap(in, 0, 0, w, h, mtx, true);
        }
    }

    /**
     * The picture bytes are never decoded here. The callback only switches back to the camera
     * surface, hides the photo view, and marks captured and hasPhoto.
     */
    class PreviewPictureCallback implements PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera arg1) {
            if (mainBitmap != null) {
                mainBitmap = null;
            }
            if (data.length == 0) {
                finish();
                startActivity(new Intent(Will_Soft_SetPoliceSuitActivity.this, Will_Soft_SetPoliceSuitActivity.class));
            }
            cameraSurface.setVisibility(View.INVISIBLE);

            if (cameraId == 0) {
                captureMatrix.postRotate(90);
            } else {
                captureMatrix.preScale(1, -1);
                captureMatrix.postRotate(90);
            }
            cameraSurface.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            captureMatrix.reset();
            captured = true;
            hasPhoto = true;


        }

        public Bitmap rotate(Bitmap in, int angle) {
            int w = in.getWidth();
            int h = in.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(angle);
            return Bitmap.createBitmap(in, 0, 0, w, h, mtx, true);
        }
    }

    /**
     * Both callbacks are made once when the activity is constructed and reused for every
     * takePicture call.
     */
    PictureCallback cameraPictureCallbackJpeg = new JpegPictureCallback();
    PictureCallback cameraPictureCallbackPreview = new PreviewPictureCallback();


    /**
     * Non-null only from a second finger landing until any finger lifts; it gates the rotation
     * step.
     */
    private float[] touchCoords = null;
    private float floatValue = 0;

    /**
     * The current photo from either the gallery or the camera; the photo touch listener re-applies
     * it on every event.
     */
    Bitmap mainBitmap;
    Bitmap secondBitmap;
    private boolean frontCamera = false;
    private SurfaceHolder surfaceHolder = null;
    private ImageView photoView = null;

    private int counter = 0;
    /**
     * Opened in surfaceCreated and released and nulled in surfaceDestroyed; the click listeners
     * use it in between.
     */
    private Camera camera = null;
    /**
     * Set by a gallery pick or a capture; the flip and proceed actions require it.
     */
    boolean hasPhoto = false;

    private int cursor1 = 0;
    private int cursor2 = 0;
    /**
     * Recomputed at each second-finger landing. Zoom mode is entered only when it exceeds 10 px,
     * which keeps the scale divisor well above zero.
     */
    private float startDistance = 1f;
    private float distance = 1f;
    private float[] eventValues = null;


    private ActionBar.LayoutParams controlParams = null;

    private PointF point1 = new PointF();
    private PointF point2 = new PointF();
    /**
     * Where the first finger landed; drags translate by the offset from it.
     */
    private PointF startPoint = new PointF();
    /**
     * Pivot for pinch scaling and rotation, fixed when zoom mode starts.
     */
    private PointF middlePoint = new PointF();
    /**
     * True between startPreview and stopPreview; surfaceChanged uses it to decide whether to stop
     * first.
     */
    private boolean previewing = false;
    private float rotationAngle = 0;
    /**
     * Uri of the last gallery pick; getOrientation queries it when EXIF gives no usable rotation.
     */
    private Uri imageUri = null;

    private LayoutInflater inflater = null;
    /**
     * Shared by both gesture listeners. imageMatrix is the live transform, and savedMatrix is its
     * snapshot at gesture start.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

}
