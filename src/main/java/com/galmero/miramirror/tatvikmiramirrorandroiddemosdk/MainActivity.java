/*
 * An activity that mirrors connected clients as preview tiles and lists them in a navigation
 * drawer. A static list holds the client entries, with an unnamed placeholder at index 0 and
 * connected clients after it, and four preview slots are built once in onCreate. addClient removes
 * any entry with the same address, gives the new entry the first free slot, lays out the tiles and
 * starts a one-second timer for it, and removeClient undoes each of those steps. Static lookups
 * find entries by client id to reset decoders, timestamps and flags. The floating button stays
 * shown while no client is connected, and otherwise hides after a countdown once a touch or
 * configuration change shows it.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/* ------------------------ Class MainActivity ----------------------------
*
*                            -----------------
*
* Main activity implementation -- hosts the navigation drawer and
*    the preview tiles of the connected clients
*
***************************************************************************
*/


public class MainActivity extends android.support.v7.app.AppCompatActivity implements NavDrawerCallback {

    private NsdManager    mNsdManager;
    RecyclerView drawerList;

    NavDrawerAdapter drawerAdapter;

    DrawerLayout drawerLayout;
    /**
     * Shared by the activity, the drawer adapter and the static lookup methods. Entry 0 is the
     * placeholder from onCreate, so clients.size() - 1 is the number of connected clients. The
     * list is raw, so every read casts to VideoSlot.
     */
    public static ArrayList clients;
    private LinearLayoutManager layoutManager;

    int iconOffset;
    GalmeroMiraMirrorSDK sdk;
    /**
     * Read only by updateFabVisibility, which turns it into VISIBLE or GONE on the button.
     */
    boolean fabVisible = false;
    PreviewLayout previewContainer = null;
    /**
     * One rectangle per tile position, filled by layoutTiles according to how many clients are
     * connected.
     */
    DisplayBounds tiles[] = new DisplayBounds[4];

