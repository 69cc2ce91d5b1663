/*
 * Keeps one title bar view per page position inside a shared root view and switches between them
 * as the app moves between pages. The constructor maps position constants to bars found under the
 * root. formatPos turns a position with no bar of its own into the title position its page names
 * through the ActivityInterface. The public onChanged overloads either swap bars at once or feed
 * the private five-argument onChanged, which cancels the shared animations, records mFromPos and
 * mCurrentPos, and slides the old bar out and the new one in. When an out animation ends, the
 * listener hides the bar at mFromPos and reports to the ActivityInterface.
 */
package com.belnoro.obd.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.PageObject;

import java.util.Hashtable;

public class TitleBarController {

    // title bar views keyed by page position
    private Hashtable<Integer, View> mTitleViews = new Hashtable<Integer, View>();
    /**
     * Supplies page objects for formatPos and receives onTitleBarAnimationEnd after each out
     * animation that hides a bar.
     */
    private ActivityInterface        mAif;
    /**
     * Each of the eight animations is loaded once and started on whichever bar is moving, so the
     * listener tells them apart only by object identity.
     */
    private Animation                mAnim_slide_leftIn;
    private Animation                mAnim_slide_leftOut;
    private Animation                mAnim_slide_rightIn;
    private Animation                mAnim_slide_rightOut;
    /**
     * Up and down animations come from the same two resources but are loaded as separate objects,
     * so the identity checks in the listener and the direction choice still see four distinct
     * pairs.
     */
    private Animation                mAnim_slide_upIn;
    private Animation                mAnim_slide_upOut;
    private Animation                mAnim_slide_downIn;
    private Animation                mAnim_slide_downOut;
    /**
     * Container of all bars; it is hidden when a change targets a position without a bar and shown
     * again at the start of every animated change.
     */
    private View                     mRootView;
    /**
     * Shared by all eight animations; only the end of an out animation does anything.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // In animations end without effect, because hiding is tied to the outgoing bar only.
            if (animation == mAnim_slide_leftOut ||
                    animation == mAnim_slide_rightOut ||
                    animation == mAnim_slide_upOut ||
                    animation == mAnim_slide_downOut) {
                // The bar hidden is looked up from mFromPos at the moment the animation ends, not
                // from the view that ran it; mFromPos can be VIEW_POSITION_NONE or a bar-less
                // position, and then neither the hide nor the callback happens.
                if (mTitleViews.containsKey(mFromPos)) {
                    View fromView = mTitleViews.get(mFromPos);
                    // Each bar that can be hidden here must hold a TextView with id tv_title,
                    // because its text is printed before the bar is hidden.
                    TextView tv = (TextView) fromView.findViewById(R.id.tv_title);
                    System.out.println("==============" + tv.getText() + "===");
                    fromView.setVisibility(View.GONE);
                    // Reported after the outgoing bar is already GONE.
                    mAif.onTitleBarAnimationEnd();
                }
            }
        }
    };

    /**
     * Normalized position of the bar being animated out; read by the listener when an out
     * animation ends.
     */
    private int mFromPos   = Configs.VIEW_POSITION_NONE;
    /**
     * Normalized position of the bar now shown; starts as VIEW_POSITION_NONE and is the implicit
     * start of the three-argument onChanged.
     */
    private int mCurrentPos = Configs.VIEW_POSITION_NONE;
    /**
     * Set to the from position of a change whose target has no bar, and back to VIEW_POSITION_NONE
     * by any change whose target has one; the next change out of a bar-less position uses it to
     * hide that earlier bar.
     */
    private int preFromPos = Configs.VIEW_POSITION_NONE;

