/*
 * Abstract base for the app's fragments. onCreateView inflates the subclass's layout and then
 * calls four hooks in a fixed order. The helpers pass navigation, header, keyboard and database
 * access on to the hosting MainActivity. The navigation helpers store a header name and model on
 * the activity before asking it to swap fragments. They also switch the sliding pane on for normal
 * pages and off for edit and popup pages.
 */
package com.tds.raneeperfumer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.components.TDSAnimation;
import com.tds.raneeperfumer.datamanagement.DBHelper;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.BaseModel;

public abstract class BaseFragment extends Fragment implements KEYIID {


    /**
     * Assigned in onCreateView before any hook runs, so the hooks can call view.findViewById, and
     * it is null before then.
     */
    protected View view;

    abstract int getLayoutId();

    abstract void initializeViews();

    abstract void getExtras();

    abstract void setupBindings();

    abstract void addListeners();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        // initializeViews runs first so that the view fields exist before getExtras, setupBindings
        // and addListeners use them.
        initializeViews();
        getExtras();
        setupBindings();
        addListeners();
        return view;
    }

    public MainActivity getParentActivity() {
        // Assumes the host is a MainActivity: another host throws ClassCastException, and a
        // detached fragment gets null, so every helper below would throw.
        return (MainActivity) getActivity();
    }

    public View getHeaderLayout() {
        return getParentActivity().findViewById(R.id.headerFragment);
    }

    public View getEditViewHeaderLayout() {
        return getParentActivity().findViewById(R.id.editContainer_header);
    }

    protected void onBackPressed() {
        getParentActivity().onBackPressed();
    }

    /**
     * The header name and model are stored on the activity before getBundle() is called, and that
     * bundle is handed to replaceFragment.
     */
    public void openFragment(String header_name, BaseModel model, Fragment fragment) {

        getParentActivity().getSlidingPaneLayout().setSlidingEnabled(true);
        getParentActivity().setHeader_name(header_name);
        getParentActivity().setBaseModel(model);
        getParentActivity().replaceFragment(fragment, getParentActivity().getBundle());

    }

    public void openFragment(Bundle bundle, Fragment fragment) {
        getParentActivity().getSlidingPaneLayout().setSlidingEnabled(true);
        getParentActivity().replaceFragment(fragment, bundle);
    }

    /**
     * Stores the header and model, then goes through the bundle overload, which turns sliding off.
     */
    public void openEditFragment(String header_name, BaseModel model, Fragment fragment) {
        getParentActivity().setHeader_name(header_name);
        getParentActivity().setBaseModel(model);
        openEditFragment(getParentActivity().getBundle(), fragment);
    }

    public void openEditFragment(Bundle bundle, Fragment fragment) {
        getParentActivity().getSlidingPaneLayout().setSlidingEnabled(false);
        getParentActivity().updateEditFragment(bundle, fragment);
    }


    /**
     * Like openEditFragment, but the activity shows the fragment through updateEditPopupFragment.
     */
    public void openEditPopupFragment(String header_name, BaseModel model, Fragment fragment) {

        getParentActivity().getSlidingPaneLayout().setSlidingEnabled(false);
        getParentActivity().setHeader_name(header_name);
        getParentActivity().setBaseModel(model);
        getParentActivity().updateEditPopupFragment(getParentActivity().getBundle(), fragment);
    }


    protected void closeKeyboard() {
        getParentActivity().closeKeyboard();
    }

    /**
     * Pops back to the first entry inclusive, which empties the whole back stack, and does nothing
     * when the stack is already empty.
     */
    protected void clearBackStack() {


        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    protected void hideEditPage() {
        // The keyboard is closed before the edit container is animated out of view.
        closeKeyboard();
        TDSAnimation.hideView(getActivity(), false, getParentActivity().editContainerLinearLayout);
    }

    public DBHelper getDbHelper() {
        return DataPersistence.getInstance().getDbHelper();
    }
}
