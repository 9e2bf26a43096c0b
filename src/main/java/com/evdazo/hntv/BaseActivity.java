/*
 * Gives every screen a shared base: reusable toasts, dialogs built through the activity's
 * showDialog and onCreateDialog id mechanism, a full-screen loading overlay, title bar helpers,
 * file helpers that pass the application context to FileUtil, and an animated slide of a
 * navigation view. The show methods first store titles and messages in fields, then call
 * showDialog; onCreateDialog reads those fields when it builds the dialog. Each dismiss listener
 * calls removeDialog, so the next show builds a new dialog with the current fields. The overlay
 * exists only after setContentView, and the slide animation only after setLayoutNavigation, so
 * these calls must come first. Subclasses call setContentView before super.onCreate so that
 * onCreate finds the navigation views.
 */
package com.evdazo.hntv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.hntv.util.FileUtil;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.widget.HighlightButton;

import java.util.List;

public class BaseActivity extends Activity {
    /**
     * Shared image loader singleton, so subclasses can use it without looking it up.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private final String TAG = BaseActivity.class.getSimpleName();

    // alert dialog
    private final int DIALOG_ALERT = -100;
    /**
     * Written by showAlertView and read by onCreateDialog when the alert is built, so it must be
     * set before showDialog runs.
     */
    private String mDialogTitle;
    private String mDialogMessage;

    // progress dialog
    private final int DIALOG_PROGRESS = -101;
    /**
     * Dialog ids for showDialog. onCreateDialog passes any other id to the superclass.
     */
    private final int DIALOG_PROGRESS_SYSTEM = -102;
    private String mProgressDialogTitle;
    private String mProgressDialogMessage;
    private String mAlertDialogConfirmButtonText;

    /**
     * Set by addLoadingLayout on each setContentView call and null before that, so showLoading or
     * hideLoading called before setContentView throws a NullPointerException.
     */
    private View loadingView;

    private TextView loadingTextView;

    private String mSystemProgressDialogTitle;
    private String mSystemProgressDialogMessage;

    /**
     * Reset in onCreate and set at the start of onDestroy. The toast methods check it and do
     * nothing once the activity is being destroyed.
     */
    public boolean isDestroyed = false;

    public String readFile(Context context, String filePath) {
        return FileUtil.readFile(getApplicationContext(), filePath);
    }

    /**
     * Reports the resume to the statistics service before the framework's own handling; onPause
     * does the same for pauses.
     */
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    private Toast mToast;