    /**
     * Maps each position constant to its bar under rootView, then loads the animations. Hashtable
     * rejects null values, so every titlebar id looked up here must exist under rootView or the
     * constructor throws NullPointerException.
     */
    public TitleBarController(Context context, View rootView, ActivityInterface aif) {
        mAif = aif;
        mRootView = rootView;
        View tv_main = rootView.findViewById(R.id.titlebar_main);
        mTitleViews.put(Configs.VIEW_POSITION_MAIN, tv_main);
        View tv_drive_analyse = rootView.findViewById(R.id.titlebar_drive_analyse);
        mTitleViews.put(Configs.VIEW_POSITION_DRIVE_ANALYSE, tv_drive_analyse);
        View tv_calendar_years = rootView.findViewById(R.id.titlebar_calendar_years);
        mTitleViews.put(Configs.VIEW_POSITION_CALENDAR_YEARS, tv_calendar_years);
        View tv_drive_history = rootView.findViewById(R.id.titlebar_drive_history);
        mTitleViews.put(Configs.VIEW_POSITION_DRIVE_TENDENCY, tv_drive_history);
        mTitleViews.put(Configs.VIEW_POSITION_DRIVE_HISTORY, tv_drive_history);
        View tv_app_about = rootView.findViewById(R.id.titlebar_app_about);
        mTitleViews.put(Configs.VIEW_POSITION_APP_ABOUT, tv_app_about);
        View tv_fu = rootView.findViewById(R.id.titlebar_fu);
        mTitleViews.put(Configs.VIEW_POSITION_FIRMWARE_UPGRADE, tv_fu);
        View tv_user_registe = rootView.findViewById(R.id.titlebar_user_registe);
        mTitleViews.put(Configs.VIEW_POSITION_USER_REGISTE, tv_user_registe);
        View tv_carinfo_edit = rootView.findViewById(R.id.titlebar_carinfo_edit);
        mTitleViews.put(Configs.VIEW_POSITION_USER_CARS_EDIT, tv_carinfo_edit);
        View tv_car_number = rootView.findViewById(R.id.titlebar_car_number);
        mTitleViews.put(Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT, tv_car_number);
        View tv_settings = rootView.findViewById(R.id.titlebar_settings);
        mTitleViews.put(Configs.VIEW_POSITION_USER_SETTINGS, tv_settings);
        View tv_drive_prompt = rootView.findViewById(R.id.titlebar_drive_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_PROMPT, tv_drive_prompt);
        View tv_water_prompt = rootView.findViewById(R.id.titlebar_water_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT, tv_water_prompt);
        View tv_mileage_upload = rootView.findViewById(R.id.titlebar_mileage_upload);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD, tv_mileage_upload);
        View tv_drive_detail = rootView.findViewById(R.id.titlebar_drive_detail);
        mTitleViews.put(Configs.VIEW_POSITION_DRIVE_DETAIL, tv_drive_detail);
        View tv_purchasing_info = rootView.findViewById(R.id.titlebar_purchasing_info);
        mTitleViews.put(Configs.VIEW_POSITION_PURCHASING_INFO, tv_purchasing_info);
        View tv_order = rootView.findViewById(R.id.titlebar_order);
        mTitleViews.put(Configs.VIEW_POSITION_ORDER, tv_order);
        View tv_fill_order = rootView.findViewById(R.id.titlebar_fill_order);
        mTitleViews.put(Configs.VIEW_POSITION_FILL_ORDER, tv_fill_order);
        View tv_order_complete = rootView.findViewById(R.id.titlebar_order_complete);
        mTitleViews.put(Configs.VIEW_POSITION_ORDER_COMPLETE, tv_order_complete);
        View tv_choose_car = rootView.findViewById(R.id.titlebar_choose_car);
        mTitleViews.put(Configs.VIEW_POSITION_USER_CHOOSE_CAR, tv_choose_car);
        View tv_check = rootView.findViewById(R.id.titlebar_check);
        mTitleViews.put(Configs.VIEW_POSITION_CHECK, tv_check);   
        View tv_upkeep = rootView.findViewById(R.id.titlebar_upkeep);
        mTitleViews.put(Configs.VIEW_POSITION_UPKEEP, tv_upkeep);
        View tv_upkeep_revise = rootView.findViewById(R.id.titlebar_upkeep_revise);
        mTitleViews.put(Configs.VIEW_POSITION_UPKEEP_REVISE, tv_upkeep_revise);  
        // 50 reuses the view of 9. Likewise 58 shares the view of 53, 6 that of 54, and 62 uses the
        // same id as 61. A change between such a pair still runs a transition, and on that single
        // view the in animation started last replaces the out animation.
        mTitleViews.put(Configs.VIEW_POSITION_UPKEEP_INFO, tv_upkeep);
        View tv_upkeep_i = rootView.findViewById(R.id.titlebar_upkeep_i);
        mTitleViews.put(Configs.VIEW_POSITION_UPKEEP_I, tv_upkeep_i);
        View tv_selecttehaddress = rootView.findViewById(R.id.titlebar_selecttehaddress);
        mTitleViews.put(Configs.VIEW_POSITION_SELECTTHEADDRESS, tv_selecttehaddress);
        View tv_driveManagement = rootView.findViewById(R.id.titlebar_drive_management);
        mTitleViews.put(Configs.VIEW_POSITION_DRIVEMANAGEMENT, tv_driveManagement);
        View tv_errcodePrompt = rootView.findViewById(R.id.titlebar_errcode_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT, tv_errcodePrompt);
        View tv_voltagePrompt = rootView.findViewById(R.id.titlebar_voltage_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT, tv_voltagePrompt);
        View tv_tiredPrompt = rootView.findViewById(R.id.titlebar_tired_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT, tv_tiredPrompt);
        View tv_speedPrompt = rootView.findViewById(R.id.titlebar_speed_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT, tv_speedPrompt);
        View tv_gearsPrompt = rootView.findViewById(R.id.titlebar_gears_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_DRIVE_GEARS_PROMPT, tv_gearsPrompt);
        View tv_voicePrompt = rootView.findViewById(R.id.titlebar_voice_prompt);
        mTitleViews.put(Configs.VIEW_POSITION_USER_VOICE_PROMPT, tv_voicePrompt);
        View tv_user_info_edit = rootView.findViewById(R.id.titlebar_user_info_edit);
        mTitleViews.put(Configs.VIEW_POSITION_USER_INFO_EDIT, tv_user_info_edit);
        View tv_about_details = rootView.findViewById(R.id.titlebar_about_details);
        mTitleViews.put(Configs.VIEW_POSITION_APP_ABOUT_DETAILS, tv_about_details);
        View tv_usually_question = rootView.findViewById(R.id.titlebar_usually_question);
        mTitleViews.put(Configs.VIEW_POSITION_FAQ, tv_usually_question);
        View tv_user_pwd_modifi = rootView.findViewById(R.id.titlebar_user_pwd_modifi);
        mTitleViews.put(Configs.VIEW_POSITION_USER_PWD_MODIFI, tv_user_pwd_modifi);
        View tv_user_pwd_retrieve = rootView.findViewById(R.id.titlebar_user_pwd_retrieve);
        mTitleViews.put(Configs.VIEW_POSITION_USER_RETRIEVE, tv_user_pwd_retrieve);
        View tv_add_cars = rootView.findViewById(R.id.titlebar_add_cars);
        mTitleViews.put(Configs.VIEW_POSITION_ADD_CARS, tv_add_cars);
        View tv_gasocostsetting = rootView.findViewById(R.id.titlebar_gasocostsetting);
        mTitleViews.put(Configs.VIEW_POSITION_GASOCOSTSETTING, tv_gasocostsetting);
        View tv_citylist = rootView.findViewById(R.id.titlebar_citylist);
        mTitleViews.put(Configs.VIEW_POSITION_CITYLIST, tv_citylist);
        View tv_merger_trip = rootView.findViewById(R.id.titlebar_merger_trip);
        mTitleViews.put(Configs.VIEW_POSITION_MERGE_TRIP, tv_merger_trip);
        View tv_user_registe_car = rootView.findViewById(R.id.titlebar_user_registe_car);
        mTitleViews.put(Configs.VIEW_POSITION_REGISTE_CAR, tv_user_registe_car);
        View tv_error_log = rootView.findViewById(R.id.titlebar_error_log);
        mTitleViews.put(Configs.VIEW_ERROR_LOG, tv_error_log);
        mTitleViews.put(Configs.VIEW_UPKEEP_INFO, tv_error_log);
        View tv_total_mileage = rootView.findViewById(R.id.titlebar_total_mileage);
        mTitleViews.put(Configs.VIEW_DRIVE_TOTAL_MILEAGE, tv_total_mileage);
        View tv_maintain_mileage = rootView.findViewById(R.id.titlebar_maintain_mileage);
        mTitleViews.put(Configs.VIEW_DRIVE_MAINTAIN_MILEAGE, tv_maintain_mileage);
        View tv_smart_service = rootView.findViewById(R.id.titlebar_smart_service);
        mTitleViews.put(Configs.VIEW_POSITION_SMART_SERVICE, tv_smart_service);
        View tv_sn_binding = rootView.findViewById(R.id.titlebar_sn_binding);
        mTitleViews.put(Configs.VIEW_SN_BINDING, tv_sn_binding);
        View tv_sn_not_binding = rootView
                .findViewById(R.id.titlebar_sn_not_binding);
        mTitleViews.put(Configs.VIEW_SN_NOT_BINDING, tv_sn_not_binding);
        View tv_sn_not_binding2 = rootView.findViewById(R.id.titlebar_sn_not_binding);
        mTitleViews.put(Configs.VIEW_SN_SCANNING, tv_sn_not_binding2);
        View tv_drive_management_sn = rootView
                .findViewById(R.id.titlebar_drive_management_sn);
        mTitleViews.put(Configs.VIEW_SN_DRIVEMANAGEMENT, tv_drive_management_sn);
        View tv_synchro_trip = rootView
                .findViewById(R.id.titlebar_synchro_trip);
        mTitleViews.put(Configs.VIEW_POSITION_SYNCHRO_TRIP, tv_synchro_trip);
        View tv_check_clear = rootView
                .findViewById(R.id.titlebar_check_clear);
        mTitleViews.put(Configs.VIEW_POSITION_CHECK_CLEAR, tv_check_clear);
        View tv_check_history = rootView
                .findViewById(R.id.titlebar_check_history);
        mTitleViews.put(Configs.VIEW_POSITION_CHECK_HISTORY, tv_check_history);
        View tv_check_history_query = rootView
                .findViewById(R.id.titlebar_check_history_query);
        mTitleViews.put(Configs.VIEW_POSITION_CHECK_QUERY_HISTORY, tv_check_history_query);
        View tv_integral_center = rootView
                .findViewById(R.id.titlebar_integral_center);
        mTitleViews.put(Configs.VIEW_POSITION_INTEGRAL_CENTER, tv_integral_center);
        View tv_firmware_disclaimer = rootView
                .findViewById(R.id.titlebar_firmware_disclaimer);
        mTitleViews.put(Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER, tv_firmware_disclaimer);
        View tv_correction_rate = rootView
                .findViewById(R.id.titlebar_correction_rate);
        mTitleViews.put(Configs.VIEW_POSITION_CORRECTION_RATE, tv_correction_rate);
        View tv_varvin = rootView
                .findViewById(R.id.titlebar_varvin);
        mTitleViews.put(Configs.VIEW_POSITION_CARVIN, tv_varvin);
        View tv_mileage_explain = rootView
                .findViewById(R.id.titlebar_mileage_explain);
        mTitleViews.put(Configs.VIEW_POSITION_MILEAGE_EXPLAIN, tv_mileage_explain);
        View tv_mileage_integral = rootView
                .findViewById(R.id.titlebar_mileage_integral);
        mTitleViews.put(Configs.VIEW_POSITION_MILEAGE_INTEGRAL, tv_mileage_integral);
        View tv_car_affirm = rootView.findViewById(R.id.titlebar_car_affirm);
        mTitleViews.put(Configs.VIEW_POSITION_CARTYPE, tv_car_affirm);
        View tv_electronic = rootView.findViewById(R.id.titlebar_electronic);
        mTitleViews.put(Configs.VIEW_POSITION_ELECTRONICEYE, tv_electronic);
        View tv_electronic_update = rootView
                .findViewById(R.id.titlebar_electronic_update);
        mTitleViews.put(Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE, tv_electronic_update);
        // mCurrentPos still holds VIEW_POSITION_NONE here, so unless that constant is itself
        // mapped the root starts hidden until the first animated change shows it.
        if (!mTitleViews.containsKey(mCurrentPos)) {
            mRootView.setVisibility(View.GONE);
        }
        // Every animation reports to the same listener.
        mAnim_slide_leftIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        mAnim_slide_leftIn.setAnimationListener(mAnimListener);
        mAnim_slide_leftOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        mAnim_slide_leftOut.setAnimationListener(mAnimListener);
        mAnim_slide_rightIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        mAnim_slide_rightIn.setAnimationListener(mAnimListener);
        mAnim_slide_rightOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        mAnim_slide_rightOut.setAnimationListener(mAnimListener);
        mAnim_slide_upIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
        mAnim_slide_upIn.setAnimationListener(mAnimListener);
        mAnim_slide_upOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
        mAnim_slide_upOut.setAnimationListener(mAnimListener);
        mAnim_slide_downIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
        mAnim_slide_downIn.setAnimationListener(mAnimListener);
        mAnim_slide_downOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
        mAnim_slide_downOut.setAnimationListener(mAnimListener);
    }

    public void onTitleBarAnimationEnd() {
    }

    /**
     * Switches bars at once, without animation, and only when both normalized positions have a bar
     * and differ; otherwise nothing changes. It leaves root visibility, running animations and
     * preFromPos untouched, so a root hidden by an earlier change stays hidden.
     */
    public void onChanged(int newPos) {
        int fromPos = formatPos(mCurrentPos);
        newPos = formatPos(newPos);
        if (fromPos != newPos && mTitleViews.containsKey(fromPos)
                && mTitleViews.containsKey(newPos)) {
            mFromPos = fromPos;
            mCurrentPos = newPos;
            View fromView = mTitleViews.get(mFromPos);
            View currentView = mTitleViews.get(mCurrentPos);
            // Hiding before showing matters when two positions share one view, such as the two
            // drive history positions: the shared bar ends up VISIBLE.
            fromView.setVisibility(View.GONE);
            currentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forward passes directions 0 then 1 and backward 1 then 0; only whether the first exceeds the
     * second is used, so backward picks the reversed animation pair.
     */
    public void onChanged(int fromPos, int toPos, boolean isForward, int mode) {
        if (isForward) {
            onChanged(fromPos, toPos, 0, 1, mode);
        } else {
            onChanged(fromPos, toPos, 1, 0, mode);
        }

    }

    /**
     * Starts from the current position, so the change continues from whichever bar was shown last.
     */
    public void onChanged(int toPos, boolean isForward, int mode) {
        if (isForward) {
            onChanged(mCurrentPos, toPos, 0, 1, mode);
        } else {
            onChanged(mCurrentPos, toPos, 1, 0, mode);
        }
    }

    /**
     * Returns pos unchanged when it has its own bar; otherwise asks the page at pos for its title
     * position, so a position without an entry resolves to the bar its page names. If no page
     * object exists, pos comes back as is and callers find no bar for it.
     */
    private int formatPos(int pos) {
        int tPos = pos;
        if (!mTitleViews.containsKey(tPos)) {
            PageObject po = mAif.getPageObjByPos(pos);
            if (po != null) {
                // The result is not checked again, so it can still be a position without a bar.
                tPos = po.getPage().getTitlePos(pos);
            }
        }
        return tPos;
    }

    /**
     * Runs an animated change. Equal normalized positions do nothing; a missing target bar hides
     * the root and records the from position in preFromPos; a missing source bar skips the out
     * animation.
     */
    private void onChanged(int fPos, int tPos, int fromDir, int toDir, int mode) {
        fPos = formatPos(fPos);
        tPos = formatPos(tPos);
        int hidePos = Configs.VIEW_POSITION_NONE;
        if (fPos != tPos) {
            // With no target bar, the outgoing bar is the one to clean up on the next change.
            if (!mTitleViews.containsKey(tPos)) {
                hidePos = fPos;
            }
            // Shown first so a bar that animates in is visible even if the previous change hid the
            // root.
            mRootView.setVisibility(View.VISIBLE);
            // Each Animation object is shared by all bars, so any run still in progress is
            // cancelled before the same objects are started on other views. A cancelled out
            // animation ends at once and hides the bar of the previous change, so the positions
            // are taken over only afterwards.
            mAnim_slide_leftIn.cancel();
            mAnim_slide_leftOut.cancel();
            mAnim_slide_rightIn.cancel();
            mAnim_slide_rightOut.cancel();
            mAnim_slide_upIn.cancel();
            mAnim_slide_upOut.cancel();
            mAnim_slide_downIn.cancel();
            mAnim_slide_downOut.cancel();
            mFromPos = fPos;
            mCurrentPos = tPos;

            // Either view is null when its position has no bar.
            View fromView = mTitleViews.get(fPos);
            View currentView = mTitleViews.get(tPos);
            Animation tempInAnim = null, tempOutAnim = null;
            // Forward choices: mode 0 enters from the right and leaves to the left, mode 1 uses
            // the alpha pair loaded as down-in and up-out, mode 2 enters from the left and leaves
            // to the right.
            if (mode == 0) {
                tempInAnim = mAnim_slide_rightIn;
                tempOutAnim = mAnim_slide_leftOut;
            } else if (mode == 1) {
                tempInAnim = mAnim_slide_downIn;
                tempOutAnim = mAnim_slide_upOut;
            } else if (mode == 2) {
                tempInAnim = mAnim_slide_leftIn;
                tempOutAnim = mAnim_slide_rightOut;
            }
            // Backward (fromDir 1, toDir 0) swaps each pair: mode 0 enters from the left, mode 1
            // uses up-in and down-out, and mode 2 enters from the right, so modes 0 and 2 mirror
            // each other.
            if (fromDir > toDir) {
                if (mode == 0) {
                    tempInAnim = mAnim_slide_leftIn;
                    tempOutAnim = mAnim_slide_rightOut;
                } else if (mode == 1) {
                    tempInAnim = mAnim_slide_upIn;
                    tempOutAnim = mAnim_slide_downOut;
                } else if (mode == 2) {
                    tempInAnim = mAnim_slide_rightIn;
                    tempOutAnim = mAnim_slide_leftOut;
                }
            }
            // Trace: A with a bar to X without one stores preFromPos = A and hides the root; X to
            // B then has no fromView, so A's bar is cleared and hidden here before B animates in,
            // and preFromPos returns to VIEW_POSITION_NONE at the end.
            if (fromView == null && preFromPos != Configs.VIEW_POSITION_NONE) {
                View preFromView = mTitleViews.get(preFromPos);
                if (preFromView != null) {
                    preFromView.clearAnimation();
                    preFromView.setVisibility(View.GONE);
                }
            }
            if (currentView != null) {
                currentView.setVisibility(View.VISIBLE);
                // Moves the incoming bar to the end of its parent's child order so it draws over
                // the outgoing bar while both animate.
                currentView.bringToFront();
            }
            // With no outgoing bar no out animation runs, so the listener neither hides anything
            // nor calls mAif.onTitleBarAnimationEnd for this change.
            if (fromView != null) {
                // clearAnimation drops any animation still attached to the view before the shared
                // one is started.
                fromView.clearAnimation();
                fromView.startAnimation(tempOutAnim);
            }
            if (currentView != null) {
                currentView.clearAnimation();
                currentView.startAnimation(tempInAnim);
            } else {
                // No bar for the target, so the whole title area is hidden.
                mRootView.setVisibility(View.GONE);
            }
            // Stays VIEW_POSITION_NONE unless the target had no bar.
            preFromPos = hidePos;
        }
    }

    /**
     * Normalizes pos the same way as the transitions, so a position without its own bar returns
     * its page's bar; null when neither has one.
     */
    public View getTitleView(int pos) {
        pos = formatPos(pos);
        if (mTitleViews.containsKey(pos)) {
            return mTitleViews.get(pos);
        }
        return null;
    }

    /**
     * The container whose visibility the transitions switch.
     */
    public View getTitleRootView() {
        return mRootView;
    }
}
