/*
 * Grows a header when the list is dragged down at its top, and a footer bottom margin when dragged
 * up at its end, both worked out in onTouchEvent from raw finger movement. On release it calls
 * onRefresh if the header passed its full height and onLoadMore if the footer passed its
 * threshold, then closes both. The view registers itself as its own scroll listener and relays
 * each callback to the listener given to setOnScrollListener. The footer is only attached by
 * setAdapter, so pull-to-load needs an adapter set.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.PullRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull down to refresh and pull up to load more. Every scroll and every change of
 * the pulled header tells the PullRefreshListener, so the rows can follow the road.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Sizes in dp, converted once to pixels in initWithContext.
	 */
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int PULL_LOAD_MORE_DP = 50;
	// Finger travel is damped by this ratio
	private static final float OFFSET_RADIO = 1.8f;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no touch is being tracked; onTouchEvent takes the first event's position while it
	 * reads -1, so a MOVE that arrives with no DOWN starts from its own position instead of
	 * jumping.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private PullRefreshListener mRefreshListener;

	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls super directly because the overridden setOnScrollListener only stores the outer
		// listener; this keeps the list itself receiving scroll callbacks.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: at density 2.625, 60 dp gives 157.5 + 0.5 = 158
		// px and 50 dp gives 131 px.
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DP * density + 0.5f);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// The header starts closed, but its container stays in the list as position 0; only the
		// inner content is resized.
		setHeaderHeight(0);
		addHeaderView(mHeaderContainer);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	/**
	 * Called again after every load: the footer is added once and a pulled header closes.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
		stopRefresh();
		// The header's time shows the last adapter change; the release handler also sets it after
		// each onRefresh.
		setRefreshTime();
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Resetting to STATE_NORMAL also resets the hint text, so a footer left in ready state
		// doesn't show the release hint.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshListener(PullRefreshListener l) {
		mRefreshListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored rather than passed to super, so the list stays the registered scroll listener and
		// forwards both callbacks itself.
		mScrollListener = l;
	}

	private void stopRefresh() {
		setHeaderHeight(0);
		setHeaderState(STATE_NORMAL);
	}

	private void setRefreshTime() {
		// 24-hour clock time of the moment of the call.
		mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
	}

	private void invokeOnScrolling() {
		if (mRefreshListener != null) {
			mRefreshListener.onScroll();
		}
	}

	private int getHeaderHeight() {
		// Returns the inner content's layout height, which setHeaderHeight keeps at 0 or more; the
		// touch logic compares it with mHeaderHeight.
		return mHeaderContent.getLayoutParams().height;
	}

	/** Sizes the inner content: a list row of height 0 would be measured as wrap content. */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow is turned over only in ready state, when a release would start the refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private int getFooterPull() {
		// The footer pull is stored as the content's bottom margin, so the footer layout must give
		// its content LinearLayout params or this cast throws.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0, so pushing back past the start never gives a negative margin.
		lp.bottomMargin = Math.max(pull, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header pull only applies while position 0 is visible and the header is already
			// open or the finger moves down; any other move goes to normal scrolling. Dividing by
			// 1.8 damps it: a 90 px drag opens the header by 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list at its top, so the growing header stays on screen.
				setSelection(0);
				invokeOnScrolling();
				// Returning true skips super.onTouchEvent, so the list doesn't also scroll for
				// this move.
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// An upward drag has a negative deltaY, so subtracting it grows the margin: a 45
				// px upward drag adds 25 px.
				setFooterPull(getFooterPull() - (int) (deltaY / OFFSET_RADIO));
				setFooterState(getFooterPull() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A refresh needs the header pulled beyond its full height and a listener set; the
			// header is first held at exactly that height and shows the loading state while
			// onRefresh runs.
			if (getHeaderHeight() > mHeaderHeight && mListViewListener != null) {
				setHeaderHeight(mHeaderHeight);
				setHeaderState(STATE_LOADING);
				mListViewListener.onRefresh();
				setRefreshTime();
			}
			// Nothing stops the refresh from outside: the header closes once onRefresh returns
			stopRefresh();
			// Load-more uses the same test on the footer margin; afterwards the margin and hint
			// are reset whether or not it fired.
			if (mEnablePullLoad && getFooterPull() > mPullLoadDelta && mListViewListener != null) {
				setFooterState(STATE_LOADING);
				mListViewListener.onLoadMore();
			}
			setFooterPull(0);
			setFooterState(STATE_NORMAL);
			invokeOnScrolling();
			break;
		}
		// Reached for DOWN, UP, CANCEL and for moves not used by a pull, so the ListView still
		// handles scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		invokeOnScrolling();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
