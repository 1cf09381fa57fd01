/*
 * Fragment that only inflates the contain_transaction_report layout into its container without
 * attaching it, loading no data and setting no listeners.
 */
package com.prisavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisavan.R;

public final class TransactionStatusFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.contain_transaction_report, viewGroup, false);
    }
}
