/*
 * Shows a punch kind with no input value. After the base card fields are filled, it charts the
 * time of day of up to seven recent punches, as minutes since midnight, on the holder's line
 * chart. Y-axis labels turn those minutes back into HH:MM. A placeholder point at midnight pads
 * the chart when there are fewer than seven punches, and the x labels number the points against
 * the total punch count.
 */
package com.qualavan.android.widget.sense;

import android.content.Context;

import com.qualavan.android.R;
import com.qualavan.android.bean.PunchDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.utils.StringUtils;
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
 * 无输入打卡，继承自PunchAbstractSingleSenseViewCreator
 *
 */
public class PunchNoInputSenseViewCreator extends PunchAbstractSingleSenseViewCreator {

	/**
	 * Parses "H:mm"-style text into minutes since midnight; "07:30" gives 7*60+30 = 450. The text
	 * must hold a colon with an integer on each side.
	 */
	private static int caculateMinutes(String timeStr) {
		int split = timeStr.indexOf(':');
		int hour = Integer.parseInt(timeStr.substring(0, split));
		int minute = Integer.parseInt(timeStr.substring(split + 1));
		return hour * 60 + minute;
	}

	/*
	 * 通过最近的打卡记录设置折线图的分时数据
	 */
	private static void setChartDataOnTime(final Context context, SensePunchesDto mLatelyPunches, final long uid,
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
		List<Long> x = new ArrayList<Long>();
		List<Float> y = new ArrayList<Float>(); // / 时:分
		// 只取最近七条记录

		// 最近七条记录不够七条，添加一个空数据占位
		if (segementPunches.size() < 7) {
			// The placeholder sits at 0 minutes and x index 0, which moves every real point one
			// place right.
			yVals.add(new Entry(caculateMinutes("00:00"), 0));
		}

		// Offset for real entry indices: 1 when the placeholder was added, otherwise 0.
		int foo = yVals.size();
		for (int i = 0; i < segementPunches.size(); i++) {
			x.add(segementPunches.get(i).created_at);
		}
		for (int i = 0; i < x.size(); i++) {
			// Each timestamp is formatted as HH:mm and reduced to minutes, which drops the date.
			y.add((float) caculateMinutes(StringUtils.formatTime(x.get(i).toString(),
					"HH:mm")));
		}
		for (int i = 0; i < y.size(); i++) { // y轴数据（在x轴都相同）
			yVals.add(new Entry(y.get(i), i + foo)); // y轴上的数据
		}
		for (int i = 0; i < yVals.size(); i++) { // x轴数据，对应y轴数据下的数字(要考虑尚不满七条记录的情况)
			// Labels count up to the total: with total 20 and three punches plus the placeholder,
			// the four labels read 17, 18, 19, 20. With a total of 0 they read 1 to n.
			xVals.add(mLatelyPunches.total == 0 ? ("" + (i + 1)) : ((mLatelyPunches.total - yVals
					.size() + i + 1) + ""));
		}

		float range_min = Float.MAX_VALUE;
		float range_max = -Float.MAX_VALUE;
		for (Entry e : yVals) {
			range_min = Math.min(e.getVal(), range_min);
			range_max = Math.max(e.getVal(), range_max);
		}
		// Equal bounds widen by one so the y range is never empty; if every point is at 450, the
		// range becomes 450 to 451.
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
				// Clamps the value to 0..1440 and zero-pads hour and minute, so 450 renders as
				// 07:30 and 1440 as 24:00.
				int val_int = (int) val;
				if (val_int < 0) {
					val_int = 0;
				} // 范围剪切
				if (val_int > 1440) {
					val_int = 1440;
				} // 范围剪切
				int hour = val_int / 60, minute = val_int % 60;
				StringBuilder builder = new StringBuilder();
				if (hour >= 0 && hour <= 9) {
					builder.append("0" + hour);
				} else {
					builder.append(hour);
				}
				builder.append(":");
				if (minute >= 0 && minute <= 9) {
					builder.append("0" + minute);
				} else {
					builder.append(minute);
				}
				return builder.toString();
			}

			@Override
			public int getDPPadding() {
				return 16;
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
		mChart.setYRange(range_min, range_max);
		mChart.setColorsLeft(new int[] { 0xFFF9BC0F, 0xFFFCD651 });
		mChart.setColorsMain(new int[] { 0xFFFBD220, 0xFFFDE478 });
		mChart.setGradientColors(new int[] { 0xFFFAC20F, 0x00FAC20F });
		mChart.setData(data);
		mChart.invalidate();
	}

	@Override
	public int getPunchType() {
		return 0;
	}

	@Override
	public int getClassViewResId() {
		return R.layout.channel_info_listview_item_punch_noinput;
	}



	@Override
	public void updatePunchData(SenseViewHolder holder,
                                       SensePunchesDto punches) {
		super.updatePunchData(holder, punches);
		final long uid = holder.data.user.getUserId();
		// holder.data.user is read without a check; a zero user id makes the chart empty.
		setChartDataOnTime(mContext, punches, uid, holder.punch_chart);
	}

}
