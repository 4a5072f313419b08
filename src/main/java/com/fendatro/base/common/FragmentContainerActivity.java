/*
 * Generic host that creates a fragment from a class name given in the launch intent and places it
 * in a single container. initData builds the fragment through its no-argument constructor.
 * setViewData then passes all intent extras to it as arguments and commits it, or closes the
 * activity if the fragment could not be created.
 */
package com.fendatro.base.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

public class FragmentContainerActivity extends FendatroBaseActivity {

	public static final String INTENT_KEY_FRAGMENT_CLASS_NAME = "FragmentContainerActivity.INTENT_KEY_FRAGMENT_CLASS";
	
	private Fragment contentFragment;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_fragment_container);
		initTitle(getIntent().getStringExtra("activity_title"));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null) {
			String fragmentClsName = getIntent().getStringExtra(INTENT_KEY_FRAGMENT_CLASS_NAME);
	        try {
				// Reflection needs an accessible no-argument constructor. On any of the caught
				// failures, contentFragment stays null.
				contentFragment = (Fragment) Class.forName(fragmentClsName).newInstance();
			}
	        catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        }
	        catch (InstantiationException e) {
	            e.printStackTrace();
	        }
	        catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }
		}
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setViewData() {
		if(contentFragment == null) {
			finish();
			return;
		}
		
		Bundle arguments = getIntent().getExtras();
		// The arguments include the class name and title keys as well as whatever the fragment
		// itself reads.
		contentFragment.setArguments(arguments);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container_activity_fragment, contentFragment);
		// Lets the commit go through even if the activity's state has already been saved, at the
		// cost that the change may be missing after a restore.
		transaction.commitAllowingStateLoss();
	}

}
