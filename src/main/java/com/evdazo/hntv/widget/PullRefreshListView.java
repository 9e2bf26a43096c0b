/*
 * ListView with pull-to-refresh at the top and load-more at the bottom, both driven through one
 * PullRefreshListener. The header is hidden by a top padding equal to minus its height, and touch
 * moves grow it through the states DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the
 * finger past the threshold enters REFRESHING and calls onRefresh, and the caller must answer with
 * onRefreshComplete. A scroll listener calls onLoadMore once the footer row is visible, and the
 * caller must answer with onLoadMoreComplete. setCanRefresh and setCanLoadMore switch each feature
 * on; both start off.
 */
package com.evdazo.hntv.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.hntv.R;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView.
 * 头部和底部在构造时加入, 所以调用者之后再setAdapter即可.
 */
public class PullRefreshListView extends ScrollUpOrDownListView {

	/** 下拉距离与头部padding的比例 */
	private static final int RATIO = 2;

	/**
	 * The header's state values; mState moves between them through onPull, the touch handler and
	 * onRefreshComplete.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Measured once in init; it is both the distance needed to reach RELEASE_TO_REFRESH and the
	 * amount of negative padding that hides the header.
	 */
	private int mHeadHeight;

	private View mFootView;
	private TextView mPromptTextView;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * Starts in DONE, with the header hidden.
	 */
	private int mState = DONE;
	/**
	 * True once a gesture began or arrived with the first row visible; only then do moves count as
	 * a pull.
	 */
	private boolean mRecording;
	/**
	 * Set when a pull falls back from RELEASE_TO_REFRESH; changeHeaderViewByState consumes it to
	 * turn the arrow back.
	 */
	private boolean mIsBack;
	/**
	 * The y where the current pull was recorded; distances are measured from it.
	 */
	private float mStartY;

	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	/**
	 * Blocks repeated onLoadMore calls until onLoadMoreComplete clears it.
	 */
	private boolean mIsLoadingMore;
	private PullRefreshListener mPullRefreshListener;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部: 用负的topPadding隐藏
		mHeadView = inflater.inflate(R.layout.pull_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mLastUpdatedTextView.setVisibility(View.GONE);// 还没有刷新过, 不显示时间
		// The header has not been laid out yet, so it is measured by hand to get its height.
		measureView(mHeadView);
		mHeadHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Added as not selectable, so taps on the header are not list item clicks.
		addHeaderView(mHeadView, null, false);

		// 底部: 包在一个容器里, 隐藏时容器高度为0
		LinearLayout footContainer = new LinearLayout(context);
		footContainer.setOrientation(LinearLayout.VERTICAL);
		mFootView = inflater.inflate(R.layout.pull_refresh_load_more, footContainer, false);
		mPromptTextView = (TextView) mFootView.findViewById(R.id.prompt_textView);
		footContainer.addView(mFootView);
		// Hiding the footer view collapses its container to zero height, while the container stays
		// a footer row, so getCount() always includes it.
		mFootView.setVisibility(View.GONE);
		addFooterView(footContainer, null, false);

		// The arrow turns to -180 in 250 ms when release would refresh and back in 200 ms;
		// fillAfter keeps it turned.
		mAnimation = newRotate(0, -180, 250);
		mReverseAnimation = newRotate(-180, 0, 200);

		setOnScrollListener(mOnScrollListener);
		// Applies DONE so that the header starts hidden with its default text.
		changeHeaderViewByState();
	}

	/** 箭头绕中心旋转的动画 */
	private static RotateAnimation newRotate(float from, float to, long duration) {
		RotateAnimation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setInterpolator(new LinearInterpolator());
		a.setDuration(duration);
		a.setFillAfter(true);
		return a;
	}

