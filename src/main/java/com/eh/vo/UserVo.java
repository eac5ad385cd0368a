/*
 * Holds a user for display: id, role code, name, an enable value, and a role label resolved from
 * the app's string resources when the object is built. Both constructors use the same role
 * mapping, and the Parcel path copies the stored label instead of resolving it again.
 */
package com.eh.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

public class UserVo implements Parcelable{


    /**
     * user id
     */
    private int userId;
    /**
     * User role  1: Administrator  2: VIP 3: Visitor  4: Adlt with Vst  5： Vst because of emergency
     */
    private int userRole;
    /**
     * User name
     */
    private String userName;

    private String roleName;


    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int enable;

    public UserVo(int userId, int userRole, String userName) {
        this.userId = userId;
        this.userRole = userRole;
        this.userName = userName;
        // Every role value gets a label. A role of 1 or less, including 0 and negatives, is
        // administrator; 2 is VIP; 3 or more is visitor, so roles 4 and 5 also show as visitor.
        if(userRole<=1){
            roleName=MyApplication.getContext().getString(R.string.role_administrator);
        }else if(userRole==2){
            roleName=MyApplication.getContext().getString(R.string.role_vip);
        }else if(userRole>=3){
            roleName=MyApplication.getContext().getString(R.string.role_visitor);
        }
    }

    public UserVo(int userId, int userRole, String userName, int enable) {
        this.userId = userId;
        this.userRole = userRole;
        this.userName = userName;
        this.enable=enable;
        if(userRole<=1){
            roleName=MyApplication.getContext().getString(R.string.role_administrator);
        }else if(userRole==2){
            roleName=MyApplication.getContext().getString(R.string.role_vip);
        }else if(userRole>=3){
            roleName=MyApplication.getContext().getString(R.string.role_visitor);
        }
    }

    /**
     * Reads userId, userRole, userName, roleName and enable in the order writeToParcel writes
     * them.
     */
    protected UserVo(Parcel in) {
        userId = in.readInt();
        userRole = in.readInt();
        userName = in.readString();
        roleName = in.readString();
        enable=in.readInt();
    }

    public static final Creator<UserVo> CREATOR = new Creator<UserVo>() {
        @Override
        public UserVo createFromParcel(Parcel in) {
            return new UserVo(in);
        }

        @Override
        public UserVo[] newArray(int size) {
            return new UserVo[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserRole() {
        return userRole;
    }

    /**
     * Does not recompute roleName, so a role changed here keeps the old label until setRoleName is
     * called.
     */
    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          // The write order must match the Parcel constructor; a new field has to be added at the
          // same position in both.
          dest.writeInt(userId);
          dest.writeInt(userRole);
          dest.writeString(userName);
          dest.writeString(roleName);
          dest.writeInt(enable);
    }
}
