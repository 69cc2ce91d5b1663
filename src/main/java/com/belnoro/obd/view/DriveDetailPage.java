/*
 * Shows the detail screen for one recorded trip: scores, start and end times, distance, fuel
 * figures, a speed-band pie chart and the trip's route drawn on a map. The trip comes from the
 * application object at construction or from a FilterObj with flag 5 in setFilterObj, and initView
 * then binds the views, reads a remote config for the data-analysis banner and fills the top,
 * middle and bottom sections. The map draws the track only after its load listener reports
 * initialization. drawTracks records its progress in drawState, which chgTrackTag reads when the
 * user opens the track tab, and it saves the fitted MapState that the restore button reapplies.
 * Going back passes the last OBD disconnect state, captured in obdConnectCallback, to the previous
 * page.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.bean.CarCheckInfo;
import com.belnoro.obd.map.OBDMapView;
import com.belnoro.obd.map.OnLoadListenerImpl;
import com.belnoro.obd.track.RuleManager;
import com.belnoro.obd.track.Track;
import com.belnoro.obd.track.TrackManager;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.ScreenShotUtils;
import com.belnoro.obd.util.TimeFormatUtil;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.PieChart;
import com.belnoro.obd.widget.WaterViewGroup;
import com.belnoro.obd.widget.WaterViewGroupEx;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.map.ColorSpecifyParam;
import com.ellaza.map.ColorfulPolylineOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapState;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.map.ZoomView;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the tabs, banners and buttons it registers; onClick dispatches
 * on the view id.
 */
public class DriveDetailPage extends BasePage implements View.OnClickListener {
    /**
     * Source of every figure on the page; when it is null at construction, no views are bound
     * until setFilterObj supplies a trip.
     */
    private SingleTripInfo mSingleTripInfo;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    private TextView mTextView;
    private ImageView iv_close;
    private ImageView iv_travel_icon;
    private ImageView iv_track_icon;
    private OBDMapView obd_mapview;
    private ImageView iv_speed_label;
    private Button bt_restore;
    private RelativeLayout rela_hint;
    private ZoomView zoomView;
    private PieChart mPieChart;
    private RelativeLayout rela_travel;
    private RelativeLayout rela_travel_detail;
    private RelativeLayout rela_track;
    private TextView tv_travel;
    private TextView tv_travel_line;
    private TextView tv_track;
    private TextView tv_track_line;
    private LinearLayout line_no_track;
    private Button bt_dataanalysisbtn;
    private TextView tv_dataanalysistitle;
    private TextView tv_dataanalysisDis;
    /**
     * Page to return to in goBack; onAttachedToWindow overwrites the main-page default with the id
     * of the page that opened this one.
     */
    private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
    /**
     * Snapshot taken at the end of drawTracks, after the map has been fitted to the route, and
     * reapplied by the restore button.
     */
    private MapState mapState;
    /**
     * Last disconnect event seen by obdConnectCallback; it stays 0 until such an event arrives and
     * is handed back to the previous page in goBack.
     */
    private int connectstate;
    private WaterViewGroup vg_half_waterView_left;
    private WaterViewGroup vg_half_waterView_right;
    private WaterViewGroupEx vg_waterView;

    /**
     * Private "count" preferences that store how often the middle section has been shown, which
     * decides whether the hint banner appears.
     */
    private SharedPreferences sp;

    /**
     * TRACK_NOT_DRAW is the initial state only because the int field defaults to 0; drawTracks
     * moves to TRACK_DRAWING and then to TRACK_NOT_DATA or TRACK_DRAWED.
     */
    private static final int TRACK_NOT_DRAW = 0;
    private static final int TRACK_DRAWING = 1;
    private static final int TRACK_NOT_DATA = 2;
    private static final int TRACK_DRAWED = 3;
    private int drawState;
    private Context mContext;
    private ArrayList<Track.TrackSimpleInfo> trackSimpleInfos;
    private View mView;

    /**
     * Takes the trip shared through OBDApplication; when it is absent, initView is deferred until
     * setFilterObj delivers one.
     */
    public DriveDetailPage(Context context, View view, ActivityInterface ai) {
        super(context, view, ai);
        mView = view;
        mContext = context;
        mSingleTripInfo = ((OBDApplication) context.getApplicationContext()).mSingleTripInfo;
        if (mSingleTripInfo != null)
            initView();
    }