    /**
     * Sets up the window, the navigation drawer, the preview views of the
     * client slots and the rating prompt.
     *
     * @param savedInstanceState -- saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        drawerList = (RecyclerView) findViewById(R.id.nav_drawer_recyclerView);
        drawerList.setHasFixedSize(true);
        // The list is replaced on each onCreate, so a recreated activity starts with only the
        // placeholder entry.
        clients = new ArrayList();
        int draweropen = R.string.navigation_drawer_open;
        int drawerclose = R.string.navigation_drawer_close;
        // The placeholder gets no name here, and removeClient, onPause and the selection search
        // skip entries whose name is null.
        VideoSlot newClient = new VideoSlot(this);

        clients.add(newClient);

        drawerAdapter = new NavDrawerAdapter(clients, this, getApplicationContext());
        drawerList.setAdapter(drawerAdapter);
        layoutManager = new LinearLayoutManager(this);
        drawerList.setLayoutManager(layoutManager);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new DrawerToggleListener(this, this, drawerLayout, null, draweropen, drawerclose);
        // replace the drawer's single listener with the toggle, then register it once more
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        mNsdManager = (NsdManager) getSystemService(NSD_SERVICE);

        sdk = new GalmeroMiraMirrorSDK(this);

        // A negative result shows an error and calls finish(). finish() does not return from
        // onCreate, so the rest of the setup still runs before the activity closes.
        int res = sdk.Init(this, Build.MODEL);

        if(res < 0) {

            Toast.makeText(this, "Internal Error", Toast.LENGTH_SHORT).show();

            finish();

        }
        // Holds every slot view, and is attached to the screen only after all four slots are
        // built.
        previewContainer = new PreviewLayout(this, this);
        FrameLayout previewLayout = (FrameLayout) findViewById(R.id.relative_layout_main);
        FrameLayout.LayoutParams previewlayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        previewContainer.setLayoutParams(previewlayoutParams);

        // Four slots, matching the lengths of the slots and tiles arrays.
        int items = 4;
        for (int index = 0; index < items; index++) {
            // Each view is tagged with a RateSample whose count is the slot index plus a per-kind
            // offset: 0 for video, 10 for the title, 20 for status, 30 for the play icon, 40 for
            // the renderer and 50 for the media state. For example, slot 2's play icon gets 32.
            RateSample tag;
            slots[index] = new ClientSlot(this);
            slots[index].videoView = new TextureView(this);
            tag = new RateSample();
            tag.count = index;
            tag.z = 0.0f;
            slots[index].videoView.setTag(tag);
            slots[index].nameText = new TextView(this);
            tag = new RateSample();
            tag.count = index + 10;
            tag.z = 0.0f;
            slots[index].nameText.setTag(tag);
            slots[index].statusText = new TextView(this);
            tag = new RateSample();
            tag.count = index + 20;
            tag.z = 0.0f;
            slots[index].statusText.setTag(tag);
            slots[index].playIcon = new ImageView(this);
            tag = new RateSample();
            tag.count = index + 30;
            tag.z = 0.0f;
            slots[index].playIcon.setTag(tag);
            slots[index].renderer = new GifView(this);
            tag = new RateSample();
            tag.count = index + 40;
            tag.z = 0.0f;
            slots[index].renderer.setTag(tag);
            slots[index].mediaState = new BorderView(this);
            tag = new RateSample();
            tag.count = index + 50;
            tag.z = 0.0f;
            slots[index].mediaState.setTag(tag);

            // The video view starts at a 10 by 10 pixel size.
            FrameLayout.LayoutParams SurfaceParams = new FrameLayout.LayoutParams(10, 10);

            slots[index].videoView.setLayoutParams(SurfaceParams);
            slots[index].videoView.setSurfaceTextureListener(new SurfaceListener(this));
            // This field is overwritten on each pass, so after the loop it holds the listener for
            // slot 3's video view.
            previewContainer.listener = new SelectionListener(this, slots[index].videoView);
            previewContainer.addView(slots[index].videoView);
            previewContainer.registerChild(slots[index].videoView);

            // The label text is read back from the tag, so slot 1 shows "Title View 11".
            slots[index].nameText.setText("Title View " + ((RateSample) slots[index].nameText.getTag()).count);
            slots[index].nameText.setTextColor(Color.WHITE);
            slots[index].nameText.setPadding(8, 4, 8, 4);
            slots[index].nameText.setSingleLine();
            slots[index].nameText.setTextSize(12);
            slots[index].nameText.setVisibility(View.INVISIBLE);
            slots[index].nameText.setBackground(new ColorDrawable(Color.parseColor("#96303030")));
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT);

            slots[index].nameText.setLayoutParams(labelParams);
            previewContainer.addView(slots[index].nameText);
            previewContainer.registerChild(slots[index].nameText);

            slots[index].playIcon.setImageResource(android.R.drawable.ic_media_play);
            slots[index].playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            slots[index].playIcon.setVisibility(View.INVISIBLE);
            slots[index].playIcon.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(48, 48);
            iconOffset = 44;

            slots[index].playIcon.setLayoutParams(imageParams);
            previewContainer.addView(slots[index].playIcon);
            previewContainer.registerChild(slots[index].playIcon);
            GifView gifView = slots[index].renderer;
            gifView.setVisibility(View.INVISIBLE);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            FrameLayout.LayoutParams rendererParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // The renderer draws into a software layer, using an anti-aliased paint for that
            // layer.
            gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
            gifView.setLayoutParams(rendererParams);
            previewContainer.addView(slots[index].renderer);
            previewContainer.registerChild(slots[index].renderer);
            previewContainer.addView(slots[index].mediaState);

            slots[index].mediaState.setVisibility(View.INVISIBLE);
            previewContainer.registerChild(slots[index].mediaState);


        }

        previewLayout.addView(previewContainer);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The cast assumes the button's parent is a CoordinatorLayout; under any other parent it
        // throws ClassCastException.
        android.support.design.widget.CoordinatorLayout.LayoutParams params =
                (android.support.design.widget.CoordinatorLayout.LayoutParams) fab.getLayoutParams();

        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        fab.setLayoutParams(params);
        fab.setOnClickListener(new OpenDrawerClickListener(this));
        // The button starts shown with no hide countdown, because no client is connected yet.
        keepFabVisible();
        for (int index = 0; index < 4; index++)
            tiles[index] = new DisplayBounds(this);

        // Get shared preferences to see how often the app has been opened.
        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        // If the dontshowagain checkbox has been checked, don't show the alert.
        Boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (!dontshowagain) {

            SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter.
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            // Get date of first launch.
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means the first launch was never recorded, so the current time becomes
            // the first-launch date.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait until app has been used at least this many
            // days and at least this number of times.
            final int DAYS_UNTIL_PROMPT = 3;
            // The day threshold is computed in int arithmetic as 3 * 24 * 60 * 60 * 1000 =
            // 259,200,000 ms and is then added to the long date. On the seventh launch, four days
            // after the first, the dialog is shown.
            final int LAUNCHES_UNTIL_PROMPT = 7;
            // Check for number of launches.
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // Check if 3 days or more have passed since the first launch.
                if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                    Button btnNeverShow, btnRemindMe, btnRateApp;
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    View dialogView = getLayoutInflater().inflate(R.layout.user_rating_alert_dialog, null);

                    builder.setView(dialogView);

                    btnNeverShow = (Button) dialogView.findViewById(R.id.dialog_never_btn);
                    btnRemindMe = (Button) dialogView.findViewById(R.id.dialog_later_btn);
                    btnRateApp = (Button) dialogView.findViewById(R.id.dialog_rate_btn);


                    final android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener (new TransparentDialogListener(alertDialog));

                    btnRateApp.setOnClickListener(new MarketLinkListener(this, alertDialog));
                    btnRemindMe.setOnClickListener(new DismissListener(alertDialog));
                    // Only this button receives the editor. The commit below runs right after
                    // show(), before any button can be pressed.
                    btnNeverShow.setOnClickListener(new DontShowAgainListener(editor, alertDialog));
                    alertDialog.show();
                }

            }

            // Writes the launch count and first-launch date synchronously, whether or not the
            // dialog was shown.
            editor.commit();


        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down, the button is pinned visible while only the placeholder exists.
        // With clients connected, it is shown and the 10 second hide countdown restarts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (clients.size() == 1)
                keepFabVisible();
            else
                showFabTemporarily();
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The focused field's visible rectangle is compared with the raw touch point, so a
                // touch outside the field clears its focus.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();

                    if(drawerAdapter.titleEdit != null)
                        drawerAdapter.titleEdit.setOnClickListener(new HideKeyboardClickListener(this));
                }
            }
        }
        // The event is always passed on, so the focus handling never consumes touches.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void onPause() {

        // Any exception is logged and swallowed, so super.onPause still runs as Android requires.
        try {
            // The SDK is closed first, and then every connected entry is removed through
            // removeClient, which also frees its slot and timer.
            sdk.Close();
            // Only named entries are removed, and the unnamed one at index 0 stays. removeClient
            // shrinks the list, so this loop walks backward through it.
            for (int index = clients.size() - 1; index >= 0; index--) {
                VideoSlot client = (VideoSlot) clients.get(index);
                if (client.name != null) {

                    removeClient(client.clientId);
                }
            }
        } catch (Exception e) {
            Log.d("tag", "exception");
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs after onCreate as well, so on first start Init is called twice: once with the model
        // name and once here.
        super.onResume();
        EditText editTitle = (EditText) findViewById(R.id.textview_title);
        if(editTitle != null) {
            // The SDK is re-initialised under the title typed in the drawer when that field
            // exists; otherwise the device model name is used.
            String title = editTitle.getText().toString();

            sdk.Init(this, title);
        }
        else {
            sdk.Init(this, Build.MODEL);
        }

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus == true) {
            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        } else {
            // On losing window focus, an open drawer is closed.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }

        }
    }

    /**
     * Computes tile rectangles from the number of connected clients, then posts a LayoutUpdater to
     * the UI thread for every named entry. Any count other than 1 to 4 leaves the tiles as they
     * were.
     */
    public final void layoutTiles() {
        int activityWidth = getWindowManager().getDefaultDisplay().getWidth();
        int activityHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Two clients in landscape 1920x1080: tile 0 is at (2,2) with size 912x1032, since 960 -
        // 48 = 912 and 1080 - 48 = 1032, and tile 1 starts at x = 960 + 44 = 1004. In portrait
        // 1080x1920, the tiles stack instead: each is 1074x912, and tile 1 starts at y = 962.
        switch (clients.size() - 1) {
            case 1:
                if (activityWidth > activityHeight) {
                    tiles[0].x = 0;
                    tiles[0].y = 0;
                    tiles[0].width = activityWidth - 6;
                    tiles[0].height = activityHeight - 6;
                } else {
                    tiles[0].x = 0;
                    tiles[0].y = 0;
                    tiles[0].width = activityWidth - 6;
                    tiles[0].height = activityHeight;
                }
                break;
            case 2:
                if (activityWidth > activityHeight) {
                    tiles[0].x = 2;
                    tiles[0].y = 2;
                    tiles[0].width = (activityWidth >> 1) - 48;
                    tiles[0].height = activityHeight - 48;
                    tiles[1].x = (activityWidth >> 1) + 44;
                    tiles[1].y = 2;
                    tiles[1].width = tiles[0].width;
                    tiles[1].height = tiles[0].height;
                } else {
                    tiles[0].x = 2;
                    tiles[0].y = 2;
                    tiles[0].width = activityWidth - 6;
                    tiles[0].height = (activityHeight >> 1) - 48;
                    tiles[1].x = 2;
                    tiles[1].y = (activityHeight >> 1) + 2;
                    tiles[1].width = tiles[0].width;
                    tiles[1].height = tiles[0].height;

                }
                break;
            // Both orientations give the same grid. At 1920x1080, the third tile spans the full
            // width at (2,542) with size 1912x492.
            case 3:
                if (activityWidth > activityHeight) {
                    tiles[0].x = 2;
                    tiles[0].y = 2;
                    tiles[0].width = (activityWidth >> 1) - 48;
                    tiles[0].height = (activityHeight >> 1) - 48;
                    tiles[1].x = (activityWidth >> 1) + 44;
                    tiles[1].y = 2;
                    tiles[1].width = tiles[0].width;
                    tiles[1].height = tiles[0].height;
                    tiles[2].x = 2;
                    tiles[2].y = (activityHeight >> 1) + 2;
                    tiles[2].width = activityWidth - 8;
                    tiles[2].height = tiles[0].height;
                } else {
                    tiles[0].x = 2;
                    tiles[0].y = 2;
                    tiles[0].width = (activityWidth >> 1) - 48;
                    tiles[0].height = (activityHeight >> 1) - 48;
                    tiles[1].x = (activityWidth >> 1) + 44;
                    tiles[1].y = 2;
                    tiles[1].width = tiles[0].width;
                    tiles[1].height = tiles[0].height;
                    tiles[2].x = 2;
                    tiles[2].y = (activityHeight >> 1) + 2;
                    tiles[2].width = activityWidth - 8;
                    tiles[2].height = tiles[0].height;
                }
                break;
            // The lower row starts 16 px below the middle and is 64 px shorter. At 1080 high, that
            // is y = 556 and a height of 476.
            case 4:
                tiles[0].x = 2;
                tiles[0].y = 2;
                tiles[0].width = (activityWidth >> 1) - 48;
                tiles[0].height = (activityHeight >> 1) - 48;
                tiles[1].x = (activityWidth >> 1) + 44;
                tiles[1].y = 2;
                tiles[1].width = tiles[0].width;
                tiles[1].height = tiles[0].height;
                tiles[2].x = 2;
                tiles[2].y = (activityHeight >> 1) + 16;
                tiles[2].width = tiles[0].width;
                tiles[2].height = (activityHeight >> 1) - 64;
                tiles[3].x = (activityWidth >> 1) + 44;
                tiles[3].y = (activityHeight >> 1) + 16;
                tiles[3].width = tiles[0].width;
                tiles[3].height = tiles[2].height;
                break;
        }

        // The index passed is the list position, where connected clients start at 1.
        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.name != null) {
                runOnUiThread(new LayoutUpdater(this, client, index));

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // A configuration change shows the button with a countdown, then re-lays the tiles using
        // the new display size.
        showFabTemporarily();

        layoutTiles();

    }


