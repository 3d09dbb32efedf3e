/*
 * Adds a line chart to the punch card and makes the card body open punch history; the body's
 * listener is set again after every data update.
 */
package com.qualavan.android.widget.sense;

import android.view.View;
import android.widget.FrameLayout;

import com.qualavan.android.R;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.widget.chart.LineChart;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

/**
 * 带折线图的打卡Sense类，继承自PunchAbstractSenseViewCreator
 *
 */
public abstract class PunchAbstractSingleSenseViewCreator extends PunchAbstractSenseViewCreator {

	@Override
	public void configNewViewHolder(final SenseViewHolder holder,FrameLayout ll) {
		super.configNewViewHolder(holder, ll);

		// Subclasses read holder.punch_chart when they draw their chart.
		holder.punch_chart = (LineChart) ll.findViewById(R.id.punch_chart);
	}

	@Override
	public void updatePunchData(final SenseViewHolder holder,
								final SensePunchesDto punches) {
		super.updatePunchData(holder, punches);
		updatePunchLayout(holder);
	}

	public void updatePunchLayout(final SenseViewHolder holder) {
		// punch_body is used without a null check, so layouts for these subclasses must contain
		// it.
		holder.punch_body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPunchHistory(holder);
			}
		});
	}
}