    /**
     * Flag 5 carries a SingleTripInfo as its tag and rebuilds the page from it; other flags pass
     * only through the superclass. Each call runs initView again, so listeners are set again and
     * the gauges restart their animations.
     */
    @Override
    public void setFilterObj(int from, FilterObj obj) {
        super.setFilterObj(from, obj);
        if (obj != null) {
            switch (obj.getFlag()) {
                case 5:
                    mSingleTripInfo = (SingleTripInfo) obj.getTag();
                    initView();
                    break;
            }
        }
    }

    /**
     * Passed as the first argument of both the start and end CustomAnnotation in drawTracks.
     */
    private static final int pointLevel = 100;

    /**
     * The data-analysis views are looked up before analysisJson because it writes text into them.
     * drawTracks is not called here but from the map's load listener, because it needs an
     * initialized renderer. The three section initializers run last and read mSingleTripInfo, so
     * it must be non-null.
     */
    private void initView() {

        tv_dataanalysistitle = (TextView) mView.findViewById(R.id.tv_dataanalysistitle);
        tv_dataanalysisDis = (TextView) mView.findViewById(R.id.tv_dataanalysisDis);
        bt_dataanalysisbtn = (Button) mView.findViewById(R.id.bt_dataanalysisbtn);
        bt_dataanalysisbtn.setOnClickListener(this);

        analysisJson();

        iv_travel_icon = (ImageView) mView.findViewById(R.id.iv_travel_icon);
        tv_travel = (TextView) mView.findViewById(R.id.tv_travel);
        tv_travel_line = (TextView) mView.findViewById(R.id.tv_travel_line);
        rela_travel = (RelativeLayout) mView.findViewById(R.id.rela_travel);
        rela_travel.setOnClickListener(this);

        iv_track_icon = (ImageView) mView.findViewById(R.id.iv_track_icon);
        tv_track = (TextView) mView.findViewById(R.id.tv_track);
        tv_track_line = (TextView) mView.findViewById(R.id.tv_track_line);
        rela_track = (RelativeLayout) mView.findViewById(R.id.rela_track);
        line_no_track = (LinearLayout) mView.findViewById(R.id.line_no_track);

        rela_track.setOnClickListener(this);

        obd_mapview = (OBDMapView) mView.findViewById(R.id.obd_mapview);

        iv_speed_label = (ImageView) mView.findViewById(R.id.iv_speed_label);

        bt_restore = (Button) mView.findViewById(R.id.bt_restore);
        bt_restore.setOnClickListener(this);

        zoomView = obd_mapview.getZoomView();
        // Deferred with post so the zoom view has been laid out; before layout getRight and getTop
        // return 0 and the margins would be wrong.
        zoomView.post(new Runnable() {
            @Override
            public void run() {
                int size = (int) mContext.getResources().getDimension(R.dimen.track_restore_w_h);
                // Worked example: screen width 1080 and zoom right edge 1040 give rightMargin 50,
                // and the margin below uses 50 - 10 = 40, which puts the button's right edge at
                // 1040, in line with the zoom control when the parent spans the screen.
                int rightMargin = mContext.getResources().getDisplayMetrics().widthPixels
                        - zoomView.getRight() + 10;
                RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The top margin is the zoom view's top minus the button's current height minus
                // 10, so the button sits 10 px above the zoom control.
                params.setMargins(0,
                        zoomView.getTop() - bt_restore.getHeight() - 10,
                        rightMargin - 10, 20);
                bt_restore.setLayoutParams(params);

                RelativeLayout.LayoutParams params_icon = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The speed legend is pinned 20 px from the left, level with the top of the zoom
                // control.
                params_icon.setMargins(20, zoomView.getTop(), 0, 20);
                iv_speed_label.setLayoutParams(params_icon);
            }
        });
        // drawTracks runs from onInitialized, so the track is drawn only once the map reports that
        // it has loaded.
        obd_mapview.setMapLoadListener(new OnLoadListenerImpl() {
            @Override
            public void onInitialized(boolean arg0) {
                super.onInitialized(arg0);
                drawTracks();
            }
        });

        rela_travel_detail = (RelativeLayout) mView.findViewById(R.id.rela_travel_detail);

        // The back and share buttons live in the shared title bar for this page's position, not in
        // mView, and route to onClick.
        View titleView = mAif.getTitleView(getMyViewPosition());
        titleView.findViewById(R.id.btn_back).setOnClickListener(this);
        titleView.findViewById(R.id.iv_share).setOnClickListener(this);

        initTopView();
        initMiddleView();
        initBottomView();
    }

