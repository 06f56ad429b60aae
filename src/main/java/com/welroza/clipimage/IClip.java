package com.welroza.clipimage;

/**
 * 裁剪区域的操作回调
 */
public interface IClip {
	/**
	 * Called after each drag or zoom of the picture has ended.
	 */
	void onOperateFinished();
}
