/*
 * Personal-center page of eight clickable tiles. onCreate builds one click handler, one focus
 * handler and a pair of scale animators shared by all tiles. onCreateView inflates the layout
 * once, wires every tile to both handlers, and returns focus to the last clicked tile. A click
 * opens a dialog, swaps in a record list, opens system settings, or runs memory cleaning in the
 * background and shows the result. releasePage disposes the cleaning job and detaches both
 * handlers, after which their callbacks do nothing.
 */
package app.movies;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import anim.FocusScaleHelper;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import dialogs.DecodeDialog;
import dialogs.ModeDialog;
import dialogs.RechargeDialog;
import dialogs.UpdateDialog;
import state.EventHub;
import base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import dream.tube359.R;

public class PersonalCenterFragment extends BaseFragment {

    /**
     * 事件处理类
     */
    public ClickHandler clickListener;

    /**
     * 焦点处理类
     */
    public FocusHandler focusListener;

    /**
     * Holds the scale-up and scale-down animators built in onCreate; FocusHandler passes each
     * tile's focus changes to it.
     */
    public FocusScaleHelper scaleAnimators;

    /*充值*/
    public RelativeLayout rechargeLayout;
    /*历史记录*/
    public RelativeLayout historyLayout;
    /*收藏*/
    public RelativeLayout collectLayout;
    /*网络设置*/
    public RelativeLayout networkLayout;
    /*清理内存*/
    public RelativeLayout cleanLayout;
    /*检查更新*/
    public RelativeLayout updateLayout;
    /*解码*/
    public RelativeLayout decodeLayout;
    /*模式切换*/
    public RelativeLayout modeLayout;

    /**
     * Last clicked tile; onCreateView moves focus back to it, starting from rechargeLayout.
     */
    public View focusedView;

    /**
     * Observer of the running memory-clean job, kept so a new click or releasePage can dispose it;
     * null when no job is held.
     */
    public LambdaObserver cleanSubscription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both handlers keep a reference back to this fragment, which releasePage clears.
        clickListener = new ClickHandler(this);
        focusListener = new FocusHandler(this);