	/** 头部还没有布局时, 先测出它的高度 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0, both specs leave the size open unless the layout params fix it,
		// so the header reports its natural height.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mPullRefreshListener != null) {
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts only when the first row, the header, is visible.
				if (getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Also starts recording during a move, so a scroll that reaches the top and keeps
				// going down becomes a pull from that point.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording && mState != REFRESHING) {
					// The finger distance is halved; for example, a 300 px pull gives 150, which
					// reaches RELEASE_TO_REFRESH for a 120 px header.
					onPull((int) ((y - mStartY) / RATIO));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting before the threshold snaps the header back; lifting past it starts the
				// refresh.
				if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeaderViewByState();
				} else if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					mPullRefreshListener.onRefresh();
				}
				mRecording = false;
				mIsBack = false;
				break;
			}
		}
		// Always passed on, so the list still scrolls normally during and outside pulls.
		return super.onTouchEvent(ev);
	}

	/** 手指移动时按下拉距离(已除以RATIO)切换状态 */
	private void onPull(int distance) {
		if (mState == RELEASE_TO_REFRESH) {
			// Keeps the list pinned at the top while the header grows.
			setSelection(0);
			if (distance <= 0) {
				mState = DONE;
				changeHeaderViewByState();
			} else if (distance < mHeadHeight) {// 往回推了, 但还没推到顶
				mState = PULL_TO_REFRESH;
				mIsBack = true;
				changeHeaderViewByState();
			}
		} else if (mState == PULL_TO_REFRESH) {
			setSelection(0);
			if (distance >= mHeadHeight) {
				mState = RELEASE_TO_REFRESH;
				changeHeaderViewByState();
			} else if (distance <= 0) {
				mState = DONE;
				changeHeaderViewByState();
			}
		} else if (mState == DONE && distance > 0) {
			mState = PULL_TO_REFRESH;
			changeHeaderViewByState();
		}
		if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
			// The header follows the finger. With a 120 px header, distance 60 gives padding -60
			// and shows half of it, while distance 150 gives 30 px of extra space above it.
			mHeadView.setPadding(0, distance - mHeadHeight, 0, 0);
		}
	}

	/** 按当前状态更新头部的箭头、进度和文字 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			mArrowImageView.clearAnimation();
			// Cleared first so that the flip always starts from the unturned position.
			mArrowImageView.startAnimation(mAnimation);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			mArrowImageView.clearAnimation();
			// Coming from DONE, the arrow is already unturned, so no animation runs.
			if (mIsBack) {// 从松开刷新退回来, 箭头转回去
				mIsBack = false;
				mArrowImageView.startAnimation(mReverseAnimation);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header at its natural height while the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		case DONE:
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 刷新结束, 收起头部.
	 * @param date 刷新时间, null则保留原来的"最近更新"时间
	 */
	public void onRefreshComplete(Date date) {
		if (date != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			mLastUpdatedTextView.setText("最近更新: " + format.format(date));
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
		}
		// Until this is called the list stays in REFRESHING, which ignores further pulls and keeps
		// checkLoadMore from running.
		mState = DONE;
		changeHeaderViewByState();
	}

	/** 加载更多结束, 底部回到"加载更多" */
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mPromptTextView.setText("加载更多");
		// If setCanLoadMore(false) was called during the load, the footer stays hidden.
		mFootView.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
	}

	/** 用户滚动时或滚动停下时检查是否到了底部; 程序设置位置或数据变化时不加载 */
	private final OnScrollListener mOnScrollListener = new OnScrollListener() {
		// Tracks the last scroll state, so onScroll can tell a user scroll from a scroll caused by
		// code or data.
		private int mScrollState = SCROLL_STATE_IDLE;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			// Also checks when a fling or drag stops, because the last onScroll may have come
			// before the bottom was reached.
			if (scrollState == SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// onScroll also fires for setSelection and data changes while idle; those never
			// trigger a load.
			if (mScrollState != SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
		}
	};

	/** 最后一个可见项是底部时加载更多, 加载中不重复调用 */
	private void checkLoadMore() {
		if (!mCanLoadMore || mIsLoadingMore || mPullRefreshListener == null || mState == REFRESHING) {
			return;
		}
		int count = getCount();
		// 只有头部和底部(没有数据)时不加载
		if (count <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		// The last row is the footer; for example, 10 data rows give a count of 12, and loading
		// starts when position 11 is visible.
		if (getLastVisiblePosition() == count - 1) {
			mIsLoadingMore = true;
			mPromptTextView.setText("正在加载...");
			mPullRefreshListener.onLoadMore();
		}
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		mPullRefreshListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/** 不能加载更多时隐藏底部 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// Hiding the footer also stops its container from taking space.
		mFootView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/** 下拉刷新和加载更多的回调 */
	public interface PullRefreshListener {
		void onRefresh();

		void onLoadMore();
	}
}
