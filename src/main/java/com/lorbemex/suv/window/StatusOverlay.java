/*
 * Builds a full-size RelativeLayout inside a window's parent view and fills it with views in fixed
 * spots. A red recording badge sits top left. Centre text sits in the middle. Name, info and
 * footer are stacked bottom left, and an icon and time are stacked bottom right. A progress
 * spinner and a faint overlay text sit in the centre. The setters only change the text, visibility
 * or background of these views, while resize picks a text size for the split count and re-adds the
 * container at a given pixel size. Every view is created in the constructor, so every other method
 * relies on it having run.
 */
package com.lorbemex.suv.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

/**
 * 状态覆盖层类
 * 管理窗口的状态显示信息，包括标题、标签、进度条和各种图标
 */
public final class StatusOverlay {
	private TextView titleText;		// 录像状态文本视图
	private Context context;		// 上下文
	private ViewGroup parent;		// 父容器
	private RelativeLayout container; // 容器布局
	private TextView centerText;	// 中心文本视图
	private TextView footerText;	// 页脚文本视图
	private TextView nameText;		// 设备名称文本视图
	private TextView iconView;		// 图标视图
	private TextView timeText;		// 时间文本视图
	private TextView infoText;		// 信息文本视图
	private TextView overlayText;	// 覆盖文本视图
	private ProgressBar progressBar; // 进度条
	/**
	 * Starts at the single-window size of 16 and is replaced by resize; applyTextSize applies it
	 * to seven views but not the overlay, whose size comes only from setScale.
	 */
	private float textSize = 16.0F;	// 文本大小

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param parent 父容器
	 */
	@SuppressWarnings("deprecation")
	public StatusOverlay(Context context, ViewGroup parent) {
		this.parent = parent;
		this.context = context;

		// 创建容器布局
		this.container = new RelativeLayout(this.context);
		this.container.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The container is attached to parent at once, so constructing a StatusOverlay already
		// changes the view tree.
		this.parent.addView(this.container);

		// 创建标题文本视图
		this.titleText = new TextView(this.context);
		// The ids 0 to 7 are local to this container and serve as anchors for ABOVE rules: name
		// sits above footer (2), info above name (3) and time above icon (4).
		this.titleText.setId(0);
		this.titleText.setTextColor(Color.RED);
		// The badge is invisible rather than gone, so it keeps its space; setVideoState switches
		// it on and off.
		this.titleText.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// setMargins takes pixels, so these gaps do not scale with screen density.
		layoutParams.setMargins(10, 10, 0, 0);
		this.container.addView(this.titleText, layoutParams);

		// 创建中心文本视图
		this.centerText = new TextView(this.context);
		this.centerText.setId(1);
		this.centerText.setTextColor(Color.GREEN);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.container.addView(this.centerText, layoutParams);

		// 创建页脚文本视图
		this.footerText = new TextView(this.context);
		this.footerText.setId(2);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(10, 0, 0, 10);
		this.container.addView(this.footerText, layoutParams);

		// 创建名称文本视图
		this.nameText = new TextView(this.context);
		this.nameText.setId(3);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 2);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(10, 0, 0, 6);
		this.container.addView(this.nameText, layoutParams);

