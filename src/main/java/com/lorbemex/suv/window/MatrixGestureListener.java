package com.lorbemex.suv.window;

import android.view.View;
import android.widget.ImageView;

import com.lorbemex.suv.util.ZoomAnimator;

/**
 * 矩阵手势监听器
 * 处理双指缩放、单指平移、窗口选择等矩阵变换手势事件
 */
final class MatrixGestureListener implements GestureCallback {
	final MorePlayBackView owner;
	
	// 标记是否已应用矩阵变换
	boolean matrixApplied;

	/**
	 * 构造函数
	 * @param owner MorePlayBackView实例
	 */
	MatrixGestureListener(MorePlayBackView owner) {
		this.owner = owner;
		this.matrixApplied = false;
	}

	/**
	 * 缩放监听器 - 实现双指缩放功能
	 * @param scaleFactor 缩放因子（大于1为放大，小于1为缩小）
	 * @param pivotX 缩放中心点X坐标
	 * @param pivotY 缩放中心点Y坐标
	 */
	@Override
	public final void onWindowChange(float scaleFactor, float pivotX, float pivotY) {
		// Scale gestures act only when the selected window holds a snapshot. Without one, the
		// gesture is ignored.
		if (this.owner.windows.get(owner.selectedWindow).getSnapshot() != null) {
			// ImageView applies setImageMatrix only under ScaleType.MATRIX, so the scale type is
			// switched once before any matrix is set.
			if (!owner.windows.get(owner.selectedWindow).snapshotView.getScaleType().equals(ImageView.ScaleType.MATRIX)) {
				System.out.println("设置矩阵，开始变换~~~~~~~~~~~~");
				owner.windows.get(owner.selectedWindow).snapshotView.setScaleType(ImageView.ScaleType.MATRIX);
				owner.windows.get(owner.selectedWindow).snapshotView.setImageMatrix(owner.drawMatrix);
			}
			MorePlayBackView.zoomReset = true;
			
			// The first call of a gesture ignores scaleFactor. It fits the snapshot to the view
			// width and centres it vertically, e.g. 1280/640 gives zoomLevel 2.0 and (720 -
			// 360*2)/2 gives offsetY 0. Later calls rescale from savedMatrix, so factors never
			// compound.
			if (!matrixApplied) {
				// 首次缩放：初始化缩放级别和位置
				if (owner.zoomLevel == 0.0f) {
					// 计算缩放级别：显示区域宽度 / 快照宽度
					owner.zoomLevel = (float) owner.playView.getWidth()
							/ (float) owner.windows.get(owner.selectedWindow).getSnapshot().getWidth();
							
					// 应用缩放变换
					owner.drawMatrix.postScale(owner.zoomLevel, owner.zoomLevel, 0, 0);

					// 计算垂直居中偏移量
					float offsetY = (owner.playView.getHeight() - owner.windows.get(owner.selectedWindow).getSnapshot().getHeight()
							* owner.zoomLevel) / 2.0f;

					// 应用平移变换（仅垂直方向）
					owner.drawMatrix.postTranslate(0.0F, offsetY);

					// 保存当前矩阵状态
					owner.savedMatrix.set(owner.drawMatrix);
					// 应用矩阵到显示视图
					owner.windows.get(owner.selectedWindow).snapshotView.setImageMatrix(owner.drawMatrix);
				}
				
				System.out.println("onWindowChange  " + 3);
				owner.windows.get(owner.selectedWindow).setFrozen(true);	//应用矩阵变换后设置为冻结状态

				// 标记矩阵已应用
				matrixApplied = true;
			}
			else {
				// 基于保存的矩阵进行缩放变换
				owner.drawMatrix.set(owner.savedMatrix);

				// 应用缩放变换
				owner.drawMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);

				// 应用新的矩阵
				owner.windows.get(owner.selectedWindow).snapshotView.setImageMatrix(owner.drawMatrix);
			}
			
			// 手指已抬起时保存矩阵
			if (!owner.playView.touching) {
				// On finger lift the final matrix becomes the baseline for the next gesture.
				// matrixApplied returns to false, but zoomLevel stays non-zero, so the fit step is
				// not repeated.
				System.out.println("抬手，保留设置");

				// 保存当前矩阵并重置
				owner.savedMatrix.set(owner.drawMatrix);
				matrixApplied = false;
				// savedMatrix is copied before keepImageInView runs. Keep this order.
				MorePlayBackView.keepImageInView(owner);
			}
		}
	}

	/**
	 * 选择窗口监听器
	 * @param index 窗口索引
	 */
	@Override
	public final void onWindowSelect(int index) {
		// The in-page index maps to page*splitCount+index, and only results below 4 are accepted.
		// For example, page 1 at split 4 with index 2 gives 6, which is ignored.
		if (owner.currentPage * owner.splitCount + index < 4) {
			// 根据当前页码和分屏数计算实际窗口索引
			owner.selectWindow(owner.currentPage * owner.splitCount + index);
		}
	}

	/**
	 * 窗口移动监听器 - 处理窗口位置交换
	 * @param from 源窗口位置
	 * @param to 目标窗口位置
	 */
	@Override
	public final void onWindowMove(int from, int to) {
		// Swapping happens only when splitCount is not 1, 4 or 9. For those counts this method
		// does nothing.
		System.out.println("onWindowMove  " + 2);
		
		// 验证有效性
		if (owner.splitCount != 1 && owner.splitCount != 4 && owner.splitCount != 9) {
			// 检查索引有效性
			if ((from != -1 && to == -1) || from == -1 || to == -1) {
				return;
			}
			
			// 检查位置是否有变化
			if (from == to || to >= owner.splitCount) {
				// A drop on the same slot or outside the grid re-lays out the unchanged grid and
				// swaps nothing.
				owner.playView.arrange(owner.splitCount);
				return;
			}

			// 交换窗口数据
			DisplayWindow tempWindow = owner.windows.get(from);
			owner.windows.set(from, owner.windows.get(to));
			owner.windows.set(to, tempWindow);

			// 交换视图位置
			owner.playView.removeViewAt(from);
			// The window list is already swapped. A view with a parent cannot be added again, so
			// the placeholder detaches the root at from while keeping child indices stable. Then
			// to, and finally from, can be replaced in turn.
			View placeholder = new View(owner.context);
			owner.playView.addView(placeholder, from);

			// 将新窗口放到目标位置
			owner.playView.removeViewAt(to);
			owner.playView.addView(owner.windows.get(to).getRootLayout(), to);

			// 将原窗口放到源位置
			owner.playView.removeViewAt(from);
			owner.playView.addView(owner.windows.get(from).getRootLayout(), from);

			// 更新布局
			owner.playView.arrange(owner.splitCount);

			// 选择移动后的窗口
			owner.selectWindow(to);
		}
	}

	/**
	 * 变更模式监听器 - 处理窗口放大/缩小
	 * @param forward true for an upward fling, false for a downward one
	 */
	@Override
	public final void onWindowChangeMode(boolean forward) {
		// 设置动画中心位置
		owner.centerX = owner.container.getWidth() / 2.0f;
		owner.centerY = owner.container.getHeight() / 2.0f;
		owner.centerZ = 1.0f;

		// 标记切换分屏, so LayoutSwitchRunnable applies windowsPerPage
		MorePlayBackView.beginScaling(owner);
		
		System.out.println("onWindowChangeMode  " + 5);

		// Both branches toggle windowsPerPage between 1 and 4 in the same way, and forward only
		// picks the angle sign. Any other splitCount keeps the old windowsPerPage.
		if (forward) {
			// 在1分屏与4分屏之间切换
			if (owner.splitCount == 1) 
				owner.windowsPerPage = 4;
			else if (owner.splitCount == 4) 
				owner.windowsPerPage = 1;
			
			// 以正角度启动动画
			owner.startScaleAnimation(MorePlayBackView.defaultAngle);
		} else {
			// 在1分屏与4分屏之间切换
			if (owner.splitCount == 1) 
				owner.windowsPerPage = 4;
			else if (owner.splitCount == 4) 
				owner.windowsPerPage = 1;
			
			// 以负角度启动动画
			owner.startScaleAnimation(-MorePlayBackView.defaultAngle);
		}
		
		// 如果当前分屏数与窗口数每页不一致，启用状态
		if (owner.splitCount != owner.windowsPerPage) {
			// enabled is set only when the page size actually changes. It is never cleared here.
			owner.enabled = true;
		}
	}

	/**
	 * 平移监听器 - 处理单指拖动图片
	 * @param isDragging 是否正在拖动
	 * @param deltaX X轴方向的移动量
	 * @param deltaY Y轴方向的移动量
	 */
	@Override
	public final void onWindowTranslate(boolean isDragging, float deltaX, float deltaY) {
		if (owner.drawMatrix != null) {
			// 基于保存的矩阵进行平移
			owner.drawMatrix.set(owner.savedMatrix);
			owner.drawMatrix.postTranslate(deltaX, deltaY);
			owner.windows.get(owner.selectedWindow).snapshotView.setImageMatrix(owner.drawMatrix);
			
			// 如果结束拖动，保存当前矩阵并重置
			if (!isDragging) {
				MorePlayBackView.keepImageInView(owner);
				owner.savedMatrix.set(owner.drawMatrix);
			}
		}
	}

	/**
	 * 放大缩小监听器 - 双击窗口放大/缩小到全屏
	 * @param which 窗口索引
	 */
	@Override
	public final void onWindowDoubleClick(int which) {
		// 检查动画状态
		if (!owner.animating) {
			owner.animating = true;
			// The 800 ms delay is posted before the selection check. A double tap on an unselected
			// window therefore still blocks taps while animating stays true.
			owner.handler.postDelayed(owner.clearFlagTask, 800);
			
			System.out.println("which =" + which);
			// Only the selected window reacts, using the global index page*splitCount+which.
			if (owner.currentPage * owner.splitCount + which != owner.selectedWindow) {
				return;
			}
			
			if (owner.splitCount == 1) {
				// 单窗口模式恢复为之前的窗口数量
				owner.selectWindow(owner.selectedWindow);
				// lastWindow of -1 means there is no earlier split to restore.
				if (owner.lastWindow != -1) {
					// 恢复到上次的窗口数
					owner.setWindowCount(owner.lastWindow);
					MorePlayBackView.refreshPage(owner);
					// 执行缩小动画
					ZoomAnimator.zoomOut(owner.playView, owner.lastWindow);
					owner.lastWindow = -1;
				}
			} else {
				// 多窗口模式放大指定窗口到全屏
				owner.lastWindow = owner.splitCount;
				owner.setWindowCount(1);
				MorePlayBackView.refreshPage(owner);
				System.out.println("放大哪一个？  " + owner.currentPage + "   " + owner.lastWindow + "   " + which);
				// 执行放大动画
				ZoomAnimator.zoomIn(owner.playView.getChildAt(0), owner.lastWindow, which);
			}
		}
	}
}
