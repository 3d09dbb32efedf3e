/*
 * Serves a fixed list of Fragments to the pager by position; both the count and the items come
 * straight from that list.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.youngkaaa.yviewpager.YFragmentPagerAdapter;

import java.util.List;

// 封装 ViewPager Fragment 适配器
public class FragmentAdapter extends YFragmentPagerAdapter {

    /**
     * Stored as passed, not copied.
     */
    public List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
