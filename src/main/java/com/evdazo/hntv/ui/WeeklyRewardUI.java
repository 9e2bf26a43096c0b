/*
 * Runs the weekly lottery screen inside the MainUI parent: a countdown to the next draw, a rolling
 * display of numbers taken from the prize pool, and a pager of activity pages. onCreate scales the
 * layout to the screen, then loadLottery fetches the draw. Its success handler sets countdownTime
 * and starts two Handler loops: runnable ticks once a second and runnableNum shows a random number
 * every half second. Both loops read countdownTime and phoneNum, and when the countdown reaches
 * zero runnable stops both and reloads the draw, which restarts them. Activity pages come from the
 * Constants.activities cache or are fetched through MainUI, and onResume retries until they are
 * set.
 */
package com.evdazo.hntv.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.MyPageAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.net.GetLotteryInfoRequest;
import com.evdazo.hntv.model.net.GetLotteryInfoResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 每周一号
 */
public class WeeklyRewardUI extends BaseActivity implements ViewSwitcher.ViewFactory, View.OnClickListener {

    private ViewPager mViewPager;//页卡内容
    private MyPageAdapter myPageAdapter;//适配器
    private LayoutInflater inflater;
    /**
     * Static, so when setItemsViewPager lowers it to 4 on a short screen, the lower value also
     * holds for every later instance.
     */
    public static int pageIconNum = 8;//定义每页显示的icon个数
    private TextView tvDay, tvHour, tvMinute, tvSecond;
    private LinearLayout layouRewardTime;
    /**
     * Created on the main thread with the activity, so both countdown runnables run on the UI
     * thread and can touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Ratio of the real screen width to the base width; for example, a screen twice the base width
     * gives 2, which doubles view sizes and text sizes.
     */
    private float scale;
    private TextView textDay, textHour, textMinute, textSecond, textview;
    private float fLScale = 1.5f;
    private float fSScale = 0.8f;
    private ImageView ivActivityDes;
    /**
     * Set once the pager has been built; together with isLoadingActivityData it decides whether
     * onResume starts another load.
     */
    private boolean hasSetActivityData = false;
    private boolean isLoadingActivityData = false;
    private View viewRightArrow;//指示箭头
    /**
     * Seconds left until the draw, by the server clock; runnable counts it down, and runnableNum
     * keeps running only while it is above zero.
     */
    private long countdownTime;
    private TextSwitcher switcher;
    /**
     * Numbers from the prize pool; null until the first successful load with at least one draw.
     */
    private String[] phoneNum;
    private MainUI mainUI;
    int marginTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weekly_reward);
        super.onCreate(savedInstanceState);
        // The cast requires that this activity is hosted by MainUI; any other parent throws
        // ClassCastException here.
        mainUI = (MainUI) getParent();
        mainUI.setRewardsActivity(this);
        scale = Constants.screenWidth * 1f / Constants.BASE_SCREEN_WIDTH;
        initView();
        // Both requests start at once and finish independently: the lottery fills the countdown
        // and the activity data fills the pager.
        loadLottery();
        loadActivityData();
    }

    private void initView() {
        tbShowButtonLeft(false);
        tbSetBarTitleText(getString(R.string.weekly_rewards));
        findViewById(R.id.btn_winner_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playMenu();
                Intent intent = new Intent(WeeklyRewardUI.this, WinnerListUI.class);
                startActivity(intent);
            }
        });

        inflater = LayoutInflater.from(this);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewRightArrow = findViewById(R.id.view_right_arrow);
        // Stays hidden until setItemsViewPager finds more than one page.
        viewRightArrow.setVisibility(View.INVISIBLE);

        switcher = (TextSwitcher) findViewById(R.id.weeklyreward_num_textview);
        // setFactory calls makeView to build the switcher's child TextViews, so scale must already
        // be set above.
        switcher.setFactory(this);
        Util.resizeView(findViewById(R.id.RelativeLayout1), scale);
        Util.resizeView(switcher, scale);
        Util.resizeView(findViewById(R.id.layout_top_bg), scale);

        // These animations play each time runnableNum swaps the displayed number.
        Animation in = AnimationUtils.loadAnimation(this, R.anim.phone_num_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.phone_num_out);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);

        layouRewardTime = (LinearLayout) findViewById(R.id.layou_reward_time);
        tvDay = (TextView) findViewById(R.id.weeklyreward_time_d);
        tvHour = (TextView) findViewById(R.id.weeklyreward_time_h);
        tvMinute = (TextView) findViewById(R.id.weeklyreward_time_m);
        tvSecond = (TextView) findViewById(R.id.weeklyreward_time_s);
        textDay = (TextView) findViewById(R.id.tv_d);
        textHour = (TextView) findViewById(R.id.tv_h);
        textMinute = (TextView) findViewById(R.id.tv_m);
        textSecond = (TextView) findViewById(R.id.tv_s);
        textview = (TextView) findViewById(R.id.weeklyreward_time_textview);

        // Each size is read back in pixels and multiplied by scale, so this must run only once; a
        // second pass would scale the text again.
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDay.getTextSize() * scale);
        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHour.getTextSize() * scale);
        tvMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMinute.getTextSize() * scale);
        tvSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSecond.getTextSize() * scale);
        textDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDay.getTextSize() * scale);
        textHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHour.getTextSize() * scale);
        textMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMinute.getTextSize() * scale);
        textSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSecond.getTextSize() * scale);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textview.getTextSize() * scale);
        ivActivityDes = (ImageView) findViewById(R.id.iv_activity_description);
        Util.resizeView(ivActivityDes, scale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivActivityDes.getLayoutParams();
        // Places the description image by screen fractions; on a 1920x1080 screen, for example,
        // the left margin is 1280 and the top is 469 after the int cast drops 469.56's fraction.
        params.setMargins((int) (Constants.screenWidth / 1.5), (int) (Constants.screenHeight / 2.3), 0, 0);
        ivActivityDes.setLayoutParams(params);
        setLayoutNavigation(findViewById(R.id.layout_navigation));
        findViewById(R.id.layout_top_bg).setOnClickListener(this);
        ivActivityDes.setOnClickListener(this);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(this);
        // The size is given in raw pixels, so with scale 1.5 the number text is 75 px.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * scale);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setIncludeFontPadding(false);
        t.setSingleLine(true);
        return t;
    }

    private void loadLottery() {
        GetLotteryInfoRequest request = new GetLotteryInfoRequest();
        request.setActivityid(0);
        APIManager.getLottery(request, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(R.string.loading);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetLotteryInfoResponse response;
                try {
                    // A parse failure shows a toast and returns, leaving both loops as they were;
                    // a null lottery list becomes empty so the isEmpty check below cannot throw.
                    response = JSON.parseObject(content, GetLotteryInfoResponse.class);
                    if (response.getLottery() == null) {
                        response.setLottery(new ArrayList<GetLotteryInfoResponse.LotteryInfo>());
                    }
                } catch (Exception e) {
                    LogUtil.w(e);
                    showToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    // No draw to count down to: the countdown stays as it is.
                    if (response.getLottery().isEmpty()) {
                        return;
                    }
                    GetLotteryInfoResponse.LotteryInfo lotteryInfo = response.getLottery().get(0);
                    String numString = lotteryInfo.getPrizepool();
                    // Each comma-separated entry becomes one candidate for the rolling display;
                    // for example, three entries give runnableNum three numbers to pick from.
                    phoneNum = numString.split(",");
                    //当前时间秒数
                    long seconds = System.currentTimeMillis() / 1000;
                    //距开奖时间的差值
                    long timeToLottery = lotteryInfo.getLotterydatetime() - seconds;
                    //打印本机、开奖、服务器三个时间
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd日HH时mm分ss秒");
                    LogUtil.d("sys:" + formatter.format(System.currentTimeMillis()));
                    LogUtil.d("lot:" + formatter.format(lotteryInfo.getLotterydatetime() * 1000L));//开奖时间
                    LogUtil.d("ser:" + formatter.format(lotteryInfo.getServerdatetime() * 1000L));//服务器时间
                    //距离开奖还有多少天
                    long D = timeToLottery / (60 * 60 * 24);
                    //距离开奖还有多少小时
                    long H = (timeToLottery - D * 24 * 60 * 60) / 3600;
                    //距离开奖还有多少分
                    long M = (timeToLottery - D * 24 * 60 * 60 - H * 60 * 60) / 60;
                    //距离开奖还有多少秒
                    long S = timeToLottery - D * 24 * 60 * 60 - H * 60 * 60 - M * 60;
                    LogUtil.d("开奖倒计时: " + D + "天" + H + "时" + M + "分" + S + "秒");
                    // The extra second covers the first tick, which decrements before it displays;
                    // for a draw at 1000 and server time 900 this stores 101, and the first tick
                    // shows 100 s as 00:00:01:40. A draw already in the past gives 0, so runnable
                    // reloads at once.
                    if (lotteryInfo.getLotterydatetime() >= lotteryInfo.getServerdatetime()) {
                        countdownTime = lotteryInfo.getLotterydatetime() - lotteryInfo.getServerdatetime() + 1;
                    } else {
                        countdownTime = 0;
                    }
                    // Both loops start here, once each: the check that the zero branch of runnable
                    // queued before reloading is dropped, so the next successful load restarts them.
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(runnableNum);
                    handler.post(runnable);
                    handler.post(runnableNum);
                } else {
                    showToast(response.getNotice());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(R.string.loading_server_failure);
            }

        });
    }

    /**
     * 每隔半秒随机取出一个号码显示
     */
    Runnable runnableNum = new Runnable() {

        @Override
        public void run() {
            // If any condition fails, the loop ends here because it does not post itself again;
            // only a later successful load in loadLottery restarts it.
            if (countdownTime > 0 && phoneNum != null && phoneNum.length > 0) {
                // Picks uniformly, so the same number can appear twice in a row.
                String str = phoneNum[new Random().nextInt(phoneNum.length)];
                SpannableString msgSS = new SpannableString(str);
                // Draws the whole number at 0.8 of the TextView's own size.
                msgSS.setSpan(new RelativeSizeSpan(0.8f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                switcher.setText(msgSS);
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * 每秒刷新
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (countdownTime > 0) {
                // Decrements before formatting, so the time shown is the one stored after this
                // tick; on the tick that reaches 0 it shows 00:00:00:00, and the next call enters
                // the else branch.
                countdownTime -= 1;
                // The "00" pattern pads to at least two digits, for example 5 becomes "05"; more
                // than 99 days still prints all its digits.
                DecimalFormat df = new DecimalFormat("00");
                //距离开奖还有多少天
                long D = countdownTime / (60 * 60 * 24);
                //距离开奖还有多少小时
                long H = (countdownTime - D * 24 * 60 * 60) / 3600;
                //距离开奖还有多少分
                long M = (countdownTime - D * 24 * 60 * 60 - H * 60 * 60) / 60;
                //距离开奖还有多少秒
                long S = countdownTime - D * 24 * 60 * 60 - H * 60 * 60 - M * 60;
                String fD = df.format(D);
                String fH = df.format(H);
                String fM = df.format(M);
                String fS = df.format(S);
                tvDay.setText(fD);
                tvHour.setText(fH);
                tvMinute.setText(fM);
                tvSecond.setText(fS);

                handler.postDelayed(this, 1000);
            } else {
                // Stops both loops, queues a check three seconds later and reloads. A successful
                // load with a draw removes that check and restarts both loops; after a failed load
                // or an empty draw list the check still runs, finds countdownTime at 0 and reloads
                // again, so reloading repeats every three seconds.
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(runnableNum);
                handler.postDelayed(runnable, 3 * 1000);//3秒钟后再次检查倒计时
                loadLottery();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A load that is still running is not started twice, and once the pager is built there are
        // no more loads.
        if (!hasSetActivityData && !isLoadingActivityData) {
            loadActivityData();
        }
    }

    /**
     * 获取服务器活动返回数据
     */
    private void loadActivityData() {
        // The shared cache is used directly when present, so no request is made.
        if (Constants.activities != null) {
            hasSetActivityData = true;
            setItemsViewPager();
        } else {
            isLoadingActivityData = true;
            // The first callback builds the pager; the second clears the loading flag so that a
            // later onResume can try again while hasSetActivityData is still false.
            MainUI.loadActivities(this, true, new Runnable() {
                @Override
                public void run() {
                    hasSetActivityData = true;
                    setItemsViewPager();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    isLoadingActivityData = false;
                }
            });
        }
    }

    private void setItemsViewPager() {
        try {
            List<View> mListViews = new ArrayList<>();
            List<HNTVActivity> listActivities = Constants.activities;
            // Short screens show 4 icons per page instead of the default 8.
            if (Constants.screenHeight < 800) {
                pageIconNum = 4;
            }
            if (listActivities != null && listActivities.size() > 0) {
                LogUtil.d("---listActivities--" + listActivities.size() + "---" + listActivities.toString());
                int pageCount = 0;//页卡数
                // Page count is the ceiling of activities over icons per page; for example, 9
                // activities at 8 per page give 2 pages and 8 give 1.
                if (listActivities.size() % pageIconNum == 0) {
                    pageCount = listActivities.size() / pageIconNum;
                } else {
                    pageCount = listActivities.size() / pageIconNum + 1;
                }
                LogUtil.d("---pageCount---" + pageCount);
                //将xml布局转换成View
                for (int i = 0; i < pageCount; i++) {
                    // Each page is the same grid layout inflated without a parent; MyPageAdapter
                    // receives these views together with this activity.
                    View view = inflater.inflate(R.layout.activity_category_gridview, null);
                    mListViews.add(view);
                }
                if (mListViews != null && mListViews.size() > 0) {
                    myPageAdapter = new MyPageAdapter(this, mListViews);
                    mViewPager.setAdapter(myPageAdapter);
                    mViewPager.setOnPageChangeListener(new myOnPageChangeListener(mListViews));
                    // The arrow shows only when there is a page to the right of the first one.
                    if (mListViews.size() > 1) {
                        viewRightArrow.setVisibility(View.VISIBLE);
                    } else {
                        viewRightArrow.setVisibility(View.INVISIBLE);
                    }
                }
                LogUtil.d("---完了---");
            }
        } catch (Exception e) {
            // Any exception while building the pager is printed and the pager keeps its previous
            // state.
            e.printStackTrace();
        }
    }

    //ViewPager页卡视图监听器
    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private List<View> mListViews;

        public myOnPageChangeListener(List<View> mListViews) {
            super();
            this.mListViews = mListViews;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Hides the arrow on the last page; with 3 pages, position 2 gives 2+1 = 3, which is
            // not below 3, so the arrow is hidden.
            if (mListViews.size() > 1) {
                if (position + 1 < mListViews.size()) {
                    viewRightArrow.setVisibility(View.VISIBLE);
                } else {
                    viewRightArrow.setVisibility(View.INVISIBLE);
                }
            } else {
                viewRightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued ticks so that neither loop updates views or reloads after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableNum);
    }

    @Override
    public void onClick(View v) {
        // Both the top banner and the description image open the same weekly activity detail, each
        // with the menu sound.
        switch (v.getId()) {
            case R.id.layout_top_bg:
                SoundManager.getInstance().playMenu();
                ActivityDetailsUI.openWeeklyActivityDetail(this);
                break;
            case R.id.iv_activity_description:
                SoundManager.getInstance().playMenu();
                ActivityDetailsUI.openWeeklyActivityDetail(this);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When MainUI's tabs are hidden, back behaves normally; otherwise it needs a second
            // press to exit.
            if (mainUI.isTabHiden())
                onBackPressed();
            else
                exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 连按两次返回键退出程序
     */
    private void exit() {
        // Because exitTime starts at 0, the first press always shows the toast; a second press
        // within 2000 ms finishes the activity.
        if (System.currentTimeMillis() - exitTime > 2000) {//判断间隔时间
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
