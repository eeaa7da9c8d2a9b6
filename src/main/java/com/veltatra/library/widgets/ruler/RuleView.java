/*
 * Draws a horizontal ruler of ticks and labels inside a RuleHorizontalScrollView and turns its
 * scroll offset into a value. setHorizontalScrollView must be called before touching, snapping or
 * setDefaultScaleValue, since all of them use that view. The host forwards scroll changes to
 * setScrollerChanaged, which needs a listener already set. After a finger lifts, a runnable polls
 * the offset every 50 ms until it stops changing, then smooth-scrolls so the value rounds to one
 * decimal.
 */
package com.veltatra.library.widgets.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltatra.library.R;
import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RuleView extends View {

	// MARK: - Public
	public onChangedListener listener;
	
	
	public void setHorizontalScrollView(RuleHorizontalScrollView view){
		
		horizontalScrollView = view;
		
		// Returning false leaves scrolling to the scroll view. A move cancels a pending poll, and
		// lifting the finger starts polling.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mScrollHandler.removeCallbacks(mScrollRunnable);
					
					break;
					
				case MotionEvent.ACTION_UP:
					mScrollHandler.post(mScrollRunnable);
					break;
					
				
				default:
					break;
				}
				return false;
			}
		});
		
	}
	
	// MARK: - Private
	private DisplayMetrics metrics = null;
	Paint paint;
	
	private float mFontSize;
	private float startX, startY, yLenght;
	private float halfX;
	private RuleHorizontalScrollView horizontalScrollView;
	private Handler mScrollHandler = null;
	/**
	 * Last offset seen by the poll; it starts far from any real offset, so the first poll records
	 * a value instead of snapping.
	 */
	private int mCurrentX = -999999999;
	
	private DecimalFormat format;

	private int maxValue;
	private int type;
	private float unit;
	private float gap;			// 间距
	private float textGap;	// 文字间距
	private float smallHeight;		//小刻度高度
	private float midleHeight;		//中间刻度高度
	private float largeHeight;		//大刻度高度
	private Context context;
	
	public RuleView(Context context) {
		super(context);
		this.maxValue = 250;
		this.type = 0;
		this.gap = 8f;
		this.textGap = 10f;
		this.unit = 10f;
		this.smallHeight = 6;
		this.midleHeight = 12;
		this.largeHeight = 18;
		this.context = context;
		init();
	}

	public RuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.maxValue = 250;
		this.type = 0;
		this.gap = 8f;
		this.textGap = 10f;
		this.unit = 10f;
		this.smallHeight = 6;
		this.midleHeight = 12;
		this.largeHeight = 18;
		this.context = context;
		init();
	}
	
	public void init() {
		
		format = new DecimalFormat("0");
		metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1f);
		mFontSize = DensityUtil.dip2px(context, 13);
		// The zero tick starts half a screen width, less grid_30, from the view's left edge.
		startX = ScreenUtil.getScreenWidth(context) / 2f
				- getResources().getDimension(R.dimen.grid_30);
		startY = DensityUtil.dip2px(context, 0);
		yLenght = DensityUtil.dip2px(context, 10);
		
		// Replaces the constructor's 8 with 8 dp in pixels, so all spacing below is in pixels.
		gap = DensityUtil.dip2px(context, 8f);
		halfX = ScreenUtil.getScreenWidth(context) / 2f
				- getResources().getDimension(R.dimen.grid_30) * 2;

		mScrollHandler = new Handler(context.getMainLooper());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the tick span plus a screen width less twice grid_30. For example, 250
		// ticks at 16 px give 4000 px plus that margin, so the last tick can scroll as far as the
		// first.
		int width = (int) (maxValue * gap + ScreenUtil.getScreenWidth(context) - getResources().getDimension(R.dimen.grid_30) * 2);
		setMeasuredDimension(width, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#ffaaaaaa"));

		for (int i = 0; i <= maxValue; i++) {
			// Every tenth tick is large, other fifth ticks are middle, and the rest are small. For
			// example, i=10 is large, i=15 is middle and i=3 is small.
			if (i % 5 == 0) {
				if ((i / 5) % 2 == 0) {
					yLenght = DensityUtil.dip2px(context, largeHeight);
				} else {
					yLenght = DensityUtil.dip2px(context, midleHeight);
				}
			} else {
				yLenght = DensityUtil.dip2px(context, smallHeight);
			}
			canvas.drawLine(i * gap + startX, startY, i * gap + startX, startY
					+ yLenght, paint);
		}
		
		paint.setTextSize(mFontSize);
		// Labels fall every unit ticks, so with unit 10 they sit on the large ticks.
		textGap = gap * unit;
		paint.setColor(Color.parseColor("#999999"));
		// With maxValue 250 and unit 10, i runs from 0 to 25, giving 26 labels. Type 0 counts by
		// 5, type 1 by 10, type 2 by 1000, and any other type draws empty text.
		for (int i = 0; i <= maxValue / unit; i++) {
			String text = "";
			if (type == 0) {
				text = "" + format.format(i * 5);
			} else if (type == 1) {
				text = "" + format.format(i * 10);
			} else if (type == 2) {
				text = "" + format.format(i * 1000);
			}
			float x = startX - (DensityUtil.px2dip(context, calculateTextWidth(text)) / 2f);
			float y = startY + DensityUtil.dip2px(context, largeHeight) + DensityUtil.dip2px(context, 15);
			canvas.drawText(text, x + textGap * i, y, paint);
		}
	}
	
	//单位：像素
	private float calculateTextWidth(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mFontSize * metrics.scaledDensity);
        return textPaint.measureText(text);
	}
	
	
	// MARK: - Public
	public void setScrollerChanaged(int l, int t, int oldl, int oldt){
		scrollWidth = l;
		// The value is in labelled steps. For example, a scroll of 480 px with gap 16 and unit 10
		// reports 3.0.
		float offsetPage = scrollWidth / gap / unit;
		listener.onSlide(offsetPage);
	}
	
	public void onChangedListener(onChangedListener listener){
		this.listener = listener;
	}
	
	int scrollWidth = 0;
	public void setDefaultScaleValue(float v){
		// This is the inverse of setScrollerChanaged: v=2.5 with gap 16 and unit 10 gives 400 px.
		// The scroll runs 200 ms later on the calling thread's handler.
		final int ss = (int) (v * gap * unit);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				horizontalScrollView.smoothScrollTo((int) ss, 0);
			}
		}, 200);
	}
	
	/**
	 * 接口实现回调
	 */
	public interface onChangedListener {
		public void onSlide(float offsetPage);
	}
	
	public void setMaxValue(int max) {
		this.maxValue = max;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	boolean isDraw = true;
	// Fixed symbols so the formatted value can be parsed back with Double.parseDouble
	DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * 滚动刷新
	 */
	private Runnable mScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// An offset unchanged since the last poll means scrolling has stopped, so it snaps.
			// For example, a scroll of 85 with gap*unit 160 gives 0.53125, which formats to 0.5,
			// so the target is 80 px.
			if (mCurrentX == horizontalScrollView.getScrollX()) {  
				try {
					double currentx = Double.parseDouble(df.format((float) horizontalScrollView.getScrollX() / (gap * unit)));
					horizontalScrollView.smoothScrollTo((int) (currentx * gap * unit), 0);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// Removing the callback and returning ends polling until the next finger lift.
				mScrollHandler.removeCallbacks(this);  
				return;  
			} else {  
				mCurrentX = horizontalScrollView.getScrollX();
			}  
			// The offset is still changing, so it checks again in 50 ms.
			mScrollHandler.postDelayed(this, 50);  
		}
	};
}
