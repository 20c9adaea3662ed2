/*
 * Frame layout that holds one view per mirrored client slot together with its companion text,
 * image, control and handle views. These sit in parallel lists indexed by each view's tag count.
 * Touches go first to a ViewDragHelper driven by DragCallback, then to the active slot's gesture
 * and scale detectors. After each touch, the other clients' overlays are realigned to their
 * texture views. A static helper builds the per-slot options dialog that offers eject and audio
 * controls.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreviewLayout extends FrameLayout {

    /**
     * Same 150-pixel edge margin that DragCallback's clamps use.
     */
    private final int margin = 150;
    /**
     * Shared with TouchListener, which uses 0 to detect the first touch and otherwise compares
     * event times.
     */
    public long lastTouchTime = 0;
    TileCallback listener;
    List views;
    List scales;
    List textViews;
    List imageViews;
    List controlViews;
    List handleViews;
    /**
     * Index into views and the detector lists. TouchListener sets it to the touched view's tag
     * count.
     */
    int activeIndex;
    Context mContext;
    Matrix mMatrix = new Matrix();
    private android.support.v4.widget.ViewDragHelper dragHelper;
    private List scaleDetectors;
    private List gestureDetectors;
    private long startTime = 0;
    private int mode = 0;

    private MainActivity activity;

    public PreviewLayout(Context context, MainActivity activity) {
        super(context);
        this.mContext = context;
        this.activity = activity;
        this.views = new ArrayList();
        this.textViews = new ArrayList();
        this.imageViews = new ArrayList();
        this.controlViews = new ArrayList();
        this.handleViews = new ArrayList();
        this.scaleDetectors = new ArrayList();
        this.gestureDetectors = new ArrayList();
        // Starts as four 1.0 entries, one per slot position.
        this.scales = new ArrayList(Arrays.asList(1.f, 1.f, 1.f, 1.f));
        // A sensitivity of 1.0 keeps the default touch slop.
        this.dragHelper = android.support.v4.widget.ViewDragHelper.create(this, 1.f, new DragCallback(this));
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        final int actionMask = event.getActionMasked();
        // The drag helper decides whether a touch becomes a drag. Otherwise the event goes on to
        // the children.
        if (this.dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        } else {
            switch (actionMask) {
                // A cancelled gesture must also reset the drag helper, or it would keep its
                // half-finished state.
                case MotionEvent.ACTION_CANCEL:
                    this.dragHelper.cancel();
                    return false;

                default:
                    return false;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the drag helper and to the active slot's detectors. Those detectors
        // must have been created by registerChild for activeIndex.
        dragHelper.processTouchEvent(event);
        ((GestureDetector) this.gestureDetectors.get(this.activeIndex)).onTouchEvent(event);
        ((ScaleGestureDetector) this.scaleDetectors.get(this.activeIndex)).onTouchEvent(event);
        for (int i = 0; i < MainActivity.clients.size(); ++i) {
            VideoSlot client = (VideoSlot) MainActivity.clients.get(i);
            // Other clients' preview, label and overlay views are snapped back to their texture
            // views after each event. The active slot is left as it is.
            if (client.textureView != null && client.textureView.getTag() != null && ((RateSample) client.textureView.getTag()).count != ((RateSample) ((View) this.views.get(this.activeIndex)).getTag()).count) {
                int right = (int) client.textureView.getX();
                int top = (int) client.textureView.getY();
                client.previewView.setX((float) right);
                client.previewView.setY((float) top);
                client.label.setX((float) right);
                client.label.setY((float) top - client.label.getHeight());
                client.overlayView.setX((float) right);
                client.overlayView.setY((float) top - client.label.getHeight());
            }
        }
        // Consumes every event so that later events of the gesture keep arriving here.
        return true;
    }

    public final void registerChild(View view) {
        // The tag count chooses the list and slot: 10 to 19 text views, 30 to 39 image views, 40
        // to 49 control views, 50 to 59 handle views, and 20 to 29 are ignored. For example, count
        // 32 goes to imageViews at index 2. List.add at an index requires that lower indexes in
        // that range are already registered.
        int index = ((RateSample) view.getTag()).count;
        if (index > 9 && index <= 19) {
            this.textViews.add(index - 10, (TextView) view);

        } else if (index > 19 && index <= 29) {

        } else if (index > 29 && index <= 39) {
            this.imageViews.add(index - 30, (ImageView) view);
        } else if (index > 39 && index <= 49) {
            this.controlViews.add(index - 40, (GifView) view);
        } else if (index > 49 && index <= 59) {
            this.handleViews.add(index - 50, (BorderView) view);
        } else {
            // Any other count is a slot view. It gets its own scale and gesture detectors at the
            // same index, a TouchListener and a layout listener.
            this.views.add(index, view);
            this.scaleDetectors.add(index, new ScaleGestureDetector(this.mContext, new ScaleListener(this)));
            this.gestureDetectors.add(index, new GestureDetector(this.mContext, new LongPressListener(this)));
            // Each new slot view resets the active slot to index 0.
            this.activeIndex = 0;
            view.setOnTouchListener(new TouchListener(this));

            view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        }
    }

    // Shows the eject / audio options dialog for the view at the given index
    static void showOptionsDialog(PreviewLayout layout, int index) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(layout.mContext, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(layout.mContext).inflate(R.layout.options_alert_dialog, null);
        builder.setView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title_B);
        ImageButton ejectButton = (ImageButton) dialogView.findViewById(R.id.table_row1_bt_eject);
        ImageButton audioButton = (ImageButton) dialogView.findViewById(R.id.table_row2_bt_audio);
        // Only the client whose texture view tag count equals that of the view at index gets a
        // dialog. With no match, nothing is shown.
        for (VideoSlot client : (ArrayList<VideoSlot>) MainActivity.getClients()) {
            if (client.textureView != null && client.textureView.getTag() != null
                    && ((RateSample) ((View) layout.views.get(index)).getTag()).count == ((RateSample) client.textureView.getTag()).count) {
                String name = client.text;
                boolean audioEnabled = client.selected;
                title.setText(name);
                if (audioEnabled) {
                    audioButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
                } else {
                    audioButton.setImageResource(R.drawable.ic_volume_off_white_36dp);
                }
                // The dialog is created before the listeners so that the buttons can dismiss it.
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogShowListener(layout, dialog));
                ejectButton.setOnClickListener(new EjectClickListener(layout, index, dialog));
                boolean[] audioState = {audioEnabled};
                audioButton.setOnClickListener(new VolumeToggleListener(layout, audioState, audioButton, index, dialog));
                dialog.show();
                return;
            }
        }
    }

    static int getHandleOffset(PreviewLayout layout) {
        // Always 0, so every handle-offset term in the position calculations adds nothing.
        return 0;
    }
}
