/*
 * Holds one invited user as shown in a list: role, name, contact details, cloud account id, valid
 * date and two status codes. It also holds two display strings that the main constructor derives
 * once from the app's string resources. The Parcel path copies those strings as they are instead
 * of deriving them again, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.eh.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

public class InviteUserVo implements Parcelable{
    private int userRole;
    private String roleName;
    private String userName;
    private String cloudAccountId;
    private String emailAddress;
    private String phoneNo;
    private String validDate;
    private int isRegister;
    private int isActivate;

    private String activateName;

    /**
     * The parameter order differs from both the field order and the Parcel order: phoneNo comes
     * before emailAddress, and isActivate comes before isRegister.
     */
    public InviteUserVo(int userRole, String userName, String phoneNo, String emailAddress, int isActivate, int isRegister, String validDate, String cloudAccountId) {
        this.userRole = userRole;
        this.userName = userName;
        this.phoneNo = phoneNo;
        this.emailAddress=emailAddress;
        this.isActivate = isActivate;
        this.isRegister = isRegister;
        this.validDate=validDate;
        this.cloudAccountId=cloudAccountId;
        // activateName depends on both codes. Registered 1 with activate 1 or 2 picks
        // invite_status2 or invite_status3, and registered 2 picks invite_status1. For example,
        // isRegister 1 with isActivate 0 matches no branch and leaves activateName null.
        if (isRegister == 1) {
            if (isActivate == 1) {
                activateName=MyApplication.getContext().getString(R.string.invite_status2);
            } else if (isActivate == 2) {
                activateName=MyApplication.getContext().getString(R.string.invite_status3);
            }
        } else if (isRegister == 2) {
            activateName=MyApplication.getContext().getString(R.string.invite_status1);
        }
        // Role 1 maps to administrator, 2 to VIP, and 3 or more to visitor; a role of 0 or less
        // leaves roleName null.
        if(this.userRole==1){
            this.roleName=MyApplication.getContext().getString(R.string.role_administrator);
        }else if(this.userRole==2){
            this.roleName=MyApplication.getContext().getString(R.string.role_vip);
        }else if(this.userRole>=3){
            this.roleName=MyApplication.getContext().getString(R.string.role_visitor);
        }
    }

    /**
     * Reads in writeToParcel order, not declaration order; roleName and activateName come from the
     * Parcel, so they keep the text resolved when the object was first built.
     */
    protected InviteUserVo(Parcel in) {
        userRole = in.readInt();
        userName = in.readString();
        roleName=in.readString();
        phoneNo = in.readString();
        isActivate = in.readInt();
        isRegister = in.readInt();
        validDate=in.readString();
        cloudAccountId=in.readString();
        emailAddress=in.readString();
        activateName=in.readString();
    }

    public static final Creator<InviteUserVo> CREATOR = new Creator<InviteUserVo>() {
        @Override
        public InviteUserVo createFromParcel(Parcel in) {
            return new InviteUserVo(in);
        }

        @Override
        public InviteUserVo[] newArray(int size) {
            return new InviteUserVo[size];
        }
    };

    public int getUserRole() {
        return userRole;
    }

    /**
     * Changing the role, or either status code, does not refresh roleName or activateName; set
     * those directly if they must follow.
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getIsActivate() {
        return isActivate;
    }

    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is userRole, userName, roleName, phoneNo, isActivate, isRegister,
        // validDate, cloudAccountId, emailAddress, activateName, and the Parcel constructor reads
        // the same sequence.
        dest.writeInt(userRole);
        dest.writeString(userName);
        dest.writeString(roleName);
        dest.writeString(phoneNo);
        dest.writeInt(isActivate);
        dest.writeInt(isRegister);
        dest.writeString(validDate);
        dest.writeString(cloudAccountId);
        dest.writeString(emailAddress);
        dest.writeString(activateName);
    }

    public String getCloudAccountId() {
        return cloudAccountId;
    }

    public void setCloudAccountId(String cloudAccountId) {
        this.cloudAccountId = cloudAccountId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getActivateName() {
        return activateName;
    }

    public void setActivateName(String activateName) {
        this.activateName = activateName;
    }
}
