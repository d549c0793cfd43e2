/*
 * Gives a ViewPager one FragmentImageView for each news item, built from the item at its position.
 * FragmentStatePagerAdapter can destroy off-screen fragments and later restore them from saved
 * state. That is why each page carries its item in its arguments through setItem.
 */
package app.belrirel.util;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.belrirel.new_app.data.model.New;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<New> itemData;

    public FragmentPagerAdapter(FragmentManager fm,  List<New> itemData) {
        super(fm);
        this.itemData = itemData;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time it is asked, so changes to that list need
        // notifyDataSetChanged.
        return itemData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentImageView fragmentImageView = FragmentImageView.newInstance();
        fragmentImageView.setItem(itemData.get(position));
        return fragmentImageView;
    }
}
