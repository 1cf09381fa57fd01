/*
 * Pager adapter that shows one fragment per Profile2 entry. Verified entries get a
 * MobilePlansHeadingFragment with their documents; all others get a MobilePlansFragment with their
 * addresses.
 */
package app.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.profile.billing.MobilePlansFragment;
import app.profile.billing.MobilePlansHeadingFragment;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Profile2> items;
    public int count;

    public ViewPagerAdapter(FragmentManager fm, Context c, int behavior, ArrayList<Profile2> docs) {
        super(fm);

        // The page count comes from the behavior argument, not from items.size(). It must not
        // exceed the list size, or getItem throws IndexOutOfBoundsException.
        count = behavior;
        items = docs;
    }

    @Override
    public Fragment getItem(int position) {
        if (items.get(position).verified) {
            return new MobilePlansHeadingFragment(items.get(position).documents);
        } else
            return new MobilePlansFragment(items.get(position).addresses);
    }

    @Override
    public int getCount() {
        return count;
    }
}
