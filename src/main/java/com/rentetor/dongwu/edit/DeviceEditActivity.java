/*
 * Shows an edit screen for one BLE device as tabs in a ViewPager, where the set of pages and their
 * titles depends on the device's type number and the user's role type. The device travels in as a
 * Parcelable extra added by startActivityForResult, and onCreate reads it, creates the presenter,
 * then wires up the toolbar, tabs and bottom bar. Button clicks and the rename dialog forward to
 * the presenter. The presenter calls back through the View methods to show toasts or snackbars,
 * change the title, or replace the device object that every adapter method reads. Going back
 * returns RESULT_OK to the caller, and some results from child screens close this screen with
 * RESULT_OK as well.
 */
package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.tabs.hub.HubFragment;
import com.rentetor.dongwu.edit.tabs.log.LogsFragment;
import com.rentetor.dongwu.edit.tabs.more.MoreFragment;
import com.rentetor.dongwu.edit.tabs.more.remove.RemoveConfirmActivity;
import com.rentetor.dongwu.edit.tabs.settings.D8SettingFragment;
import com.rentetor.dongwu.edit.tabs.settings.DoorLockFragment;
import com.rentetor.dongwu.edit.tabs.settings.SafeAlertSettingFragment;
import com.rentetor.dongwu.edit.tabs.settings.SmartBlotSettingFragment;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.widget.EditDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

