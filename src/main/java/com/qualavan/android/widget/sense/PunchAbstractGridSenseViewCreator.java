/*
 * Base for punch cards shown as a square grid of blocks: on each data update it first reshapes the
 * GridLayout for the day count (1, 2 or 3 blocks in one column, otherwise a 3 x 3 grid of 9), then
 * has the subclass render each block. Blocks taken out of the grid go into holder.punchGridCache,
 * capped at 9, and are reused before createConvertView is asked for new ones. Subclasses supply
 * renderPunchBlock and createConvertView and may override renderIndex.
 */
package com.qualavan.android.widget.sense;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.PunchDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.widget.SquareRelativeLayout;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class PunchAbstractGridSenseViewCreator extends PunchAbstractSenseViewCreator{

	/**
	 * Gives each holder an empty block cache and sets the outer square container to one column
	 * with factor 1.
	 */
	@Override
	public void configNewViewHolder(SenseViewHolder vholder, FrameLayout viewContainer)
	{
		super.configNewViewHolder(vholder, viewContainer);
		vholder.punch_grid_parent = (SquareRelativeLayout) viewContainer.findViewById(R.id.punch_grid_parent);
		vholder.punch_grid = (GridLayout) viewContainer.findViewById(R.id.punch_grid);
		vholder.punch_total_count_tv = (TextView) viewContainer.findViewById(R.id.punch_total_count_tv);

		vholder.punchGridCache = new ArrayList<>();
		vholder.punch_grid_parent.setColumnCount(1);
		vholder.punch_grid_parent.setFactor(1);
	}

	/**
	 * Caps the block cache; it also equals the block count of the largest, 3 x 3, grid.
	 */
	static int MAX_SHOWING_PUNCH_COUNT = 9;

	/**
	 * 给指定日期生成创建一些视图，正常状态
	 * 
	 * @param holder
	 * @param punch
	 * @param pastdays
	 */
	public void renderGrid(SenseViewHolder holder, SensePunchesDto punch, int pastdays) {
		// Mirrors target_count in renderGridPlaceholder: 1, 2 or 3 blocks for those day counts, 9
		// for any other value including zero. It relies on the placeholder having already made
		// that many children; blocks beyond the punch list get a null PunchDto.
		int total = pastdays==1?1:pastdays==2?2:pastdays==3?3:9;
		List<PunchDto> punches = punch.getLastDaysPunches();
		for (int i = 0; i < total; ++i) {
			/// 容器
			SquareRelativeLayout layout = (SquareRelativeLayout) holder.punch_grid.getChildAt(i);
			// /布局
			renderPunchBlock(holder, layout, total, i, punch, punches != null && punches.size() > i ? punches.get(i) : null);
		}
	}
	
	/*渲染索引*/
	public void renderIndex(SenseViewHolder holder, SquareRelativeLayout layout, int i)
	{
		// override by subclass, do nothing as default
	}

	/**
	 * 渲染每一格中巨洋图标/圆形/文字
	 *
	 * @param holder
	 * @param layout
	 * @param total 总格数
	 * @param i 当前第几格
	 * @param punch
	 * @param punchDto
	 */
	public abstract void renderPunchBlock(SenseViewHolder holder, SquareRelativeLayout layout, int total, int i, SensePunchesDto punch, PunchDto punchDto);

	/**
	 * 生成占位，状态不完整，当第一次获得打卡信息时需调用这个方法
	 * 
	 * @param holder
	 * @param pastdays
	 */
	public void renderGridPlaceholder(SenseViewHolder holder, int pastdays) {
		// Example: for 2 days there is one column with factor 2 and 2 children; for 5 days there
		// are 3 columns with factor 1 and 3 * 1 * 3 = 9 children.
		int change = 0;
		int factor = 1;
		int column_count = 1;
		int target_count = 1;
		switch (pastdays) {
		case 1:
			column_count = factor = 1;
			target_count = 1;
			break;
		case 2:
			column_count = 1;
			factor = 2;
			target_count = 2;
			break;
		case 3:
			column_count = 1;
			factor = 3;
			target_count = 3;
			break;
		default:
			column_count = 3;
			factor = 1;
			target_count = 3 * factor * column_count;
			break;
		}
		// The column count only grows here, before children get column specs up to column_count -
		// 1; shrinking waits until the extra children are removed below.
		if (holder.punch_grid.getColumnCount() < column_count) {
			holder.punch_grid.setColumnCount(column_count);
			change = 1;
		}
		int i = 0;
		// 调整变更的testgrid个数
		for (; i < Math.min(target_count, holder.punch_grid.getChildCount()); ++i) {
			SquareRelativeLayout child = (SquareRelativeLayout) holder.punch_grid.getChildAt(i);
			child.setColumnCount(column_count);

			child.setFactor(factor);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp, i, column_count);
			child.setLayoutParams(lp);
		}

		// Missing children come from the cache first and are created only when it is empty;
		// GridLayout params are made when a child has none.
		for (; i < target_count; ++i) {
			SquareRelativeLayout child;
			if (holder.punchGridCache.size() == 0) {
				child = createConvertView(holder);
			} else {
				child = holder.punchGridCache.remove(0);
			}
			child.setColumnCount(column_count);

			child.setFactor(factor);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new GridLayout.LayoutParams();
			}
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp, i, column_count);
			child.setLayoutParams(lp);
			holder.punch_grid.addView(child);
		}

		// Removes from the end so lower indices stay valid, caching removed blocks until the cache
		// holds 9.
		for (i = holder.punch_grid.getChildCount() - 1; i >= target_count; --i) {
			SquareRelativeLayout child = (SquareRelativeLayout) holder.punch_grid.getChildAt(i);
			Log.e("PicturePunchBlock", child + " removed");
			holder.punch_grid.removeViewAt(i);
			if (holder.punchGridCache.size() < MAX_SHOWING_PUNCH_COUNT) {
				holder.punchGridCache.add(child);
			}
		}
		if (holder.punch_grid.getColumnCount() != column_count) {
			holder.punch_grid.setColumnCount(column_count);
			change = 1;
		}
		// A relayout is requested only when the column count changed, either grown or set.
		if (change != 0) {
			holder.punch_grid.requestLayout();
		}
	}

	@Override
	public void updatePunchData(SenseViewHolder holder, SensePunchesDto punch) {
		super.updatePunchData(holder, punch);
		// The placeholder pass must run first so renderGrid finds a child for every block it
		// renders.
		renderGridPlaceholder(holder, punch.getLastDaysPunchCount());
		renderGrid(holder, punch, punch.getLastDaysPunchCount());
	}

	/**
	 * Places block i row by row; e.g. i = 4 with 3 columns lands in row 1, column 1.
	 */
	public static void setLayoutParams(ViewGroup.LayoutParams lp, int i, int column_count) {
		GridLayout.LayoutParams item_lp = (GridLayout.LayoutParams) lp;
		int x = i % column_count;
		int y = i / column_count;
		item_lp.rowSpec = GridLayout.spec(y);
		item_lp.columnSpec = GridLayout.spec(x);
	}

	public abstract SquareRelativeLayout createConvertView(SenseViewHolder holder);
	
	@Override
	public int getClassViewResId(){
		return R.layout.block_punch;
	}
}
