/*
 * Shows the quantified punch kind (type 1). It charts the float value1 of up to seven recent
 * punches on the holder's line chart. It also replaces the clock-time line with a scalar summary
 * of the latest punch, built with the channel config. Padding, x labels and y range follow the
 * same scheme as the time-of-day chart, but y-axis labels are plain integers.
 */
package com.qualavan.android.widget.sense;

import android.content.Context;

import com.qualavan.android.R;
import com.qualavan.android.bean.PunchDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.widget.chart.BarLineChartBase;
import com.qualavan.android.widget.chart.ChartData;
import com.qualavan.android.widget.chart.ColorTemplate;
import com.qualavan.android.widget.chart.DataSet;
import com.qualavan.android.widget.chart.Entry;
import com.qualavan.android.widget.chart.LineChart;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡量化类型，继承PunchAbstractSingleSenseViewCreator
 *
 */
public class PunchScalarSenseViewCreator extends PunchAbstractSingleSenseViewCreator {

	private static void setChartDataOnScalar(final Context context, SensePunchesDto mLatelyPunches, long uid,
			LineChart mChart) {
		List<PunchDto> segementPunches = mLatelyPunches.getResultDates(7);
		// Null records or a zero user id give an empty chart, not stale points.
		if (segementPunches == null || uid == 0) { // 数据尚未加载完成
			mChart.setData(new ChartData(new ArrayList<String>(),
					new ArrayList<DataSet>())); // 设置空数据，显示提示用
			mChart.invalidate();
			return;
		}
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		List<Float> y = new ArrayList<Float>();
		// 只取最近七条记录

		// 最近七条记录不够七条，添加一个空数据占位
		if (segementPunches.size() < 7) {
			// The placeholder has value 0 at x index 0; besides padding the chart, it pulls the y
			// range down to include 0.
			yVals.add(new Entry(0, 0));
		}

		// Offset for real entry indices: 1 when the placeholder was added, otherwise 0.
		int foo = yVals.size();

		for (int i = 0; i < segementPunches.size(); i++) { // y轴数据
			// A null punch or null content counts as 0.
			y.add(segementPunches.get(i) == null
					|| segementPunches.get(i).content == null ? 0
					: segementPunches.get(i).content.getValue1AsFloat());
		}
		for (int i = 0; i < y.size(); i++) { // y轴数据（在x轴都相同）
			yVals.add(new Entry(y.get(i), i + foo)); // y轴上的数据
		}
		for (int i = 0; i < yVals.size(); i++) { // x轴数据，对应y轴数据下的数字(要考虑尚不满七条记录的情况)
			// With total 10 and seven punches there is no placeholder, so the labels read 4
			// through 10.
			xVals.add(mLatelyPunches.total == 0 ? ("" + (i + 1)) : ((mLatelyPunches.total - yVals
					.size() + i + 1) + ""));
		}

		float range_min = Float.MAX_VALUE;
		float range_max = -Float.MAX_VALUE;
		for (Entry e : yVals) {
			range_min = Math.min(e.getVal(), range_min);
			range_max = Math.max(e.getVal(), range_max);
		}
		// Equal bounds widen by one; if every value is 5, the range becomes 5 to 6.
		if (range_min == range_max) { // 一直数据
			range_max = range_min + 1;
		}
		DataSet set1 = new DataSet(yVals, 0);

		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);

		ChartData data = new ChartData(xVals, dataSets);

		ColorTemplate log_ct = new ColorTemplate();
		log_ct.addDataSetColors(new int[]{R.color.white}, context);


		mChart.unitGetter = new BarLineChartBase.UnitGetter(){

			@Override
			public String getUnit(float val) {
				// Truncates toward zero, so 3.7 shows as 3.
				return Integer.toString((int)val);
			}

			@Override
			public int getDPPadding() {
				return 8;
			}
		};
		mChart.setColorTemplate(log_ct);
		mChart.setDrawYValues(false);
		mChart.setLineWidth(5.0f);
		mChart.setCircleSize(3f);
		mChart.setXLegendTextSize(10);
		mChart.setAdjustXLegend(false);
		mChart.setYLegendCount(3);
		mChart.setYLegendTextSize(10);
		mChart.setStartAtZero(false);
		mChart.setTouchEnabled(false);
		mChart.setHighlightEnabled(false);
		mChart.setDragEnabled(false);
		mChart.setDescription("");
		mChart.setValuePaintTextSize(10);
		mChart.setDrawYValues(false);
		mChart.setDrawOutline(false);
		mChart.setDrawGrid(true);
		mChart.setDrawTopYLegendEntry(true);
		mChart.setDrawUnitsInChart(true);
		mChart.setDrawUnitsInLegend(true);
		mChart.setDrawFilled(true);
		mChart.setColorsLeft(new int[] { 0xFF007AFF, 0xFF64B7FF });
		mChart.setColorsMain(new int[] { 0xFF0093FF, 0xFF7EC8FF });
		mChart.setGradientColors(new int[] { 0xFF0B82FF, 0x000B82FF });
		mChart.setYRange(range_min, range_max);
		mChart.setData(data);
		mChart.invalidate();
	}

	@Override
	public int getPunchType() {
		return 1;
	}

	@Override
	public int getClassViewResId() {
		return R.layout.channel_info_listview_item_punch_scalar;
	}

	@Override
	public void updatePunchData(SenseViewHolder holder,
                                       SensePunchesDto punches) {
		super.updatePunchData(holder, punches);
		// holder.data.user is read without a check; a zero user id makes the chart empty.
		final long uid = holder.data.user.getUserId();
		setChartDataOnScalar(mContext, punches, uid, holder.punch_chart);
	}

	@Override
	public void updatePunchDataScalar(final SenseViewHolder holder,
                                             final SensePunchesDto punches) {
		// Replaces the clock-time line of the base class. The summary gets a null config when the
		// holder has no data or no channel.
		if (holder.punch_scalar_tv != null) {
			PunchDto lastPunch = punches.getMostRecentPunch();
			holder.punch_scalar_tv
					.setText(lastPunch == null || lastPunch.content == null ? ""
							: lastPunch.content.getScalarSummary(holder.data != null && holder.data.channel != null
									? holder.data.channel.config : null));
		}
	}

}