		// 创建信息文本视图
		this.infoText = new TextView(this.context);
		this.infoText.setId(6);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 3);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(10, 0, 0, 6);
		this.container.addView(this.infoText, layoutParams);

		// 创建图标视图
		this.iconView = new TextView(this.context);
		this.iconView.setId(4);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, 10, 10);
		this.container.addView(this.iconView, layoutParams);

		// 创建时间文本视图
		this.timeText = new TextView(this.context);
		this.timeText.setId(5);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 4);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0, 10, 6);
		this.container.addView(this.timeText, layoutParams);

		// 设置文本大小
		applyTextSize(textSize);

		// 创建进度条
		this.progressBar = new ProgressBar(this.context);
		this.progressBar.setVisibility(View.INVISIBLE);
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// The spinner is a square a quarter of the screen width, for example 270 by 270 on a
		// 1080-pixel-wide screen, until resize sizes it from the window instead.
		layoutParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.container.addView(this.progressBar, layoutParams);

		// 创建覆盖文本视图
		this.overlayText = new TextView(this.context);
		this.overlayText.setId(7);
		// An alpha of 88 out of 255 makes the overlay text about 35 percent opaque.
		this.overlayText.setTextColor(Color.argb(88, 255, 255, 255));
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it draws above the spinner and every other child.
        this.container.addView(this.overlayText, layoutParams);
	}

	/**
	 * 应用文本大小
	 * @param textSize 文本大小
	 */
	private void applyTextSize(float textSize) {
		// overlayText is left out here; its size is set through setScale.
		this.titleText.setTextSize(textSize);
		this.centerText.setTextSize(textSize);
		this.footerText.setTextSize(textSize);
		this.nameText.setTextSize(textSize);
		this.infoText.setTextSize(textSize);
		this.iconView.setTextSize(textSize);
		this.timeText.setTextSize(textSize);
	}

	/**
	 * 获取视频状态
	 * @return 视频状态字符串，1 表示显示，0 表示隐藏
	 */
	public final String getVideoState() {
		// isShown is true only when the view and all its ancestors are visible and attached, so a
		// hidden parent also yields "0".
		return titleText.isShown() ? "1" : "0";
	}

	/**
	 * 设置缩放比例
	 * @param scale 缩放比例
	 */
	public final void setScale(int scale) {
		// Integer division: scale 1 gives 200, 4 gives 50, 5 gives 40, 6 gives 33 and 7 gives 28;
		// a scale of 0 throws ArithmeticException.
		this.overlayText.setTextSize(200 / scale);
	}

	/**
	 * 调整大小
	 * @param scale 缩放比例
	 * @param width 宽度
	 * @param height 高度
	 */
	public final void resize(int scale, int width, int height) {
		// A width of 0 skips the whole call, including the text size change.
		if (width != 0) {
			// 根据缩放比例设置文本大小
			switch(scale) {
				// Split counts not listed keep the previous textSize. setScale gets a step value
				// rather than the count; for example, 6 windows call setScale(5), which gives an
				// overlay size of 40.
				case 1:
					this.textSize = 16.0f;	// 1分屏
					setScale(1);
					break;
				case 4:
					this.textSize = 12.5f;	// 4分屏
					setScale(4);
					break;
				case 6:
					this.textSize = 10.0f;	// 6分屏
					setScale(5);
					break;
				case 8:
					this.textSize = 9.0f;	// 8分屏
					setScale(6);
					break;
				case 9:
					this.textSize = 9.0f;	// 9分屏
					setScale(6);
					break;
				case 16:
					this.textSize = 7.0f;	// 16分屏
					setScale(7);
					break;
				case 3:
					this.textSize = 14.0f;	// 3分屏
					setScale(3);
					break;
			}

			applyTextSize(textSize);

			// 重建布局参数
			this.parent.removeView(this.container);
			// The container is detached before its size changes and attached again afterwards,
			// which leaves it as the last child of parent.
			this.container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

			// 更新进度条布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 4, height / 4);
			// The spinner becomes a quarter of the window in each direction, for example 240 by
			// 135 for a 960 by 540 window.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.container.removeView(this.progressBar);
			this.container.addView(this.progressBar, layoutParams);

			this.parent.addView(this.container);
		}
	}

	/**
	 * 设置视频状态
	 * @param state 状态字符串，1 表示显示，0 表示隐藏
	 */
	public final void setVideoState(String state) {
		// Any value other than "1" hides the badge, and a null state throws NullPointerException
		// from equals.
		if (state.equals("1")) {
			// 显示视频录制状态图标
			this.titleText.setBackgroundResource(R.drawable.videoing);
			this.titleText.setVisibility(View.VISIBLE);
		} else {
			// 隐藏标题文本
			this.titleText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置标签
	 * @param name 名称
	 * @param footer 页脚文本
	 */
	public final void setLabels(String name, String footer) {
		this.nameText.setText(name);
		this.footerText.setText(footer);
	}

	/**
	 * 隐藏进度条
	 */
	public final void hideProgress() { this.progressBar.setVisibility(View.INVISIBLE); }

	/**
	 * 设置中心文本
	 * @param text 文本内容
	 */
	public final void setCenterText(String text) { this.centerText.setText(text); }

	/**
	 * 清除所有文本和状态
	 */
	public final void clearAll() {
		// Hides the spinner and empties seven text views. It leaves the overlay text and the title
		// and icon backgrounds alone; those belong to clearOverlay, setVideoState and
		// setTalkState.
		this.hideProgress();
		this.titleText.setText("");
		this.centerText.setText("");
		this.footerText.setText("");
		this.nameText.setText("");
		this.infoText.setText("");
		this.iconView.setText("");
		this.timeText.setText("");
	}

	/**
	 * 设置信息文本
	 * @param text 信息内容
	 */
	public final void setInfoText(String text) { this.infoText.setText(text); }

	/**
	 * 清除覆盖文本
	 */
	public final void clearOverlay() { this.overlayText.setText(""); }

	/**
	 * 设置对讲状态
	 * @param state 状态字符串，1 表示对讲中，0 表示无图标，2 表示麦克风
	 */
	public final void setTalkState(String state) {
		// Values other than "0", "1" and "2" leave the icon background as it was.
		if (state.equals("1")) {
			// 显示对讲图标
			this.iconView.setBackgroundResource(R.drawable.talking);
		} else if (state.equals("0")) {
			// 清除图标
			this.iconView.setBackgroundResource(R.color.transparent);
		} else if (state.equals("2")) {
			// 显示麦克风图标
			this.iconView.setBackgroundResource(R.drawable.toolbar_microphone_sel);
		}
	}

	/**
	 * 设置覆盖文本
	 * @param text 文本内容
	 */
	public final void setOverlayText(String text) { this.overlayText.setText(String.valueOf(text)); }
}
