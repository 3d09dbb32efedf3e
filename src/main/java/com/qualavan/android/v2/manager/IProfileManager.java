/*
 * Declares the profile get and set calls and the Same login and logout callbacks that a profile
 * manager handles.
 */
package com.qualavan.android.v2.manager;

public interface IProfileManager {
    void getProfile();

    void setProfile();

    void onSameLogin(int userId, String token);

    void onSameLogOut();
}