public class DeviceEditActivity extends AppCompatActivity
		implements MoreFragment.OnDeviceRemoveClickListener, DeviceEditContract.View {

	/**
	 * Request code that startActivityForResult below hands to the caller's activity, so the caller
	 * can pick out this screen's result in its own onActivityResult.
	 */
	public static final int REQUEST_CODE_DEVICE_EDIT = 210;
	@BindView(R.id.bottomLayout) RelativeLayout bottomLayout;
	@BindString(R.string.device_name) String mStringDeviceName;
	@BindView(R.id.tabLayout) TabLayout mTabLayout;
	@BindView(R.id.viewPager) ViewPager mViewPager;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	/**
	 * Device being edited. It is first read from the intent in onCreate and may later be swapped
	 * by setBleBaseVoForDeviceEdit. Every DoorAdapter method reads this field on each call rather
	 * than caching it.
	 */
	private BleBaseVo mDevice;
	private DoorAdapter mAdapter;
	private DeviceEditContract.Presenter mPresenter;
	/**
	 * These three flags are only stored here and exposed through the accessors below; nothing else
	 * in this class reads or writes them, so their meaning rests with whoever calls the accessors.
	 */
	private boolean settingFragmentBoolean = false;
	private boolean logsFragmentBoolean = false;
	private boolean userFragmentBoolean = false;

	public void setSettingFragmentBoolean(boolean bool) {
		settingFragmentBoolean = bool;
	}

	public boolean getSettingFragmentBoolean() {
		return settingFragmentBoolean;
	}

	public void setLogsFragmentBoolean(boolean bool) {
		logsFragmentBoolean = bool;
	}

	public boolean getLogsFragmentBoolean() {
		return logsFragmentBoolean;
	}

	public void setUserFragmentBoolean(boolean bool) {
		userFragmentBoolean = bool;
	}

	public boolean getUserFragmentBoolean() {
		return userFragmentBoolean;
	}

	/**
	 * The context is cast to Activity, so it must be one, or a ClassCastException is thrown. The
	 * device is stored under the key "extra_ble_device", the same key onCreate reads back. The
	 * class loader is set so the BleBaseVo Parcelable can be rebuilt from the extras.
	 */
	public static void startActivityForResult(@NonNull Context context, @NonNull BleBaseVo device) {
		Intent intent = new Intent();
		intent.setClass(context, DeviceEditActivity.class);
		intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
		intent.putExtra("extra_ble_device", device);
		((Activity) context).startActivityForResult(intent, REQUEST_CODE_DEVICE_EDIT);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_edit);
		// Binding must come before any bound view or the bound device-name string is used, because
		// the fields stay unset until then.
		ButterKnife.bind(this);
		// If the extra is absent, mDevice is null and the calls below on it throw, so this screen
		// must always be started with a device.
		mDevice = getIntent().getParcelableExtra("extra_ble_device");
		// the presenter registers itself through setPresenter
		new DeviceEditPresenter(this, mDevice);
		// The toolbar title starts as the stored device name. setDeviceName overwrites it later,
		// and the rename dialog pre-fills from whatever the title currently shows.
		mToolbar.setTitle(mDevice.getDevName());
		setSupportActionBar(mToolbar);
		// Back navigation always reports RESULT_OK, whether or not anything was changed.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});

		// Linking the TabLayout first means it also picks up the adapter set on the next lines,
		// and it builds one tab per page with text from getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);
		mAdapter = new DoorAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// A start page is only chosen when Constant.devAddr is non-null and non-empty; otherwise
		// the pager stays on its first page. Door sensor and Safelert devices open on page 0, and
		// every other type opens on page 1, which is the logs tab in the role "1" layouts below.
		if (Constant.devAddr != null && !"".equals(Constant.devAddr)) {

			if (mDevice.getDevTypeNo() == Constant.DoorSensor
					|| mDevice.getDevTypeNo() == Constant.Safelert) {
				mViewPager.setCurrentItem(0);
			} else {
				mViewPager.setCurrentItem(1);
			}
		}

		mViewPager.setOffscreenPageLimit(-1);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int i, float v, int i1) {
				if (i == 0) {
					System.out.print("");
				} else if (i == 1) {
					System.out.print("");
				} else {
					System.out.print("");
				}
			}

			@Override public void onPageSelected(int i) {

			}

			@Override public void onPageScrollStateChanged(int i) {
				if (i == 0) {
					System.out.print("");
				} else if (i == 1) {
					System.out.print("");
				} else {
					System.out.print("");
				}
			}
		});

		// Unless MyApplication.getIsLiberty() equals "3" (ignoring case), the bottom bar is
		// hidden. It is also shrunk to a 1 by 1 pixel box pinned to the parent's bottom, so it
		// takes almost no room while invisible.
		if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
			//底部导航栏禁用
			if (null != bottomLayout) {
				bottomLayout.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLayout.setLayoutParams(params);
			}
		} else {
			if (null != bottomLayout) {
				// In the "3" case the bar is shown at the full screen width and at the height
				// MyApplication supplies, again pinned to the parent's bottom.
				int windth = MyApplication.getScreenWidth();
				bottomLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windth, MyApplication.getBottomHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLayout.setLayoutParams(params);
			}
		}
	}

	/**
	 * Each button maps to one presenter call with a fixed argument: voice 1 to 3, language 1 or 2,
	 * and arming, visitor mode and tenant mode 1 or 2. mPresenter has already been set during
	 * onCreate by the time any click can arrive.
	 */
	@OnClick({ R.id.deleteAllTenant, R.id.setVoice1, R.id.setVoice2, R.id.setVoice3, R.id.setEnglish, R.id.setChinese, R.id.setArming1,
			R.id.setArming2, R.id.setVistorMode1, R.id.setVistorMode2, R.id.setTenantMode1, R.id.setTenantMode2, R.id.setExtension })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.setVoice1:
			mPresenter.setVoice(1);
			break;
		case R.id.setVoice2:
			mPresenter.setVoice(2);
			break;
		case R.id.setVoice3:
			mPresenter.setVoice(3);
			break;
		case R.id.setEnglish:
			mPresenter.setLanguage(1);
			break;
		case R.id.setChinese:
			mPresenter.setLanguage(2);
			break;
		case R.id.setArming1:
			mPresenter.setArming(1);
			break;
		case R.id.setArming2:
			mPresenter.setArming(2);
			break;
		case R.id.setVistorMode1:
			mPresenter.setVistorMode(1);
			break;
		case R.id.setVistorMode2:
			mPresenter.setVistorMode(2);
			break;
		case R.id.setTenantMode1:
			mPresenter.setTenantMode(1);
			break;
		case R.id.setTenantMode2:
			mPresenter.setTenantMode(2);
			break;
		case R.id.setExtension:
			mPresenter.setExtension();
			break;
		case R.id.deleteAllTenant:
			// The delete-all action always passes the fixed argument 6 to the presenter.
			mPresenter.deleteAllTenant(6);
			break;
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// The edit menu, and so the rename path in onOptionsItemSelected, is only inflated when
		// the device's role type is exactly "1".
		if (mDevice.getRoleType().equals("1")) {
			getMenuInflater().inflate(R.menu.edit, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit) {
			// The dialog is pre-filled with the current toolbar title rather than mDevice's name,
			// so after a rename it shows the latest name.
			EditDialog dialog = new EditDialog(this, mStringDeviceName, mToolbar.getTitle().toString());
			dialog.setListener(new EditDialog.EditDialogListener() {
				@Override public void onPositive(String editString) {
					String deviceName = editString.trim();
					// Checks run in order on the trimmed text: empty, then illegal characters,
					// then the device-name rule. For example, "   " trims to "" and only shows the
					// empty-name toast. Only a name that passes all three reaches the presenter,
					// and it is passed trimmed.
					if (TextUtils.isEmpty(deviceName)) {
						showToast(R.string.error_invalid_devicename_null);
					} else if (!ValidationUtil.isAccountOrDeviceName(editString.trim())) {
						//校验输入框是否有非法字符
						showToast(R.string.error_invalid_input);
					} else {
						if (ValidationUtil.isDeviceNameValid(deviceName)) { //校验门锁名称
							mPresenter.modifyDeviceName(deviceName);
						} else {
							showToast(R.string.error_invalid_devicename);
						}
					}
				}
			});
			dialog.show();
		}
		// The super call's result is returned even when the edit item was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 110 or 500 is acted on. It passes RESULT_OK
		// up to this screen's caller and closes this screen; every other result is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 110 || requestCode == 500) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override public void showOffline(int resId) {
		// Posting to the UI thread lets the presenter call this from any thread. The snackbar's
		// text view is raised to five lines so longer messages are not cut short.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				Snackbar snackbar = Snackbar.make(mViewPager, resId, Snackbar.LENGTH_LONG);
				TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
				textView.setMaxLines(5);
				snackbar.show();
			}
		});
	}

	@Override public void onDeviceRemoveClick() {
		// Starts the removal confirmation for the current device. If it later comes back
		// successful with one of the codes checked in onActivityResult, this screen closes too.
		RemoveConfirmActivity.startActivityForResult(this, mDevice);
	}

	@Override public void setPresenter(DeviceEditContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override public void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	@Override public void setDeviceName(String deviceName) {
		mToolbar.setTitle(deviceName);
	}

	@Override public void setBleBaseVoForDeviceEdit(BleBaseVo vo) {
		// After this swap, getCount, getPageTitle and getItem all use the new object on their next
		// call, but fragments already created keep the device they were given in newInstance.
		mDevice = vo;
	}

	/**
	 * Builds the tab pages. getCount, getPageTitle and getItem must agree for every device type
	 * and role pair: the count is the length of a string-array resource, and getItem has to supply
	 * a fragment for every position below that length. Each branch tests the same
	 * mDevice.getDevTypeNo() value, so at most one type branch matches, and the final else covers
	 * all other types.
	 */
	private class DoorAdapter extends FragmentPagerAdapter {

		public DoorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Picks the fragment class for a position by first matching the device type, then the role
		 * type, and hands each fragment mDevice. Positions a switch does not list leave fragment
		 * null.
		 */
		@Override public Fragment getItem(int position) {
			BaseFragment fragment = null;
			// Door sensor and Safelert devices ignore the role and always get three pages: logs,
			// then hub or Safelert settings, then more.
			if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
				switch (position) {
				case 0:
					fragment = LogsFragment.newInstance(mDevice);
					break;
				case 1:
					fragment = HubFragment.newInstance(mDevice);
					break;
				case 2:
					fragment = MoreFragment.newInstance(mDevice);
					break;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Safelert) {
				switch (position) {
				case 0:
					fragment = LogsFragment.newInstance(mDevice);
					break;
				case 1:
					fragment = SafeAlertSettingFragment.newInstance(mDevice);
					break;
				case 2:
					fragment = MoreFragment.newInstance(mDevice);
					break;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Garage) {
				// For Garage, NBIOT, Nine_G, the Door_Lock group, Door_Lock_D8 and the fallback,
				// role "1" gets the full page set and any other role gets only the MoreFragment at
				// position 0.
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else if (mDevice.getDevTypeNo() == Constant.Nine_G) {
				// Nine_G with role "1" is the largest layout, with five pages (users, logs,
				// Safelert settings, hub, more) at positions 0 to 4.
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = SafeAlertSettingFragment.newInstance(mDevice);
						break;
					case 3:
						fragment = HubFragment.newInstance(mDevice);
						break;
					case 4:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
				// Smart_Bolt is the only type with three role branches. Role "1" gets four pages
				// including the bolt settings, role "2" gets users, logs and more, and any other
				// role gets more alone.
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = SmartBlotSettingFragment.newInstance(mDevice);
						break;
					case 3:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else if (mDevice.getRoleType().equals("2")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock
					|| mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3
					|| mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
				// Five lock type numbers share one layout: users, logs, door lock settings and
				// more for role "1".
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = DoorLockFragment.newInstance(mDevice);
						break;
					case 3:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
				// Door_Lock_D8 has the same four-page shape as the lock group above, but position
				// 2 is D8SettingFragment.
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = D8SettingFragment.newInstance(mDevice);
						break;
					case 3:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			} else {
				// Any type not matched above falls back to users, logs, hub and more for role "1".
				if (mDevice.getRoleType().equals("1")) {
					switch (position) {
					case 0:
						fragment = UsersFragment.newInstance(mDevice);
						break;
					case 1:
						fragment = LogsFragment.newInstance(mDevice);
						break;
					case 2:
						fragment = HubFragment.newInstance(mDevice);
						break;
					case 3:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				} else {
					switch (position) {
					case 0:
						fragment = MoreFragment.newInstance(mDevice);
						break;
					}
				}
			}

			// Returns null for a position the matching switch does not cover, so every title
			// array's length must stay in step with its switch.
			return fragment;
		}

		/**
		 * The page count is the length of the title array for the same type and role branch
		 * getItem uses. It is read from resources on every call. For example, Nine_G with role "1"
		 * must give five to match positions 0 to 4.
		 */
		@Override public int getCount() {
			if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
				return getResources().getStringArray(R.array.door_edit_titles_doorsensor).length;
			} else if (mDevice.getDevTypeNo() == Constant.Safelert) {
				return getResources().getStringArray(R.array.door_edit_titles_safealert).length;
			} else if (mDevice.getDevTypeNo() == Constant.Garage) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_garage).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_garage_2).length;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_nbiot).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_2).length;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Nine_G) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_9g).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_9g_2).length;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_smart_blot).length;
				} else if (mDevice.getRoleType().equals("2")) {
					return getResources().getStringArray(R.array.door_edit_smart_blot_vip).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_smart_blot_2).length;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock
					|| mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3
					|| mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic_2).length;
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
				// D8 reuses the lock group's title arrays, so those arrays must fit both layouts,
				// which both have four pages for role "1" and one otherwise.
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic_2).length;
				}
			} else {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles).length;
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_2).length;
				}
			}
		}

		/**
		 * Returns the title at the given position from the same array getCount measures. The
		 * branch order differs from getCount (Smart_Bolt is tested before NBIOT), but each type
		 * still pairs with the same array. A position past the array's end throws
		 * ArrayIndexOutOfBoundsException.
		 */
		@Nullable @Override public CharSequence getPageTitle(int position) {
			if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
				return getResources().getStringArray(R.array.door_edit_titles_doorsensor)[position];
			} else if (mDevice.getDevTypeNo() == Constant.Safelert) {
				return getResources().getStringArray(R.array.door_edit_titles_safealert)[position];
			} else if (mDevice.getDevTypeNo() == Constant.Garage) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_garage)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_garage_2)[position];
				}
			} else if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_smart_blot)[position];
				} else if (mDevice.getRoleType().equals("2")) {
					return getResources().getStringArray(R.array.door_edit_smart_blot_vip)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_smart_blot_2)[position];
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_nbiot)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_2)[position];
				}
			} else if (mDevice.getDevTypeNo() == Constant.Nine_G) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles_9g)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_9g_2)[position];
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock
					|| mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3
					|| mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic_2)[position];
				}
			} else if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_door_lock1_nordic_2)[position];
				}
			} else {
				if (mDevice.getRoleType().equals("1")) {
					return getResources().getStringArray(R.array.door_edit_titles)[position];
				} else {
					return getResources().getStringArray(R.array.door_edit_titles_2)[position];
				}
			}
		}
	}
}