    /**
     * At most one countdown runs, because restartHideTimer cancels the previous timer before
     * starting a new one.
     */
    private CountDownTimer hideTimer = null;

    private void restartHideTimer() {
        if (hideTimer != null)
            hideTimer.cancel();
        // Counts down 10,000 ms in 1,000 ms ticks. start() returns the timer, so it can be kept
        // and cancelled later.
        hideTimer = new TimeoutTimer(this, 10000L, 1000L).start();
    }

    public final void showFabTemporarily() {

        fabVisible = true;
        updateFabVisibility();
        restartHideTimer();
    }

    final void keepFabVisible() {

        // Cancelling the countdown keeps the button from being hidden later.
        fabVisible = true;
        if (hideTimer != null)
            hideTimer.cancel();
        updateFabVisibility();
    }

    final void updateFabVisibility() {

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fabVisible == true)
            fab.setVisibility(View.VISIBLE);
        else
            fab.setVisibility(View.GONE);
    }

    private final int maxSlots = 10;

    /**
     * The four preview view sets. A null clientName marks a slot free; addClient sets it and
     * removeClient clears it.
     */
    private ClientSlot slots[] = new ClientSlot[4];
    
    /**
     * Any existing entry with the same address, compared case-sensitively, is removed first. Only
     * the first such entry is removed, because of the break. If all four slots are taken, the new
     * entry is still added but gets no slot views here.
     */
    public final void addClient(long clientId, String address, String deviceName) {

        for (int index = 0; index < clients.size(); index++) {
            VideoSlot vSlot = (VideoSlot) clients.get(index);
            // The address comparison is case-sensitive, and the unnamed entry is skipped.
            if (vSlot.name != null) {
                if (vSlot.name.compareTo(address) == 0) {
                    removeClient(vSlot.clientId);
                    break;

                }
            }
        }
        
        VideoSlot newClient = new VideoSlot(this);

        newClient.name = address;
        newClient.text = deviceName;
        newClient.clientId = clientId;
        newClient.sdk = this.sdk;
        for (int index = 0; index < 4; index++) {
            if (slots[index].clientName != null)
                continue;
            slots[index].clientName = address;
            slots[index].clientId = clientId;

            newClient.textureView = slots[index].videoView;
            newClient.label = slots[index].nameText;
            newClient.overlayView = slots[index].mediaState;
            newClient.previewView = slots[index].renderer;
            newClient.playIcon = slots[index].playIcon;

            GifView gifView = newClient.previewView;
            TextureView srcView = newClient.textureView;

            // The source view is assigned while holding the GifView's monitor, so code
            // synchronising on the same view sees the assignment under that lock.
            synchronized (gifView) {
                gifView.sourceView = srcView;
            }
            break;
        }

        // The new entry becomes selected only when no named entry is already selected, so the
        // first client to connect is selected.
        boolean selected = false;

        for (int index = 0; index < clients.size(); index++) {

            VideoSlot vSlot = (VideoSlot) clients.get(index);
            if (vSlot.name != null) {
                if (vSlot.selected == true) {
                    selected = true;
                    break;
                }

            }
        }

        if (selected == false)
            newClient.selected = true;
        else
            newClient.selected = false;

        clients.add(newClient);

        // The drawer refresh goes to the UI thread, while layoutTiles runs on the calling thread
        // and posts its own view updates.
        runOnUiThread(new RefreshListRunnable(this, newClient));
        layoutTiles();

        // Each client gets its own Timer, firing every 1,000 ms after a 1,000 ms delay, with a
        // base time taken now. removeClient cancels it.
        newClient.timer = new Timer();
        Calendar baseTime = Calendar.getInstance();
        newClient.timer.scheduleAtFixedRate(new PlaybackTimerTask(this, baseTime, newClient), 1000, 1000);

    }

    /**
     * Scans linearly, skips entries with clientId 0 and acts only on the first match. It shuts
     * down the video decoder, zeroes the timestamp and clears the base time. An unknown id changes
     * nothing.
     */
    public static void resetClient(long clientId) {
        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.clientId != 0) {
                if (client.clientId == clientId) {
                    if (client.decoder != null) {
                        client.decoder.shutdown();
                        client.decoder = null;
                    }
                    client.timestamp = 0;
                    client.baseTime = null;
                    break;
                }
            }
        }
    }

    /**
     * Does the same as resetClient, except that it clears isActive and leaves the base time in
     * place.
     */
    public static void resetClientFlag(long clientId) {

        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.clientId != 0) {
                if (client.clientId == clientId) {
                    if (client.decoder != null) {
                        client.decoder.shutdown();
                        client.decoder = null;
                    }
                    client.timestamp = 0;
                    client.isActive = false;
                    break;
                }
            }
        }
    }

    /**
     * Returns the matching entry's timestamp, or -1 when none matches. Since id 0 is skipped,
     * asking for 0 always gives -1.
     */
    public static double getClientValue(long clientId) {

        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.clientId != 0) {
                if (client.clientId == clientId) {

                    return client.timestamp;
                }
            }
        }
        return (-1);

    }

    /**
     * Only events 9 and 10 act: they release the audio decoder and the audio thread. With error 1,
     * they also clear the base time. Any other event, or an unknown id, leaves the entry
     * untouched.
     */
    public static void handleClientEvent(long clientId, int error, int event) {

        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.clientId != 0) {
                if (client.clientId == clientId) {

                    if (event == 9 || event == 10) {
                        if (client.audioDecoder != null) {
                            client.audioDecoder.shutdown();
                            client.audioDecoder = null;
                        }
                        client.releaseAudioThread();
                        boolean bsync = (error == 1) ? true : false;

                        if (bsync == true)
                            client.baseTime = null;
                    }
                    break;
                }
            }
        }

        return;

    }

    /**
     * An unknown id, or id 0, changes nothing.
     */
    public static void handleClientCommand(long clientId, int cmd) {

        for (int index = 0; index < clients.size(); index++) {
            VideoSlot client = (VideoSlot) clients.get(index);
            if (client.clientId != 0) {
                if (client.clientId == clientId) {

                    // Commands 11 and 12 release only the audio decoder, and any other command
                    // releases only the audio thread. isActive is cleared in both cases.
                    if ((cmd == 11)
                            || (cmd == 12)) {
                        if (client.audioDecoder != null) {
                            client.audioDecoder.shutdown();
                            client.audioDecoder = null;
                        }


                    } else {
                        client.releaseAudioThread();
                    }
                    client.isActive = false;
                    break;
                }
            }
        }

        return;

    }

    public final void removeClient(long clientId) {

        // Holds the activity's lock, so concurrent removals do not interleave their list edits.
        synchronized (this) {

            for (int index = 0; index < clients.size(); index++) {
                VideoSlot client = (VideoSlot) clients.get(index);
                if (client.clientId != 0) {
                    if (client.clientId == clientId) {

                        // The entry is removed before the UI posts, and the index passed on is its
                        // position before removal.
                        clients.remove(index);
                        if (client.selected == true) {
                            // Selection passes to index 1, the first connected entry after the
                            // placeholder. For example, removing the selected entry from three
                            // entries leaves two, and entry 1 becomes selected.
                            if (clients.size() > 1) {
                                VideoSlot client1 = (VideoSlot) clients.get(1);
                                client1.selected = true;


                            }
                        }

                        runOnUiThread(new NotifyItemRangeRunnable(this, index));

                        if (client.timer != null)
                            client.timer.cancel();

                        // Only the first slot with this client id is freed.
                        for (int index1 = 0; index1 < 4; index1++) {
                            if (slots[index1].clientName != null) {

                                if (slots[index1].clientId == clientId) {
                                    slots[index1].clientName = null;
                                    break;
                                }
                            }
                        }

                        runOnUiThread(new ClearPreviewRunnable(this, client));
                        client.releaseResources();
                        break;
                    }
                }
            }

        }

    }


    /**
     * Position 0 is the placeholder and is ignored. The entry is not removed from the list here,
     * only reported to the SDK. Exceptions, such as a position past the end, are caught and
     * ignored.
     */
    @Override
    public final void onEject(int position) {

        try {
            if (position > 0) {

                if (clients.size() >= 2) {

                    VideoSlot client = (VideoSlot) clients.get(position);
                    sdk.RemoveClient(client.clientId);

                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Returns the shared list itself, so callers see and affect the same entries.
     */
    public static ArrayList getClients() {
        return clients;
    }

    /**
     * Toggles the row's selection. When the row becomes selected, every other entry whose video
     * view has a tag is deselected; when it becomes deselected, the others are left alone, so none
     * may remain selected. With only the placeholder present, nothing happens.
     */
    @Override
    public final void onRowSelected(int position) {
        if (position < clients.size()) {
            VideoSlot client = (VideoSlot) clients.get(position);
            if (clients.size() > 1) {
                if (client.selected == true)
                    client.selected = false;
                else
                    client.selected = true;

                for (int index = 0; index < clients.size(); index++) {
                    VideoSlot client1 = (VideoSlot) clients.get(index);
                    if (client1.textureView != null) {
                        Object tag = client1.textureView.getTag();
                        if ((tag != null) && (client1 != client)) {
                            if (client.selected == true) {
                                client1.selected = false;

                            }

                        }
                    }
                }
                runOnUiThread(new NotifyAdapterRunnable(this));
            }
        }
    }


    @Override
    public final int readTitle(EditText t) {
        // The keyboard is shown 100 ms later through a Handler bound to the calling thread's
        // looper. The result is always 0.
        new Handler().postDelayed(new ShowKeyboardRunnable(this, t), 100);
        return 0;


    }

    /**
     * Each of these flags is flipped by the matching drawer callback below.
     */
    private boolean interactionLocked = false;
    private boolean interactionEnabled = true;

    @Override
    public final void onBroadcastToggled() {

        if (interactionLocked == true)
            interactionLocked = false;
        else
            interactionLocked = true;
    }


    @Override
    public final void onSecurityToggled() {
        if (interactionEnabled == true)
            interactionEnabled = false;
        else
            interactionEnabled = true;
    }

    /**
     * Reuses the password dialog layout with its install button hidden. The title combines both
     * strings, so "Phone" and "busy" become "Phone (busy)". Touching outside does not dismiss it;
     * the OK button does, through DismissClickListener.
     */
    static void showNotificationDialog(MainActivity activity, String title, String detail, String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.password_alert_dialog, null);
        builder.setView(dialogView);
        TextView titleText = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView messageText = (TextView) dialogView.findViewById(R.id.dialog_password);
        Button btnOk = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
        ((Button) dialogView.findViewById(R.id.install_pro_btn)).setVisibility(View.GONE);
        titleText.setText(title + " (" + detail + ")");
        messageText.setText("Notification: " + message);
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new NotificationDialogShowListener(activity, alertDialog));
        btnOk.setOnClickListener(new DismissClickListener(activity, alertDialog));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Static, so callers holding only the activity can hide the button. It becomes GONE until
     * something sets the flag again.
     */
    static void hideFab(MainActivity activity) {
        activity.fabVisible = false;
        activity.updateFabVisibility();
    }
}
