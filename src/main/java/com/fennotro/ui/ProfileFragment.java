/*
 * Shows the name, display id and mobile number held in AppUtils.userProfile, plus a three-row menu
 * that opens the profile, change-password and change-PIN screens. Row texts and icons go to
 * MenuAdapter as two parallel lists, and the click handler maps list positions to activities. The
 * order of the add calls in both lists must therefore match the switch cases. onCreate also clears
 * FLAG_SECURE on the host window.
 */
package com.fennotro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennotro.ChangePIN;
import com.fennotro.ChangePassword;
import com.fennotro.HomeActivity;
import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.api.AppUtils;
import app.api.MenuAdapter;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    public TextView memberNameView;
    public TextView displayIdView;
    public TextView mobileNumberView;
    public ListView optionsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ((HomeActivity) getActivity()).lockDrawer();

        memberNameView = rootView.findViewById(R.id.tvMemberName);
        displayIdView = rootView.findViewById(R.id.tvDisplayID);
        mobileNumberView = rootView.findViewById(R.id.tvMobileNumber);
        optionsListView = rootView.findViewById(R.id.listView);

        // FormUtils.setFullName receives the first name with a trailing space already appended,
        // the last name, and the view to write into.
        FormUtils.setFullName(new StringBuilder().append(AppUtils.userProfile.firstName).append(" "), AppUtils.userProfile.lastName, memberNameView);
        displayIdView.setText(AppUtils.userProfile.customerDisplayId);
        mobileNumberView.setText(AppUtils.userProfile.mobile);

        ArrayList<String> menuTexts = new ArrayList<>();
        menuTexts.add(getResources().getString(R.string.profile));
        menuTexts.add(getResources().getString(R.string.change_password));
        menuTexts.add(getResources().getString(R.string.change_security_access_pin));

        ArrayList<Integer> menuImages = new ArrayList<>();
        menuImages.add(R.drawable.ic_account_circle_purple_40dp);
        menuImages.add(R.drawable.ic_lock_purple_40dp);
        menuImages.add(R.drawable.ic_lock_outline_purple_40dp);

        MenuAdapter menuAdapter = new MenuAdapter(requireContext(), menuTexts, menuImages);
        optionsListView.setAdapter(menuAdapter);

        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the add order above; any other position is ignored.
                switch (position) {
                    case 0:
                        Intent profileIntent = new Intent(requireContext(), ProfileNew.class);
                        startActivity(profileIntent);
                        break;
                    case 1:
                        Intent changePasswordIntent = new Intent(requireContext(), ChangePassword.class);
                        startActivity(changePasswordIntent);
                        break;
                    case 2:
                        Intent changePINIntent = new Intent(requireContext(), ChangePIN.class);
                        startActivity(changePINIntent);
                        break;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears FLAG_SECURE on the shared host window so this screen can be captured; nothing in
        // this fragment sets it again.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
