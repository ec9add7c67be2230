/*
 * Notified when the user is logged out; registered through IUserService.setLogoutListener.
 */
package com.hk.zenvenix.listeners;

public interface LogoutListener {
    void onLogout();
}
