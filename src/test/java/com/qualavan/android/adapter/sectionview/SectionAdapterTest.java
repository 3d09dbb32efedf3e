/*
 * Checks that SectionAdapter serves both kinds of section data. SectionEntity lists are counted
 * with their header rows, bound by position and can be replaced or removed by type, while Section
 * lists build their holders through their own factory. Each test uses a real Activity's context,
 * because the holders inflate layouts, plus a FrameLayout as the parent for onCreateViewHolder.
 */
package com.qualavan.android.adapter.sectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.adapter.sectionviewholder.HistoryStringViewHolder;
import com.qualavan.android.testing.ServerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.TextViewHolder;

/**
 * One adapter serves both section forms: SectionEntity rows are numbered and built by
 * SectionViewHolderFactory, Section rows by ViewHolderFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void startApp() {
        // the holders inflate with the started app's context
        ServerSession.startApp();
        // An Activity gives the holders a themed context to inflate with; startApp must run first.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    @Test
    public void entitySectionsCountHeadersAndBindTheirItems() {
        SectionAdapter adapter = new SectionAdapter(activity);
        // Each inner list is one history item: with one header, position 0 is the header, [a, b]
        // is 1 and [c] is 2, so the count is 3.
        List<List<String>> history = new ArrayList<>(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
        adapter.setSectionData(new SectionEntity.Builder<List<String>>()
                .addHeader(SectionViewHolderType.HEADER_DIVIDE)
                .setItemData(history, SectionViewHolderType.TYPE_HISTORY_STRING)
                .build());

        assertEquals(3, adapter.getItemCount());
        assertEquals(SectionViewHolderType.HEADER_DIVIDE, adapter.getItemViewType(0));
        assertEquals(SectionViewHolderType.TYPE_HISTORY_STRING, adapter.getItemViewType(2));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, SectionViewHolderType.TYPE_HISTORY_STRING);
        assertTrue(holder instanceof HistoryStringViewHolder);
        // Binding position 2 must hand the holder the second inner list, past the header.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(Arrays.asList("c"), ((HistoryStringViewHolder) holder).mData);
    }

    @Test
    public void entitySectionsAreReplacedByTheirType() {
        SectionAdapter adapter = new SectionAdapter(activity);
        // One chip item plus two flow items, with no headers, gives 3.
        adapter.setSectionData(Arrays.asList(entity(SectionViewHolderType.TYPE_MY_CHIP, "x"),
                entity(SectionViewHolderType.TYPE_CHIP_FLOW, "y", "z")));
        assertEquals(3, adapter.getItemCount());

        // ChipFlowFragment's refresh: the section of the same type is swapped in place
        SectionEntity<String> fresh = entity(SectionViewHolderType.TYPE_CHIP_FLOW, "p", "q", "r");
        // Replacing the flow section's two items with three gives 1 + 3 = 4; removing the chip
        // section then leaves 3.
        adapter.updateSection(fresh.getType(), fresh);
        assertEquals(4, adapter.getItemCount());
        adapter.removeSection(SectionViewHolderType.TYPE_MY_CHIP);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void plainSectionsUseTheirOwnFactory() {
        SectionAdapter adapter = new SectionAdapter(activity);
        adapter.setSectionData(new Section.SectionBuilder<String>()
                .setItems(new ArrayList<>(Arrays.asList("first", "second")), 103).build());

        assertEquals(2, adapter.getItemCount());
        // The type comes from the adapter for position 1, so the Section's own factory picks the
        // holder class.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        assertTrue(holder instanceof TextViewHolder);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("second", ((TextViewHolder) holder).mData);
        // a cleared list (null) leaves the adapter empty rather than failing
        adapter.setSectionDataList(null);
        assertEquals(0, adapter.getItemCount());
    }

    /**
     * Builds a header-less entity of one view type, so its items alone make up its count.
     */
    private static SectionEntity<String> entity(int type, String... items) {
        return new SectionEntity.Builder<String>()
                .setItemData(new ArrayList<>(Arrays.asList(items)), type)
                .build();
    }
}