        // Grows a tile to 1.2x in 300 ms; overshoot tension 6 makes it pass 1.2 briefly before
        // settling.
        ObjectAnimator scaleUp = new ObjectAnimator();
        scaleUp.setDuration(300);
        scaleUp.setInterpolator(new OvershootInterpolator(6.f));
        scaleUp.setValues(
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        // Brings a tile back to its normal 1.0 scale with the same timing and overshoot.
        ObjectAnimator scaleDown = new ObjectAnimator();
        scaleDown.setDuration(300);
        scaleDown.setInterpolator(new OvershootInterpolator(6.f));
        scaleDown.setValues(
                PropertyValuesHolder.ofFloat("scaleX", 1.f),
                PropertyValuesHolder.ofFloat("scaleY", 1.f));
        scaleAnimators = new FocusScaleHelper();
        scaleAnimators.scaleUpAnimator = scaleUp;
        scaleAnimators.scaleDownAnimator = scaleDown;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the views are looked up and the listeners attached
        // only the first time.
        if (this.rootView == null) {
            this.rootView = (ViewGroup) inflater.inflate(R.layout.personnal_center_page_layout, container, false);

            rechargeLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_recharge_v);
            historyLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_history_v);
            collectLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_collect_v);
            networkLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_network_v);
            cleanLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_clean_v);
            updateLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_update_v);
            decodeLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_decode_v);
            modeLayout = (RelativeLayout) this.rootView.findViewById(R.id.personnal_center_page_mode_v);

            // The mode tile is shown only outside compact mode; as a GONE view it also cannot take
            // focus.
            modeLayout.setVisibility(AppMain.isCompactMode() ? View.GONE : View.VISIBLE);

            rechargeLayout.setOnClickListener(clickListener);
            historyLayout.setOnClickListener(clickListener);
            collectLayout.setOnClickListener(clickListener);
            networkLayout.setOnClickListener(clickListener);
            cleanLayout.setOnClickListener(clickListener);
            updateLayout.setOnClickListener(clickListener);
            decodeLayout.setOnClickListener(clickListener);
            modeLayout.setOnClickListener(clickListener);

            rechargeLayout.setOnFocusChangeListener(focusListener);
            historyLayout.setOnFocusChangeListener(focusListener);
            collectLayout.setOnFocusChangeListener(focusListener);
            networkLayout.setOnFocusChangeListener(focusListener);
            cleanLayout.setOnFocusChangeListener(focusListener);
            updateLayout.setOnFocusChangeListener(focusListener);
            decodeLayout.setOnFocusChangeListener(focusListener);
            modeLayout.setOnFocusChangeListener(focusListener);
        }

        // Falls back to the recharge tile when nothing has been clicked yet.
        if(focusedView == null) focusedView = rechargeLayout;
        // Posting delays the focus request until the queued runnable runs, after this method has
        // returned the view.
        focusedView.post(new Runnable() {
            @Override
            public void run() {
                focusedView.requestFocus();
            }
        });

        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void releasePage() {
        EventHub.getInstance().unregister(this);
        // Disposing here stops a pending tip from reaching a page that is being released.
        if (cleanSubscription != null) {
            DisposableHelper.dispose(cleanSubscription);
            cleanSubscription = null;
        }
        // A handler still attached to a tile then returns at its null check instead of touching
        // the released fragment.
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (focusListener != null) {
            focusListener.fragment = null;
            focusListener = null;
        }
    }

    /**
     * Static with a mutable back reference, so the link to the fragment can be cut by releasePage.
     */
    public static final class ClickHandler implements View.OnClickListener {

        public PersonalCenterFragment fragment;

        public ClickHandler(PersonalCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // The reference is null once releasePage has run.
            if (fragment == null) return;

            // Stored for every click, including a view that matches no tile.
            fragment.focusedView = v;

            // Tiles are matched by identity against the fields set in onCreateView, and the
            // history and collect tiles require the host activity to be a BaseActivity.
            if (v == fragment.rechargeLayout) { /* 充值 */
                FragmentActivity activity = fragment.getActivity();
                new RechargeDialog(activity).show();
            } else if (v == fragment.historyLayout) {
                ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new RecordListFragment(1));
            } else if (v == fragment.collectLayout) {
                ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new RecordListFragment(2));
            } else if (v == fragment.networkLayout) {
                // Tries the TV settings app first and uses the generic settings screen only when
                // startApp reports failure.
                if(!Utils.startApp(v.getContext(),"com.android.tv.settings","com.android.tv.settings.MainSettings")){
                    // Started from the application context, which has no task of its own, so
                    // FLAG_ACTIVITY_NEW_TASK is required.
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    // started from the application's context: it needs a task of its own
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppMain.ctx().startActivity(i);
                }
            } else if(v == fragment.cleanLayout) {

                // Drops any earlier job so repeated clicks yield only the newest tip.
                if(fragment.cleanSubscription != null) {
                    DisposableHelper.dispose(fragment.cleanSubscription);
                    fragment.cleanSubscription = null;
                }
                // MemoryCleaner runs on the computation scheduler, and its tip is delivered on the
                // main thread.
                Observable observable = Observable.create(
                        new MemoryCleaner(fragment)).
                        subscribeOn(Schedulers.computation()).
                        observeOn(AndroidSchedulers.mainThread());
                // CleanTipConsumer receives the tip; with Functions.ON_ERROR_MISSING, an error
                // reaches RxJavaPlugins as OnErrorNotImplementedException.
                LambdaObserver observer = new LambdaObserver<>(new CleanTipConsumer(fragment), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                observable.subscribe(observer);
                // The observer itself is the disposable that later clicks and releasePage dispose.
                fragment.cleanSubscription = observer;
            } else if (v == fragment.updateLayout) {
                // The dialogs are built on the host activity, not on the application context.
                FragmentActivity activity = fragment.getActivity();
                new UpdateDialog(activity).show();
            } else if (v == fragment.decodeLayout) {
                FragmentActivity activity = fragment.getActivity();
                new DecodeDialog(activity).show();
            } else if (v == fragment.modeLayout) {
                FragmentActivity activity = fragment.getActivity();
                new ModeDialog(activity).show();
            }
        }
    }

    /**
     * Like ClickHandler, it keeps a clearable back reference so releasePage can detach it.
     */
    public static final class FocusHandler implements View.OnFocusChangeListener {

        public PersonalCenterFragment fragment;

        public FocusHandler(PersonalCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if(fragment == null) return;
            // One helper and one pair of animators serve all eight tiles.
            fragment.scaleAnimators.animate(v, hasFocus);
        }
    }

    /**
     * Does nothing, so the mode tile's visibility is set only when the layout is first inflated.
     */
    @Override
    public final void refreshPage() {

    }
}