    /**
     * Stays null until analysisJson reads all four keys; while it is null, taps on the
     * data-analysis button are ignored.
     */
    String dataanalysisUrl;

    /**
     * Reads the "data_analysis" online parameter through MobclickAgent as a JSON object with four
     * string keys. An empty value keeps the layout's own text. All four getString calls come
     * before any setText, so a missing key throws before the views change, and the URL is stored
     * only when the first three keys are present.
     */
    private void analysisJson() {
        String string = MobclickAgent.getConfigParams(mContext, "data_analysis");

        try {
            if (TextUtils.isEmpty(string))
                return;
            JSONObject jsonObject = new JSONObject(string);
            String dataanalysisTitle = jsonObject.getString("dataanalysisTitle");
            String dataanalysisBtn = jsonObject.getString("dataanalysisBtn");
            String dataanalysisDis = jsonObject.getString("dataanalysisDis");
            dataanalysisUrl = jsonObject.getString("dataanalysisUrl");

            tv_dataanalysistitle.setText(dataanalysisTitle);
            bt_dataanalysisbtn.setText(dataanalysisBtn);
            tv_dataanalysisDis.setText(dataanalysisDis);
        } catch (JSONException e) {
            // The exception is logged only when the TRACK tag is loggable at level 2, but the
            // stack trace is always printed.
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.e(OBDLogTag.TRACK,
                        " JSONException-->> " + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Configures three animated gauges: the left one for the gas score, the centre one for the
     * trip score and the right one for the drive score. Each color array repeats a single color
     * twice.
     */
    private void initTopView() {

        vg_waterView = (WaterViewGroupEx) mView.findViewById(R.id.vg_waterView);
        vg_half_waterView_left = (WaterViewGroup) mView.findViewById(R.id.vg_half_waterView_left);
        vg_half_waterView_right = (WaterViewGroup) mView.findViewById(R.id.vg_half_waterView_right);

        int[] array_left = {
                mContext.getResources().getColor(R.color.pink),
                mContext.getResources().getColor(R.color.pink)
        };

        int[] array_center = {
                mContext.getResources().getColor(R.color.dark_green),
                mContext.getResources().getColor(R.color.dark_green)
        };

        int[] array_right = {
                mContext.getResources().getColor(R.color.dark_yellow),
                mContext.getResources().getColor(R.color.dark_yellow)
        };

        // The same two limit values are shared by all three gauges; only the colors differ.
        int[] array_width = {
                100, 79
        };

        vg_half_waterView_left.setRectLimit(array_width, array_left);
        vg_half_waterView_left.setArcColor(array_left);
        // The left gauge never animates below 10: a gas score of 4 animates to 10, while a score
        // of 25 animates to 25. The other two gauges use their scores unchanged.
        if (mSingleTripInfo.gasScrore > 10) {
            vg_half_waterView_left.startAnimation(mSingleTripInfo.gasScrore);
        } else {
            vg_half_waterView_left.startAnimation(10);
        }

        vg_waterView.setRectLimit(array_width, array_center);
        vg_waterView.setArcColor(array_center);
        vg_waterView.startAnimation(mSingleTripInfo.tripScore);

        vg_half_waterView_right.setRectLimit(array_width, array_right);
        vg_half_waterView_right.setArcColor(array_right);
        vg_half_waterView_right.startAnimation(mSingleTripInfo.driveScore);

        mStartTimeTextView = (TextView) mView.findViewById(R.id.top_tv_start_time);
        mEndTimeTextView = (TextView) mView.findViewById(R.id.top_tv_end_time);
        // The end time is not stored on the trip; it is derived as startTime + tripTime before
        // formatting.
        startTimeString = TimeFormatUtil.formatStrLong(mSingleTripInfo.startTime);
        endTimeString = TimeFormatUtil.formatStrLong(mSingleTripInfo.startTime
                + mSingleTripInfo.tripTime);

        String startString = mContext.getResources().getString(R.string.txt_str_start);
        String endString = mContext.getResources().getString(R.string.txt_str_finish);
        SpannableString sStartTime = new SpannableString(startString + startTimeString);
        SpannableString sEndTime = new SpannableString(endString + endTimeString);

        // Spans 0 to 2 color the first two characters, the start or finish label from resources,
        // black; the time after the label keeps the view's color.
        sStartTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sEndTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mStartTimeTextView.setText(sStartTime);
        mEndTimeTextView.setText(sEndTime);

        ((TextView) mView.findViewById(R.id.tv_total_socre)).setText(mSingleTripInfo.tripScore + "");
        ((TextView) mView.findViewById(R.id.top_tv_distance)).setText(DecFormatUtil.format3dot2(mSingleTripInfo.tripLength / 1000.f));
        ((TextView) mView.findViewById(R.id.top_tv_time)).setText(TimeFormatUtil.formatHHmmss(mSingleTripInfo.tripTime));
        ((TextView) mView.findViewById(R.id.top_tv_average_speed)).setText(mSingleTripInfo.averageCarSpeed + "");

        // Average fuel is shown only when tripLength exceeds 500, in the same units that the
        // distance field divides by 1000 for display. Shorter trips show "--" and a toast
        // explaining that no average is available.
        TextView tvAverageFuel = (TextView) mView.findViewById(R.id.top_tv_aver_fule);
        if (mSingleTripInfo.tripLength > 500) {
            tvAverageFuel.setText(DecFormatUtil.format3dot2(mSingleTripInfo.averageGasConsumption));
        } else {
            String isHint = mContext.getResources().getString(R.string.txt_str_not_average_gas_consum);
            Toast.makeText(mContext, isHint, Toast.LENGTH_SHORT).show();
            tvAverageFuel.setText("--");
        }
        ((TextView) mView.findViewById(R.id.top_tv_fule)).setText(DecFormatUtil.format3dot2(mSingleTripInfo.totalGasConsumption));
        ((TextView) mView.findViewById(R.id.top_tv_cost)).setText(DecFormatUtil.format3dot2(mSingleTripInfo.driveCost));
    }

    /**
     * Set by initTopView and kept as fields; nothing else in this class reads them.
     */
    String startTimeString;
    String endTimeString;

    /**
     * Shows the gas-cost hint banner for the first few openings, then sizes three fuel bars
     * (common, this trip, history) against a shared maximum and fills the fuel tip text.
     */
    private void initMiddleView() {
        mTextView = (TextView) mView.findViewById(R.id.tv_content2);
        TextPaint tp = mTextView.getPaint();
        // Paint.setFlags replaces the whole flag set, so the underline flag also clears any flags
        // the paint had before.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        rela_hint = (RelativeLayout) mView.findViewById(R.id.rela_hint);
        iv_close.setOnClickListener(this);
        rela_hint.setOnClickListener(this);

        // The stored counter starts at 1 when absent and is incremented and committed on every
        // run. The first open reads 1 and stores 2, so the banner shows on openings 1 to 3 and is
        // hidden from the fourth, which reads 4.
        sp = mContext.getSharedPreferences("count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        count = sp.getInt("count", 1);
        if (count > 3) {
            rela_hint.setVisibility(View.GONE);
        } else {
            rela_hint.setVisibility(View.VISIBLE);
        }
        count++;
        editor.putInt("count", count);
        editor.commit();

        ImageView imageViewRed = (ImageView) mView.findViewById(R.id.middle_pb_red);
        ImageView imageViewYellow = (ImageView) mView.findViewById(R.id.middle_pb_yellow);
        ImageView imageViewBlue = (ImageView) mView.findViewById(R.id.middle_pb_blue);

        // The widest bar is 300 px and the others scale from it. With common 8, this trip 6 and
        // history 10, max is 10 and the widths are 240, 180 and 300.
        float commonFuel = mSingleTripInfo.commonAverageGasConsumption;
        float averageFuel = mSingleTripInfo.averageGasConsumption;
        float lastFuel = mSingleTripInfo.historyAverageGasConsumption;
        float max = 0;
        max = commonFuel > averageFuel ? commonFuel : averageFuel;
        max = max < lastFuel ? lastFuel : max;

        // The width is written straight into the existing layout params, so it takes effect on the
        // views' next layout pass.
        imageViewRed.getLayoutParams().width = (int) (commonFuel / max * 300);
        imageViewYellow.getLayoutParams().width = (int) (averageFuel / max * 300);
        imageViewBlue.getLayoutParams().width = (int) (lastFuel / max * 300);
        ((TextView) mView.findViewById(R.id.middle_tv_fule1)).setText(DecFormatUtil.format3dot2(commonFuel));

        TextView tvAverageFule = (TextView) mView.findViewById(R.id.middle_tv_fule2);
        // Uses the same 500 threshold as the top section, so both averages show "--" together.
        if (mSingleTripInfo.tripLength > 500) {
            tvAverageFule.setText(DecFormatUtil.format3dot2(averageFuel));
        } else {
            tvAverageFule.setText("--");
        }

        ((TextView) mView.findViewById(R.id.middle_tv_fule3)).setText(DecFormatUtil.format3dot2(lastFuel));
        ((TextView) mView.findViewById(R.id.middle_tv_drive_anaylse_suggest)).setText(mSingleTripInfo.tipsForGasConsumption);
    }

    /**
     * Sets the driver rating and turns the five speed-band durations into pie percentages, then
     * fills the event counters, drive tips and a time caption per band.
     */
    private void initBottomView() {
        ((RatingBar) mView.findViewById(R.id.middle_ratingbar)).setRating(mSingleTripInfo.driverLevel);
        mPieChart = (PieChart) mView.findViewById(R.id.piechart);
        // Each share is that band's time * 100 / the sum of all five. Times 30, 10, 20, 40 and 0
        // total 100 and give 30, 10, 20, 40 and 0 percent.
        float countTime = mSingleTripInfo.timeOfSpeed1 + mSingleTripInfo.timeOfSpeed2 + mSingleTripInfo.timeOfSpeed3
                + mSingleTripInfo.timeOfSpeed4 + mSingleTripInfo.timeOfZeroSpeed;
        ArrayList<Float> pieData = new ArrayList<Float>();
        float countTime1 = mSingleTripInfo.timeOfSpeed1 * 100 / countTime;
        float countTime2 = mSingleTripInfo.timeOfSpeed2 * 100 / countTime;
        float countTime3 = mSingleTripInfo.timeOfSpeed3 * 100 / countTime;
        float countTime4 = mSingleTripInfo.timeOfSpeed4 * 100 / countTime;
        float countTime5 = mSingleTripInfo.timeOfZeroSpeed * 100 / countTime;

        // The slice order (speed2, speed4, speed3, speed1, zero speed) matches the caption order
        // below: green, yellow, blue, red and light green, so each slice's position pairs with its
        // caption color.
        pieData.add(countTime2);
        pieData.add(countTime4);
        pieData.add(countTime3);
        pieData.add(countTime1);
        pieData.add(countTime5);

        // A chart failure is caught and printed so that the counters and captions after it are
        // still filled.
        try {
            mPieChart.setAdapter(pieData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) mView.findViewById(R.id.tv_acceleration)).setText(mSingleTripInfo.timesOfQuickSpeedup + "");
        ((TextView) mView.findViewById(R.id.tv_brakes)).setText(mSingleTripInfo.timesOfQuickSpeedDown + "");
        ((TextView) mView.findViewById(R.id.tv_zerospeed)).setText(mSingleTripInfo.countOfIdleSpeed + "");
        ((TextView) mView.findViewById(R.id.bottom_tv_drive_anaylse_suggest)).setText(mSingleTripInfo.tipsForDrive);

        ((TextView) mView.findViewById(R.id.tv_green)).setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed2, TimeFormatUtil.TimeSpan.timeOfSpeed2));
        ((TextView) mView.findViewById(R.id.tv_yellow)).setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed4, TimeFormatUtil.TimeSpan.timeOfSpeed4));
        ((TextView) mView.findViewById(R.id.tv_blue)).setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed3, TimeFormatUtil.TimeSpan.timeOfSpeed3));
        ((TextView) mView.findViewById(R.id.tv_red)).setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed1, TimeFormatUtil.TimeSpan.timeOfSpeed1));
        ((TextView) mView.findViewById(R.id.tv_light_green)).setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfZeroSpeed, TimeFormatUtil.TimeSpan.timeOfZeroSpeed));
    }

    /**
     * Only the previous page id is kept; goBack uses it as the destination.
     */
    @Override
    public void onAttachedToWindow(int preId, int pageId) {
        mFromViewFlag = preId;
    }

    /**
     * When the entry animation ends, the tab strip is highlighted as the travel-data tab. Only the
     * highlight changes, not which panel is visible.
     */
    @Override
    public void onAnimationEnd(Animation animation, int viewType) {
        isShowTravel(true);
    }

    @Override
    public void onDetachedFromWindow(int nextId) {
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_DRIVE_DETAIL;
    }

    /**
     * Other keys return false so they are handled elsewhere.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key is consumed and goes back.
        goBack();
        return true;
    }

    /**
     * Pauses and then destroys the map, and clears the field so that later onPause and onResume
     * calls skip it.
     */
    @Override
    public void onDestroy() {
        if (null != obd_mapview) {
            obd_mapview.onPause();
            obd_mapview.onDestroy();
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.d(OBDLogTag.TRACK, " onDestroy-->> ");
            }
            obd_mapview = null;
        }
    }

    @Override
    public void onPause(int nextId) {
        if (obd_mapview != null) {
            obd_mapview.onPause();
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.d(OBDLogTag.TRACK, " onPause-->> ");
            }
        }
    }

    /**
     * In-memory copy of the preference counter; initMiddleView reads it, increments it and writes
     * it back.
     */
    int count = 1;

    /**
     * Ids 1 and 2 label the start and end annotations; vector2D (0.5, 0.5) is passed to both
     * annotations.
     */
    private static final int endIconId = 2;
    private static final int startIconId = 1;
    private Vector2DF vector2D = new Vector2DF(.5f, .5f);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_travel:
                // The travel tab shows the trip statistics panel and hides the map, its restore
                // button, the speed legend and the no-track message.
                isShowTravel(true);
                line_no_track.setVisibility(View.GONE);
                obd_mapview.setVisibility(View.GONE);
                bt_restore.setVisibility(View.GONE);
                iv_speed_label.setVisibility(View.GONE);
                rela_travel_detail.setVisibility(View.VISIBLE);
                break;
            // After logging the analytics event and updating the panels, this case has no break
            // and continues into the restore case, so each tap on the track tab also reapplies the
            // saved mapState.
            case R.id.rela_track:

                MobclickAgentEx.onEvent(mContext, "driveanalyse_event", "点击我的足迹");

                chgTrackTag();
            case R.id.bt_restore:
                obd_mapview.getMapRenderer().setMapState(mapState);
                break;
            case R.id.bt_dataanalysisbtn:
                // A click before analysisJson has stored a URL does nothing.
                if (dataanalysisUrl == null)
                    break;
                // Query parameters are appended directly to the configured prefix. With startTime
                // 1000 and tripTime 600 the suffix is "start_time=1000&end_time=1600".
                String url = dataanalysisUrl + "start_time=" + mSingleTripInfo.startTime + "&end_time=" +
                        (mSingleTripInfo.startTime + mSingleTripInfo.tripTime);
                Intent intent = new Intent(mContext, SpecialDataActivity.class);
                intent.putExtra("url", url);
                // The cast requires the page's context to be an Activity.
                UtilTools.startNextActivity(intent, (Activity) mContext);
                break;
            case R.id.rela_hint:
                // Tapping the hint banner pushes the gas-cost settings page from the left and
                // passes no data.
                mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_GASOCOSTSETTING, Configs.VIEW_FLAG_NONE,
                        null, Configs.DATA_TYPE_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case R.id.iv_close:
                // Closing hides the banner for this visit only; the counter in initMiddleView has
                // already advanced.
                rela_hint.setVisibility(View.GONE);
                rela_hint.startAnimation(MAnimation.push_down_out);
                break;
            case R.id.btn_back:
                goBack();
                break;
            case R.id.iv_share:
                MobclickAgentEx.onEvent(mContext, "drivedetail_event",
                        "点击分享");
                // The screen capture runs before share() builds the intent for the image file at
                // Configs.SHARE_PIC_PATH.
                ScreenShotUtils.shotBitmap((ScrollView) mView.findViewById(R.id.ahd_shot_pic));
                share();
                break;
        }
    }

    /**
     * Maps drawState to the track tab's UI. While the route is not yet drawn or is still drawing,
     * a progress dialog is shown; drawTracks hides it on success and calls this method again
     * through a posted runnable.
     */
    private void chgTrackTag() {
        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK, "  当前轨迹的绘制状态:" + drawState);
        }

        switch (drawState) {
            case TRACK_NOT_DRAW:
            case TRACK_DRAWING:
                mAif.showProgressDialog(R.string.track_loading, true);
                break;
            case TRACK_NOT_DATA:
                isShowTravel(false);
                line_no_track.setVisibility(View.VISIBLE);
                obd_mapview.setVisibility(View.GONE);
                bt_restore.setVisibility(View.GONE);
                iv_speed_label.setVisibility(View.GONE);
                rela_travel_detail.setVisibility(View.GONE);
                break;
            case TRACK_DRAWED:
                isShowTravel(false);
                obd_mapview.setVisibility(View.VISIBLE);
                iv_speed_label.setVisibility(View.VISIBLE);
                bt_restore.setVisibility(View.VISIBLE);
                rela_travel_detail.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the image at Configs.SHARE_PIC_PATH along with a text made of a resource string
     * followed by the fuel tip. The intent is started directly, without a chooser.
     */
    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = Uri.fromFile(new File(Configs.SHARE_PIC_PATH));
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");

        String info = mContext.getResources().getString(R.string.txt_str_mapbar)
                + mSingleTripInfo.tipsForGasConsumption;
        intent.putExtra(android.content.Intent.EXTRA_TEXT, info);

        mContext.startActivity(intent);
    }

    /**
     * Returns to mFromViewFlag with flag 5 and a CarCheckInfo whose connect state is the last
     * recorded disconnect event, using a right-push animation.
     */
    private void goBack() {
        FilterObj filterObj = new FilterObj();
        filterObj.setFlag(5);
        CarCheckInfo carCheckInfo = new CarCheckInfo();
        carCheckInfo.setConnectState(connectstate);
        filterObj.setTag(carCheckInfo);
        mAif.showPrevious(mFromViewFlag, filterObj,
                MAnimation.push_right_in, MAnimation.push_right_out);
    }

    /**
     * Disconnect events are only recorded for goBack, trip start and restore are handled by the
     * superclass, and other states are ignored.
     */
    @Override
    public void obdConnectCallback(int state) {
        switch (state) {
            case Manager.Event.disconnectTimeout:
                connectstate = Manager.Event.disconnectTimeout;
                break;
            case Manager.Event.disconnectManually:
                connectstate = Manager.Event.disconnectManually;
                break;
            case Manager.Event.tripStart:
            case Manager.Event.tripRestored:
                super.obdConnectCallback(state);
                break;
        }

    }

    /**
     * true highlights the travel-data tab and false highlights the track tab, swapping the icons,
     * text colors and underline colors between the two.
     */
    private void isShowTravel(Boolean b) {
        if (b) {
            iv_travel_icon.setBackgroundResource(R.drawable.travel_data_press_icon);
            tv_travel.setTextColor(Color.parseColor("#35bdb2"));
            tv_travel_line.setBackgroundColor(Color.parseColor("#35bdb2"));
            iv_track_icon.setBackgroundResource(R.drawable.track_icon_normal);
            tv_track.setTextColor(Color.parseColor("#555555"));
            tv_track_line.setBackgroundColor(Color.parseColor("#d7dbe3"));
        } else {
            iv_travel_icon.setBackgroundResource(R.drawable.travel_data_icon_normal);
            tv_travel.setTextColor(Color.parseColor("#555555"));
            tv_travel_line.setBackgroundColor(Color.parseColor("#d7dbe3"));
            iv_track_icon.setBackgroundResource(R.drawable.track_icon_press);
            tv_track.setTextColor(Color.parseColor("#35bdb2"));
            tv_track_line.setBackgroundColor(Color.parseColor("#35bdb2"));
        }

    }

    /**
     * 绘制轨迹线.
     */
    public synchronized void drawTracks() {
        // The state is set to drawing before the load so that a track-tab tap during loading shows
        // the progress dialog. The route is loaded from the trip's startTime, with 10000 as the
        // second argument, under the first rule.
        drawState = TRACK_DRAWING;
        // The first rule label selects both the color palette and the rule used to load the track,
        // so RuleManager must have at least one label.
        String ruleName = RuleManager.getInstance().getRuleLabels().get(0);
        int[] pallette = RuleManager.getInstance().getPalletteByName(ruleName);
        // 加载轨迹
        ArrayList trackSimpleInfos = TrackManager.getInstance().loadAssignTrack(
                mSingleTripInfo.startTime, 10000, ruleName);

        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK,
                    "  解析轨迹集合的开始时间:" + System.currentTimeMillis());
        }

        // A null or empty result leaves the map without overlays and marks the state as no data;
        // the progress dialog is not hidden on this path.
        if (trackSimpleInfos == null
                || trackSimpleInfos.size() < 1) {
            drawState = TRACK_NOT_DATA;
        } else {
            ColorSpecifyParam csp;
            // Collects the bounding box of each overlay so that the map can be fitted to the whole
            // route afterwards.
            ArrayList<Rect> rects = new ArrayList<Rect>();
            ArrayList<Point> pointLists;
            for (Track.TrackSimpleInfo info : (ArrayList<Track.TrackSimpleInfo>) trackSimpleInfos) {
                pointLists = info.getPointLists();
                ArrayList<Byte> colorIndex = info.getColorIndex();
                PolylineOverlay polyline;
                byte[] colorIdxTemp;
                switch (info.getOverlayType()) {
                    case STRAIGHT_LINE:
                        colorIdxTemp = new byte[colorIndex.size()];
                        for (int i = 0; i < colorIndex.size(); i++) {
                            colorIdxTemp[i] = colorIndex.get(i).byteValue();
                        }
                        csp = new ColorSpecifyParam(colorIdxTemp, pallette, 1);
                        Point[] pointsArray = pointLists.toArray(new Point[pointLists.size()]);
                        ColorfulPolylineOverlay cpo = new ColorfulPolylineOverlay(pointsArray,
                                csp, false);
                        cpo.setWidth(15);
                        cpo.setOutlineColor(Color.WHITE);
                        rects.add(cpo.getBoundingBox());
                        obd_mapview.getMapRenderer().addOverlay(cpo);
                        break;
                    // Dotted segments are drawn as a single yellow polyline with stroke style 3
                    // and width 15.
                    case DOTTED_LINE:
                        polyline = new PolylineOverlay(
                                pointLists.toArray(new Point[pointLists.size()]), false);
                        polyline.setStrokeStyle(3);
                        polyline.setWidth(15);
                        polyline.setColor(Color.YELLOW);
                        rects.add(polyline.getBoundingBox());
                        obd_mapview.getMapRenderer().addOverlay(polyline);
                        break;
                }
            }

            // The start marker goes on the first point of the first segment and the end marker on
            // the last point of the last segment, so those point lists must be non-empty.
            Point startPoint = ((Track.TrackSimpleInfo) trackSimpleInfos.get(0)).getPointLists().get(0);

            ArrayList<Point> pointLists2 = ((Track.TrackSimpleInfo) trackSimpleInfos
                    .get(trackSimpleInfos.size() - 1)).getPointLists();
            Point endPoint = pointLists2.get(pointLists2.size() - 1);

            CustomAnnotation cusAnimationStart = new CustomAnnotation(pointLevel, startPoint,
                    startIconId, vector2D, BitmapFactory.decodeResource(mContext.getResources()
                            , R.drawable.route_address_start));
            CustomAnnotation cusAnimationEnd = new CustomAnnotation(pointLevel, endPoint,
                    endIconId, vector2D, BitmapFactory.decodeResource(mContext.getResources()
                            , R.drawable.route_address_end));

            obd_mapview.getMapRenderer().addAnnotation(cusAnimationStart);
            obd_mapview.getMapRenderer().addAnnotation(cusAnimationEnd);

            // The map is fitted to the union of all segment boxes, so the whole route is visible.
            Rect mBoundingBox = mergeBoundingBox(rects);
            obd_mapview.getMapRenderer().fitWorldArea(mBoundingBox);

            drawState = TRACK_DRAWED;

            // The dialog is showing only if the user tapped the track tab while the route was
            // loading. Hiding it and posting chgTrackTag with zero delay runs the refresh on the
            // map view's message queue.
            if (mAif.isShowDialog()) {
                mAif.hideProgressDialog();
                obd_mapview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        chgTrackTag();
                    }
                }, 0);
            }
        }

        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK,
                    "   isShowState:" + mAif.isShowDialog() + "  drawState:" +
                            drawState + "  解析轨迹集合的结束时间:" + System.currentTimeMillis());
        }
        // 记录当前地图状态, 供复位按钮恢复.
        mapState = obd_mapview.getMapRenderer().getMapState();
    }

    /**
     * The map is resumed only while it exists; after onDestroy the field is null and this is
     * skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != obd_mapview) {
            obd_mapview.onResume();
        }
    }

    /**
     * 合并区域.
     * 
     * @param boundingBoxList boundingBoxList
     * @return Rect
     */
    private Rect mergeBoundingBox(ArrayList<Rect> boundingBoxList) {
        // Starts with extreme values so that the first rectangle replaces all four edges. For
        // example, (0,0,10,10) and (5,-3,20,8) merge to left 0, top -3, right 20 and bottom 10.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        for (Rect rect : boundingBoxList) {
            left = rect.left < left ? rect.left : left;
            right = rect.right > right ? rect.right : right;
            bottom = rect.bottom > bottom ? rect.bottom : bottom;
            top = rect.top < top ? rect.top : top;
        }

        return new Rect(left, top, right, bottom);
    }
}