    /**
     * Reuses one Toast built with empty text, so quick repeated calls change the text of the same
     * toast and do not pile up separate toasts.
     */
    public void showToast(String message) {
        if (!isDestroyed) {
            if (mToast == null)
                mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            mToast.setText(message);
            mToast.show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    private Toast mMesageToast;

    /**
     * 在屏幕中间显示消息
     */
    public void showMsg(String message) {
        // Builds one centred toast from a custom layout the first time. Later calls look up its
        // text view and only swap the text.
        if (!isDestroyed) {
            if (mMesageToast == null) {
                mMesageToast = new Toast(this);
                mMesageToast.setView(LayoutInflater.from(this).inflate(R.layout.framework_messege, null));
                mMesageToast.setDuration(Toast.LENGTH_SHORT);
                mMesageToast.setGravity(Gravity.CENTER, 0, 0);
            }
            TextView tv = (TextView) mMesageToast.getView().findViewById(R.id.framework_messege_tv);
            tv.setText(message);
            mMesageToast.show();
        }
    }

    /**
     * 在屏幕中间显示消息
     */
    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    /**
     * 显示提示对话框
     */
    public void showAlertView(int titleResId, int messageResId, int btnConfirmResId) {
        // Stores the resolved strings for onCreateDialog. Because the dismiss listener removes the
        // dialog, each call shows the new title and message, not the values from an earlier
        // dialog.
        mDialogTitle = getString(titleResId);
        mDialogMessage = getString(messageResId);
        mAlertDialogConfirmButtonText = getString(btnConfirmResId);
        showDialog(DIALOG_ALERT);
    }

    /**
     * 显示提示对话框
     */
    public void showAlertView(String title, String message, String buttonConfirm) {
        mDialogTitle = title;
        mDialogMessage = message;
        mAlertDialogConfirmButtonText = buttonConfirm;
        showDialog(DIALOG_ALERT);
    }

    /**
     * 显示加载圈
     */
    public void showLoading(String title, String msg) {
        // A null message is replaced by the please-wait string. Only the message reaches the
        // overlay's text view.
        if (msg == null) {
            msg = getString(R.string.please_wait);
        }
        mProgressDialogTitle = title;
        mProgressDialogMessage = msg;
        showLoadingView(title, msg);
    }

    /**
     * 显示加载圈
     */
    public void showLoading(String msg) {
        showLoading(null, msg);
    }

    /**
     * 显示加载圈
     */
    public void showLoading(int msg) {
        showLoading(null, getString(msg));
    }

    /**
     * 显示加载圈
     */
    public void showLoading(int title, int msg) {
        showLoading(getString(title), getString(msg));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this once per id until removeDialog discards the cached dialog. After
        // that, the next showDialog calls it again.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ALERT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(mDialogTitle);
                builder.setMessage(mDialogMessage);
                // A null button text falls back to the confirm string. The click only logs, and
                // the dialog closes on the button press.
                builder.setPositiveButton(mAlertDialogConfirmButtonText == null ? getString(R.string.confirm) : mAlertDialogConfirmButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d(TAG, "onClick:" + which);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LogUtil.d(TAG, "onCancel");
                    }
                });
                AlertDialog alertDialog = builder.create();
                dialog = alertDialog;
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogUtil.d(TAG, "onDismiss");
                        // Removing the dialog here, and not just dismissing it, makes the next
                        // showAlertView rebuild it from the current fields.
                        BaseActivity.this.removeDialog(DIALOG_ALERT);
                    }
                });
                break;
            case DIALOG_PROGRESS:
                // Built from mProgressDialogMessage, which must be set before showDialog is called
                // with this id.
                LoadingDialog dialog2 = new LoadingDialog(BaseActivity.this, mProgressDialogMessage);

                dialog = dialog2;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BaseActivity.this.removeDialog(DIALOG_PROGRESS);
                    }
                });
                // The back key can cancel it, but a touch outside cannot.
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(true);
                break;

            case DIALOG_PROGRESS_SYSTEM:
                ProgressDialog pDialog = new ProgressDialog(BaseActivity.this);
                dialog = pDialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BaseActivity.this.removeDialog(DIALOG_PROGRESS_SYSTEM);
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                // Neither back nor an outside touch closes it; only hideSystemProgressDialog or
                // another dismiss does.
                pDialog.setCancelable(false);
                pDialog.setTitle(mSystemProgressDialogTitle);
                pDialog.setMessage(mSystemProgressDialogMessage);
                break;
            default:
                return super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * 隐藏加载圈
     */
    public void hideLoading() {
        // Hides only the in-layout overlay; dialogs opened with showSystemProgressDialog stay
        // open.
        hideLoadingView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // With no parent activity this screen is top-level, and only then does it set up the
        // screen size constants.
        if (null == getParent()) {
            Constants.initScreenSize(this);
        }
        // Looks up views in the current content, so the layout must already be set; with no
        // navigation_layout in it, nothing is wired.
        initNaviationView();
    }

    private void initNaviationView() {
        View naviationView = findViewById(R.id.navigation_layout);

        if (null != naviationView) {
            naviationView.findViewById(R.id.navigation_left_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, which hands the press to the parent activity
                    // when this one is embedded.
                    onBackPressed();
                }
            });
            naviationView.findViewById(R.id.navigation_right_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The right button starts hidden. The left back button is also hidden when the
            // activity is embedded in a parent.
            nvShowRightButton(false);

            if (null != getParent()) {
                nvShowLeftButton(false);
            }
        }
    }

    public void nvSetTitle(int res) {
        nvSetTitle(getString(res));
    }

    public void nvSetTitle(String text) {
        // Assumes the layout has navigation_title_textView; without it this throws a
        // NullPointerException.
        TextView tv = (TextView) findViewById(R.id.navigation_title_textView);
        tv.setText(text);
    }

    public void nvShowLeftButton(boolean set) {
        View btn = findViewById(R.id.navigation_left_button);
        if (null != btn) {
            if (set) {
                btn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the button's space, so the neighbouring views do not
                // move.
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    public View nvGetLeftButton() {
        return findViewById(R.id.navigation_left_button);
    }

    public View nvGetRightButton() {
        return findViewById(R.id.navigation_right_button);
    }

    public void nvShowRightButton(boolean set) {
        View btn = findViewById(R.id.navigation_right_button);
        if (null != btn) {
            if (set) btn.setVisibility(View.VISIBLE);
            else btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // An embedded activity lets its parent handle back and does not finish itself.
        if (null != this.getParent()) {

            getParent().onBackPressed();
            return;
        }

        super.onBackPressed();
    }

    public boolean writeFile(String filePath, String content) {
        return FileUtil.writeFile(getApplicationContext(), filePath, content);
    }

    public String readFile(String filePath) {
        return FileUtil.readFile(getApplicationContext(), filePath);
    }

    public boolean writeParcelableList(String filePath, List<Parcelable> list) {
        return FileUtil.writeParcelableList(getApplicationContext(), filePath, list);
    }

    public List<Parcelable> readParcelableList(String filePath, ClassLoader loader) {
        return FileUtil.readParcelableList(getApplicationContext(), filePath, loader);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token. HIDE_NOT_ALWAYS will not close a keyboard the user
        // opened explicitly.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    protected void onDestroy() {
        // Set first so that toast calls arriving during teardown are ignored. Both cached toasts
        // are then cancelled so none stays on screen.
        isDestroyed = true;
        if (null != mMesageToast) {
            mMesageToast.cancel();
        }

        if (null != mToast) {
            mToast.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload appends the loading overlay after the content, so it draws above it. A
        // second setContentView adds another overlay, and the fields then point to the newest one.
        super.setContentView(layoutResID);
        addLoadingLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        addLoadingLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        addLoadingLayout();
    }

    private void addLoadingLayout() {
        // Inflated with no parent. The inner view's params are cast to
        // RelativeLayout.LayoutParams, so that view must sit in a RelativeLayout.
        loadingView = LayoutInflater.from(this).inflate(R.layout.framework_loading_layout, null);
        loadingTextView = (TextView) loadingView.findViewById(R.id.framework_loading_message);
        View view = loadingView.findViewById(R.id.framework_loding_layout);

        // When the content has no navigation bar, the overlay's top margin is cleared so it
        // reaches the top of the window.
        if (findViewById(R.id.navigation_layout) == null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = 0;
            view.setLayoutParams(lp);
        }

        // Consumes every touch, so taps do not reach the content underneath while the overlay is
        // visible.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Starts hidden, before it is attached with full-window size.
        hideLoadingView();
        addContentView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showLoadingView(String title, String message) {
        // Updates the message text, then shows the overlay.
        loadingTextView.setText(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showSystemProgressDialog(int title, int msg) {
        showSystemProgressDialog(getString(title), getString(msg));
    }

    public void showSystemProgressDialog(String title, String msg) {
        mSystemProgressDialogTitle = title;
        mSystemProgressDialogMessage = msg;
        showDialog(DIALOG_PROGRESS_SYSTEM);
    }

    public void hideSystemProgressDialog() {
        // Dismisses and discards the dialog, so the next showSystemProgressDialog builds one with
        // the new title and message.
        removeDialog(DIALOG_PROGRESS_SYSTEM);
    }

    //设置标题栏文字
    public boolean tbSetBarTitleText(String txt) {
        // Returns false and changes nothing when the layout has no content_tv_title view.
        boolean bRet = false;
        TextView tv = (TextView) findViewById(R.id.content_tv_title);
        if (null != tv) {
            tv.setText(txt);
            bRet = true;
        }
        return bRet;
    }

    public TextView tbGetTitleView() {
        return (TextView) findViewById(R.id.content_tv_title);
    }

    public HighlightButton tbGetButtonLeft() {
        return (HighlightButton) findViewById(R.id.btn_exit);
    }

    /**
     * @param set true:显示, false:隐藏
     */
    public void tbShowButtonLeft(boolean set) {

        Button bt = tbGetButtonLeft();
        if (null != bt) {

            if (!set) {
                bt.setVisibility(View.INVISIBLE);

            } else {

                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    public Button tbGetButtonRight() {
        // Also makes the button visible as a side effect; it throws a NullPointerException if the
        // layout lacks btn_top_right.
        findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
        return (Button) findViewById(R.id.btn_top_right);
    }

    public HighlightButton tbGetImageViewRight() {
        findViewById(R.id.img_top_right).setVisibility(View.VISIBLE);
        return (HighlightButton) findViewById(R.id.img_top_right);
    }

    /**
     * A null value throws at length(). Text longer than 3 characters switches the width to wrap
     * content and takes the height from a dimension resource; for example, "OK" keeps the layout's
     * width and "Settings" grows to fit. The cast requires a LinearLayout parent.
     */
    public void tbSetButtonRightText(String value) {
        Button btnRight = tbGetButtonRight();
        btnRight.setVisibility(View.VISIBLE);

        //文字较长时修改右边按钮宽度
        if (value.length() > 3) {
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
            par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            par.height = (int) getResources().getDimension(R.dimen.top_button_right_height);
            btnRight.setLayoutParams(par);
        }

        tbGetButtonRight().setText(value);
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * results. For example, density 1.5 and 26 dp give 0.5 + 39 = 39.5, which truncates to 39. If
     * reading the metrics throws, the dp value is returned unchanged.
     */
    public int dip2px(int dipValue) {
        int resu = dipValue;
        try {
            final float scale = getResources().getDisplayMetrics().density;
            resu = (int) (0.5 + scale * dipValue);
        } catch (Exception e) {
        }
        return resu;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Borderless loading dialog with a transparent background. The window features are requested
     * in the constructor because requestFeature must come before any content is set.
     */
    public static class LoadingDialog extends Dialog {
        String prompt = "";
        String content = "";
        Context context;

        public LoadingDialog(Context context, String msg) {
            super(context);
            this.context = context;
            this.prompt = prompt;
            this.content = msg;
            Window win = getWindow();
            win.requestFeature(Window.FEATURE_NO_TITLE);
            // A mask of FLAG_DIM_BEHIND with a value of 0 clears that flag, so the screen behind
            // is not darkened.
            win.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            win.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.framework_loading);

            TextView tvContent = (TextView) findViewById(R.id.loading_message);
            // The message view is shown only for non-empty text; otherwise it keeps the visibility
            // set in the layout.
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }
    }

    //------------------------------------------导航栏滑入滑出 start----------------------------
    private View layoutNavigation;
    /**
     * Null until setLayoutNavigation is called.
     */
    public View getLayoutNavigation() {
        return layoutNavigation;
    }
    //隐藏后的setmargin
    private int navigationHeight;
    /**
     * The view's own params, changed in place on each animation tick; the view must be inside a
     * LinearLayout.
     */
    private LinearLayout.LayoutParams lpNavigation;
    //动画幕布
    private Scroller scroller;
    //导航栏是否已隐藏
    private boolean isTabHiden = false;
    //设置需要滑动的导航栏
    public void setLayoutNavigation(View layoutNavigation) {
        // Must be called before showNavigationWithAnimation or hideNavigationWithAnimation, since
        // those use the scroller and handler created here. The Handler binds to the calling
        // thread's looper, so call it on the main thread.
        this.layoutNavigation = layoutNavigation;
        this.lpNavigation = (LinearLayout.LayoutParams) layoutNavigation.getLayoutParams();
        this.scroller = new Scroller(this, new AccelerateDecelerateInterpolator());
        this.navigationHeight = getResources().getDimensionPixelSize(R.dimen.navigation_height);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // While the scroller runs, each tick books the next one 10 ms later and applies
                // the current Y as the view's top margin; a negative margin slides it up. On the
                // tick after the scroll ends, the margin snaps to its final value,
                // -navigationHeight or 0, and no further tick is booked.
                switch (msg.what) {
                    case MSG_SCROLLER_TIMER:
                        int scrollY = 0;
                        //未到达指定位置
                        if (!scroller.isFinished()) {
                            handler.sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 10);
                            scroller.computeScrollOffset();
                            scrollY = scroller.getCurrY();
                        } else {
                            if (isTabHiden) scrollY = -navigationHeight;
                            else scrollY = 0;
                            //消息移除
                            handler.removeMessages(MSG_SCROLLER_TIMER);
                        }
                        lpNavigation.setMargins(0, scrollY, 0, 0);
                        layoutNavigation.setLayoutParams(lpNavigation);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    //动画出现
    public void showNavigationWithAnimation() {
        // Cancels any slide in progress and scrolls from the current margin to 0 over 400 ms, so
        // reversing mid-slide does not jump. For example, a margin of -60 gives startScroll(0,
        // -60, 0, 60, 400).
        if (isTabHiden) {
            isTabHiden = false;
            handler.removeMessages(MSG_SCROLLER_TIMER);
            scroller.forceFinished(true);

            scroller.startScroll(0, lpNavigation.topMargin, 0, 0 - lpNavigation.topMargin, 400);
            handler.sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 5);
        }
    }

    //动画隐藏
    public void hideNavigationWithAnimation() {
        if (!isTabHiden) {
            isTabHiden = true;
            handler.removeMessages(MSG_SCROLLER_TIMER);
            scroller.forceFinished(true);
            // The distance is -navigationHeight - topMargin. For example, with a height of 100, a
            // margin of 0 gives dy = -100, and a margin of -40 gives dy = -60; both end at -100.
            scroller.startScroll(0, lpNavigation.topMargin, 0, -navigationHeight - lpNavigation.topMargin, 400);
            handler.sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 5);
        }
    }
    //自定义回退按键主监听
    public View.OnClickListener onBackPressedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Message id for the animation ticks. The handler stays null until setLayoutNavigation creates
     * it.
     */
    private final int MSG_SCROLLER_TIMER = 0;
    private Handler handler = null;
    //------------------------------------------导航栏滑入滑出 end----------------------------
}
