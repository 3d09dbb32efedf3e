/*
 * Declares a view that receives a list of sections and a presenter that is asked to request data.
 */
package com.qualavan.android.v2.module.wwj.chipflow;

import com.qualavan.android.adapter.sectionview.SectionEntity;

import java.util.List;

public interface ChipFlowContact {
    interface View {

        void updateView(List<SectionEntity> data);

    }


    interface Presenter {

        void requestData();
    }


}
