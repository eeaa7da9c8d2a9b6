package com.veltatra.library.widgets.swipemenulistview;

/**
 * 设置ListView的item上侧滑显示的内容的接口，需要把实现了该接口的类传递给SwipeMenuListView<br>
 * 从而由SwipeMenuListView来执行该回调接口，即让创建者来决定
 */
public interface SwipeMenuCreator {

	/**
	 * 回调接口，设置ListView的item上侧滑显示的内容
	 * @param menu
	 */
    void create(SwipeMenu menu);

}
