/*
 * Shows an animated splash screen while it collects phone-state and location permissions, then
 * sends the user to the main screen or a login screen. onCreate asks for any missing permissions.
 * onResume, onRequestPermissionsResult and onActivityResult may each call startApp, and the
 * appStarted flag lets its body run only once. startApp checks permissions again according to
 * MyApplication.getIsLiberty() and the SDK level, and stores a device identifier and its hash in
 * MyApplication. A background thread then either restores a stored cloud session into the
 * BusinessSession, CloudSession and HubSession singletons or opens a login activity.
 */
package com.rentetor.dongwu.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.CloudUserInfo;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.HubSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.LoginActivity;
import com.rentetor.dongwu.login.LoginActivityNew;
import com.rentetor.dongwu.utils.animutils.AnimationsContainer;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.lanretor.tools.cryption.Hash;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.splash_img)
    ImageView splashImg;
    /**
     * Frame animation built in onCreate onto splashImg; Glide then loads a GIF into the same view.
     */
    AnimationsContainer.FramesSequenceAnimation animation;
    /**
     * devAddr is read from the launching intent's "DevAddr" extra and forwarded to whichever login
     * activity startApp opens.
     */
    private String devAddr, devAddrPush;
    /**
     * Holds only the permissions found missing in onCreate, so the request dialog never asks for
     * one already held.
     */
    private List<String> permissionList = new ArrayList<>();
    /**
     * Each of these stores a checkSelfPermission result taken once in onCreate; onResume compares
     * them against PERMISSION_GRANTED.
     */
    private int permission_READ_PHONE_STATE;
    private int permission_ACCESS_FINE_LOCATION;
    private int permission_ACCESS_COARSE_LOCATION;
    /**
     * Set only in onRequestPermissionsResult when getIsLiberty() is "2" and a permission was
     * denied; startApp then shows a refusal toast instead of stopping.
     */
    private boolean FINE_LOCATION = false, READ_PHONE_STATE = false;
    /**
     * Lets startApp run its setup and start its navigation thread only once, although onResume and
     * both result callbacks can each call it.
     */
    private boolean appStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity already roots this task, the splash closes at once and shows
        // nothing.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        devAddr = getIntent().getStringExtra("DevAddr");
        animation = AnimationsContainer.getInstance(R.array.loading_anim, 33).createProgressDialogAnim(splashImg);
        animation.start();
        Glide.with(this).load(R.drawable.adddevice_garagecontroller).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(splashImg);
        // Each check records its result in a field and queues the permission when it is not
        // granted.
        permission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        permission_ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission_ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        permission_ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission_ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // A request is made only if something is missing. For example, phone state held but both
        // location permissions missing gives a two-entry array.
        if (permissionList.size() > 0) {
            String[] permissions = new String[permissionList.toArray().length];
            for (int i = 0; i < permissionList.toArray().length; i++) {
                permissions[i] = permissionList.toArray()[i].toString().trim();
            }
            ActivityCompat.requestPermissions(this, permissions, Constant.REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        // The permission_* fields hold the results captured in onCreate, not fresh checks. Grants
        // made in the system dialog reach startApp through onRequestPermissionsResult instead.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
            // Below Q, startApp is called only if fine location and phone state were both granted
            // in onCreate. From Q on, this branch calls it anyway and startApp's own live checks
            // decide.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permission_ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
                    startApp();
                }
            } else {
                startApp();
            }
        } else {
            // For "2", the same pair is needed below Q; from Q on, only fine location.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permission_ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
                    startApp();
                }
            } else if (permission_ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED) {
                startApp();
            }
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        // Results carrying any other request code are ignored.
        if (requestCode == Constant.REQUEST_CODE_PERMISSION) {
            // The first pass looks only at a fine-location denial. For any value other than "2", a
            // missing rationale hands the permission to MyApplication.checkPermissions and a
            // present one closes the splash; both return without startApp. For "2" the denial is
            // only recorded.
            for (int i = 0; i < grantResults.length; i++) {
                final String permission = permissions[i];
                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            MyApplication.checkPermissions(this, permission);
                        } else {
                            finish();
                        }
                        return;
                    } else {
                        FINE_LOCATION = true;
                    }
                }
            }
            // The second pass runs only below Q and stops at the first denied result of any kind.
            // Outside "2", a denial either goes straight to checkPermissions or shows a
            // ConfirmDialog whose positive button calls checkPermissions and whose negative button
            // closes the splash.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                for (int i = 0; i < grantResults.length; i++) {
                    final String permission = permissions[i];
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                MyApplication.checkPermissions(this, permission);
                            } else {
                                new ConfirmDialog(this, getString(R.string.tips), getString(R.string.message_request_phone_state_tips), getString(R.string.confirm))
                                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                            @Override
                                            public void onPositive() {
                                                MyApplication.checkPermissions(SplashActivity.this, permission);
                                            }
                                        }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                                    @Override
                                    public void onNegative() {
                                        SplashActivity.this.finish();
                                    }
                                }).show();
                            }
                            return;
                        } else {
                            // Example: with "2" below Q, location denied and phone state granted,
                            // both passes see the location denial, so FINE_LOCATION and
                            // READ_PHONE_STATE both become true. startApp then shows only the
                            // location toast, because phone state is actually granted.
                            READ_PHONE_STATE = true;
                        }
                    }
                }
            }

            // Reached only when no branch returned; startApp still checks live permissions itself.
            startApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the REQUEST_CODE_APP_INFO activity returns, startApp runs only when
        // checkPermissions reports phone state as granted.
        if (requestCode == Constant.REQUEST_CODE_APP_INFO) {
            boolean checkPermissions = MyApplication.checkPermissions(this, Manifest.permission.READ_PHONE_STATE);
            if (checkPermissions) {
                startApp();
            }
        }
    }

    private void startApp() {
        if (appStarted) {
            return;
        }
        // Outside "2", live permission checks decide. A missing one returns quietly with
        // appStarted still false, so a later call can still proceed.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        } else {
            // For "2", missing permissions never block. A toast appears only when the live check
            // fails and the matching flag shows a denial in the dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && FINE_LOCATION) {
                    Toast.makeText(this, R.string.refusal_location_permission, Toast.LENGTH_LONG).show();
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED && READ_PHONE_STATE) {
                    Toast.makeText(this, R.string.refusal_read_phone_state_permission, Toast.LENGTH_LONG).show();
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && FINE_LOCATION) {
                    Toast.makeText(this, R.string.refusal_location_permission, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Set before the identifier work and the thread, so any later call returns at the guard.
        appStarted = true;
        // From Q on, the ANDROID_ID setting is stored as the IMEI. Below Q, the TelephonyManager
        // device ID is stored, and a fixed string is used if that call throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            MyApplication.setImei(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                MyApplication.setImei(tm.getDeviceId());
            } catch (Exception e) {
                MyApplication.setImei("123456789876543");
            }
        }
        String deviceImei = MyApplication.getImei();
        // The identifier's bytes are hashed by Hash.APHash into a long stored as the mobile
        // address; a null identifier gives 0.
        long strUUID = deviceImei == null ? 0 : Hash.APHash(deviceImei.getBytes());
        MyApplication.setMobAddr(strUUID);

        // Called with this context before the worker thread uses the no-argument getInstance().
        DBManager.getInstance(this);
        // The network check and the database query run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean NetWorkAvailable = isNetWorkAvailable(SplashActivity.this);

                // Without network, restore the last stored cloud session and go straight to the main screen
                List<CloudUserInfo> cloudUserInfos = DBManager.getInstance().queryAllCloudUserInfo();
                if (cloudUserInfos.size() > 0 && !NetWorkAvailable) {
                    // Takes the last record the query returns and copies its random key, IDs,
                    // account and session key into the three session singletons before opening
                    // MainActivity with its user name.
                    CloudUserInfo cloudUserInfo = cloudUserInfos.get(cloudUserInfos.size() - 1);
                    BusinessSession.getInstance().setReturnRandomKey(cloudUserInfo.getReturnRandomKey());
                    BusinessSession.getInstance().setUserID(cloudUserInfo.getUserID());
                    BusinessSession.getInstance().setCloudAccountID(cloudUserInfo.getCloudAccountID());
                    BusinessSession.getInstance().setUserAccount(cloudUserInfo.getUserAccount());
                    BusinessSession.getInstance().setCloudSecretKey(cloudUserInfo.getSessionKey());

                    CloudSession.getInstance().setCloudSecretKey(cloudUserInfo.getSessionKey());
                    CloudSession.getInstance().setCloudAccountID(cloudUserInfo.getCloudAccountID());

                    HubSession.getInstance().setCloudAccountID(cloudUserInfo.getCloudAccountID());

                    setResult(RESULT_OK);
                    finish();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra(MainActivity.EXTRA_USERNAME, cloudUserInfo.getUserName());
                    startActivity(intent);
                } else {
                    // Reached when a network is available or no record is stored. "1" or "3" opens
                    // LoginActivity and "2" opens LoginActivityNew, both with devAddr. Any other
                    // value starts nothing and the splash stays open.
                    if (MyApplication.getIsLiberty().equalsIgnoreCase("1") |
                            MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.putExtra("DevAddr", devAddr);
                        startActivity(intent);
                        finish();
                    } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivityNew.class);
                        intent.putExtra("DevAddr", devAddr);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }).start();

    }

    /**
     * Returns false when there is no active network (null info) or the active one reports
     * unavailable, and true otherwise.
     */
    public static boolean isNetWorkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;
    }
}
