/*
 * Chip flow row bean with getters only, listed in section lists under CHIP_FLOW.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.adapter.sectionview.BaseSectionData;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import java.io.Serializable;

/**
 * One row of the chip flow.
 */
public class ChipFlowBean implements BaseSectionData, Serializable {
    private int id;
    /**
     * amount and type are plain ints, and this class gives no meaning to their values or signs.
     */
    private int amount;
    private int type;
    private String remark;
    private String redirect;
    /**
     * Kept as the text it arrives as; nothing here parses it.
     */
    private String created_at;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Section item type of the list this row is shown in.
     */
    @Override
    public int getDataType() {
        return SectionViewHolderType.CHIP_FLOW;
    }
}
